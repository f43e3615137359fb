/*
 * Binds the header view of TopicSearchDetailActivity's result list. It covers four circle slots,
 * each a layout with an image and a title, plus the group container, the topic label and the extra
 * "more" image. The source passed in is the inflated header, not the activity, because the
 * activity calls ButterKnife.bind(this, view) on it. Views of the main layout, such as the list
 * and the title bar, are looked up by hand in the activity instead.
 */
package com.norvelin.weijianzhi.circle;

import android.view.View;

import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;

public class TopicSearchDetailActivity$$ViewBinder<T extends com.norvelin.weijianzhi.circle.TopicSearchDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id must exist in the header layout, since findRequiredView throws with the quoted
   * description when one is missing. No click listeners are set here; the activity attaches its
   * own to the slot layouts, first in onCreate and again for each result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv0, "field 'iv0'");
    target.iv0 = finder.castView(view, R.id.iv0, "field 'iv0'");
    view = finder.findRequiredView(source, R.id.tv0, "field 'tv0'");
    target.tv0 = finder.castView(view, R.id.tv0, "field 'tv0'");
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.iv3, "field 'iv3'");
    view = finder.findRequiredView(source, R.id.tv3, "field 'tv3'");
    target.tv3 = finder.castView(view, R.id.tv3, "field 'tv3'");
    view = finder.findRequiredView(source, R.id.ly_circle_group, "field 'lyCircleGroup'");
    target.lyCircleGroup = finder.castView(view, R.id.ly_circle_group, "field 'lyCircleGroup'");
    view = finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
    target.tvTopic = finder.castView(view, R.id.tv_topic, "field 'tvTopic'");
    view = finder.findRequiredView(source, R.id.ly_circle_0, "field 'lyCircle0'");
    target.lyCircle0 = finder.castView(view, R.id.ly_circle_0, "field 'lyCircle0'");
    view = finder.findRequiredView(source, R.id.ly_circle_1, "field 'lyCircle1'");
    target.lyCircle1 = finder.castView(view, R.id.ly_circle_1, "field 'lyCircle1'");
    view = finder.findRequiredView(source, R.id.ly_circle_2, "field 'lyCircle2'");
    target.lyCircle2 = finder.castView(view, R.id.ly_circle_2, "field 'lyCircle2'");
    view = finder.findRequiredView(source, R.id.ly_circle_3, "field 'lyCircle3'");
    target.lyCircle3 = finder.castView(view, R.id.ly_circle_3, "field 'lyCircle3'");
    view = finder.findRequiredView(source, R.id.iv3_more, "field 'iv3More'");
    target.iv3More = finder.castView(view, R.id.iv3_more, "field 'iv3More'");
  }

  /**
   * Nulls the same fifteen header fields bound above and touches nothing else on the activity.
   */
  @Override public void unbind(T target) {
    target.iv0 = null;
    target.tv0 = null;
    target.iv1 = null;
    target.tv1 = null;
    target.iv2 = null;
    target.tv2 = null;
    target.iv3 = null;
    target.tv3 = null;
    target.lyCircleGroup = null;
    target.tvTopic = null;
    target.lyCircle0 = null;
    target.lyCircle1 = null;
    target.lyCircle2 = null;
    target.lyCircle3 = null;
    target.iv3More = null;
  }
}
