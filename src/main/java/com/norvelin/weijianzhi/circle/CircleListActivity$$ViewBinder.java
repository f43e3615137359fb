/*
 * Looks up the five title-bar and list views of a CircleListActivity by id and stores them in its
 * fields, then clears those fields again on unbind.
 */
package com.norvelin.weijianzhi.circle;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CircleListActivity$$ViewBinder<T extends CircleListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found first and then cast to the field's type; the quoted field name goes into
    // the error raised when the id is absent or the view has another type.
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
    // Nulling the fields drops the activity's references to the views of its old layout.
    target.titleLeftBtnBack = null;
    target.titleMidTv = null;
    target.titleRightBtn1 = null;
    target.titleRightBtn2 = null;
    target.lvPrf = null;
  }
}
