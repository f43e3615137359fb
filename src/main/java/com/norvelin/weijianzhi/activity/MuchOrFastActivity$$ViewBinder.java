/*
 * Fills the annotated view fields of the list screen for ButterKnife.bind(this): bind looks up
 * each required view by id, casts it to the field's type and assigns it. unbind sets the same six
 * fields back to null. A missing id makes findRequiredView fail, naming the field in its message.
 * The fields must not be private, because this class writes them from outside the activity, within
 * the same package.
 */
package com.norvelin.weijianzhi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MuchOrFastActivity$$ViewBinder<T extends MuchOrFastActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left_btn_back, "field 'titleLeftBtnBack'");
    target.titleLeftBtnBack = finder.castView(view, R.id.title_left_btn_back, "field 'titleLeftBtnBack'");
    view = finder.findRequiredView(source, R.id.title_mid_tv, "field 'titleMidTv'");
    target.titleMidTv = finder.castView(view, R.id.title_mid_tv, "field 'titleMidTv'");
    view = finder.findRequiredView(source, R.id.title_right_btn1, "field 'titleRightBtn1'");
    target.titleRightBtn1 = finder.castView(view, R.id.title_right_btn1, "field 'titleRightBtn1'");
    view = finder.findRequiredView(source, R.id.title_right_btn2, "field 'titleRightBtn2'");
    target.titleRightBtn2 = finder.castView(view, R.id.title_right_btn2, "field 'titleRightBtn2'");
    view = finder.findRequiredView(source, R.id.prf_lv, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.prf_lv, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
  }

  @Override public void unbind(T target) {
    target.titleLeftBtnBack = null;
    target.titleMidTv = null;
    target.titleRightBtn1 = null;
    target.titleRightBtn2 = null;
    target.mListView = null;
    target.mImage = null;
  }
}
