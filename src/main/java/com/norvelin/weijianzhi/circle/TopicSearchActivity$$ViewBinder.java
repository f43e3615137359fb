/*
 * Wires the views of TopicSearchActivity's layout into its fields and hooks up two click handlers,
 * following ButterKnife's ViewBinder contract. bind runs once the content view exists, and unbind
 * drops the view references afterwards.
 */
package com.norvelin.weijianzhi.circle;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvelin.weijianzhi.R;

public class TopicSearchActivity$$ViewBinder<T extends com.norvelin.weijianzhi.circle.TopicSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id throws at once with the quoted field
   * description instead of leaving a null field. The activity reaches this through
   * ButterKnife.bind(this), called after setContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.title_left_edit, "field 'titleLeftEdit'");
    target.titleLeftEdit = finder.castView(view, R.id.title_left_edit, "field 'titleLeftEdit'");
    view = finder.findRequiredView(source, R.id.tilte_right_bt, "field 'tilteRightBt' and method 'finish'");
    target.tilteRightBt = finder.castView(view, R.id.tilte_right_bt, "field 'tilteRightBt'");
    // The debouncing wrapper drops repeat clicks that arrive together, so rapid taps on the right
    // button don't call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.finish(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_mid_delete, "field 'titleMidDelete' and method 'changeText'");
    target.titleMidDelete = finder.castView(view, R.id.title_mid_delete, "field 'titleMidDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeText(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_root, "field 'titleRoot'");
    target.titleRoot = finder.castView(view, R.id.title_root, "field 'titleRoot'");
    view = finder.findRequiredView(source, R.id.search_recommend, "field 'searchRecommendLv'");
    target.searchRecommendLv = finder.castView(view, R.id.search_recommend, "field 'searchRecommendLv'");
  }

  /**
   * Nulls only the six view fields; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.titleLeftEdit = null;
    target.tilteRightBt = null;
    target.titleMidDelete = null;
    target.titleRoot = null;
    target.searchRecommendLv = null;
  }
}
