/*
 * Binds and releases the seven views that FinderFragment reads, for ButterKnife. bind looks up
 * each view by resource id in the given source, casts it to the field's type and stores it on the
 * target. unbind sets the same fields back to null. So bind must run before the fragment touches
 * its views, and unbind after it stops using them.
 */
package com.norvelin.weijianzhi.mainhome;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;

/**
 * Auto-created file. Do not modify.
 * 自动生成的文件，不要修改。
 */
public class FinderFragment$$ViewBinder<T extends com.norvelin.weijianzhi.mainhome.FinderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing, so
    // every view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.title_left_btn_back, "field 'titleLeftBtnBack'");
    target.titleLeftBtnBack = finder.castView(view, R.id.title_left_btn_back, "field 'titleLeftBtnBack'");
    view = finder.findRequiredView(source, R.id.title_mid_tv, "field 'titleMidTv'");
    target.titleMidTv = finder.castView(view, R.id.title_mid_tv, "field 'titleMidTv'");
    view = finder.findRequiredView(source, R.id.title_right_btn1, "field 'titleRightBtn1'");
    target.titleRightBtn1 = finder.castView(view, R.id.title_right_btn1, "field 'titleRightBtn1'");
    view = finder.findRequiredView(source, R.id.title_right_btn2, "field 'titleRightBtn2'");
    target.titleRightBtn2 = finder.castView(view, R.id.title_right_btn2, "field 'titleRightBtn2'");
    view = finder.findRequiredView(source, R.id.friends_cicle, "field 'friendsCicle'");
    target.friendsCicle = finder.castView(view, R.id.friends_cicle, "field 'friendsCicle'");
    view = finder.findRequiredView(source, R.id.much_money, "field 'muchMoney'");
    target.muchMoney = finder.castView(view, R.id.much_money, "field 'muchMoney'");
    view = finder.findRequiredView(source, R.id.fast_finish, "field 'fastFinish'");
    target.fastFinish = finder.castView(view, R.id.fast_finish, "field 'fastFinish'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the fragment's hold on the destroyed view hierarchy.
    target.titleLeftBtnBack = null;
    target.titleMidTv = null;
    target.titleRightBtn1 = null;
    target.titleRightBtn2 = null;
    target.friendsCicle = null;
    target.muchMoney = null;
    target.fastFinish = null;
  }
}
