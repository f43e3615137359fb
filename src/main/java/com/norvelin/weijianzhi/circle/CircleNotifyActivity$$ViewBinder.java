/*
 * Fills a CircleNotifyActivity's back button, title text, two right buttons and pull-to-refresh
 * list from the view tree by id, and sets the same five fields back to null on unbind.
 */
package com.norvelin.weijianzhi.circle;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CircleNotifyActivity$$ViewBinder<T extends CircleNotifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and castView fails when the view
    // cannot be cast to the field's type; both carry the field description for the message.
    view = finder.findRequiredView(source, R.id.title_left_btn_back, "field 'titleLeftBtnBack'");
    target.titleLeftBtnBack = finder.castView(view, R.id.title_left_btn_back, "field 'titleLeftBtnBack'");
    view = finder.findRequiredView(source, R.id.title_mid_tv, "field 'titleMidTv'");
    target.titleMidTv = finder.castView(view, R.id.title_mid_tv, "field 'titleMidTv'");
    view = finder.findRequiredView(source, R.id.title_right_btn1, "field 'titleRightBtn1'");
    target.titleRightBtn1 = finder.castView(view, R.id.title_right_btn1, "field 'titleRightBtn1'");
    view = finder.findRequiredView(source, R.id.title_right_btn2, "field 'titleRightBtn2'");
    target.titleRightBtn2 = finder.castView(view, R.id.title_right_btn2, "field 'titleRightBtn2'");
    view = finder.findRequiredView(source, R.id.lv_prf, "field 'lvPrf'");
    target.lvPrf = finder.castView(view, R.id.lv_prf, "field 'lvPrf'");
  }

  @Override public void unbind(T target) {
    // Unbinding releases the views so the activity no longer holds them once its layout is gone.
    target.titleLeftBtnBack = null;
    target.titleMidTv = null;
    target.titleRightBtn1 = null;
    target.titleRightBtn2 = null;
    target.lvPrf = null;
  }
}
