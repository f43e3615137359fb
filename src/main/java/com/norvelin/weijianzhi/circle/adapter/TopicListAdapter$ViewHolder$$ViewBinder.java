/*
 * Copies the views of one topic-list row into a TopicListAdapter.ViewHolder and clears them again.
 * bind looks up each of thirteen views by resource id in the source and casts it to the type of
 * its holder field. unbind sets the same thirteen fields to null. ButterKnife uses this class as
 * the binder for the holder, so the ids here must match the row layout the adapter inflates.
 */
package com.norvelin.weijianzhi.circle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;

public class TopicListAdapter$ViewHolder$$ViewBinder<T extends TopicListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing, the finder fails with the quoted field
   * description in its message, and binding stops at the first absent view. Each cast target comes
   * from the type of the field it is assigned to.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Every pair below follows the same pattern: find the view by id, then cast it using the same
    // id and description so errors name the field.
    view = finder.findRequiredView(source, R.id.friend_mainlist_title, "field 'friendMainlistTitle'");
    target.friendMainlistTitle = finder.castView(view, R.id.friend_mainlist_title, "field 'friendMainlistTitle'");
    view = finder.findRequiredView(source, R.id.iv0, "field 'iv0'");
    target.iv0 = finder.castView(view, R.id.iv0, "field 'iv0'");
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.iv3, "field 'iv3'");
    view = finder.findRequiredView(source, R.id.iv4, "field 'iv4'");
    target.iv4 = finder.castView(view, R.id.iv4, "field 'iv4'");
    view = finder.findRequiredView(source, R.id.iv5, "field 'iv5'");
    target.iv5 = finder.castView(view, R.id.iv5, "field 'iv5'");
    view = finder.findRequiredView(source, R.id.ry__iv_group, "field 'ryIvGroup'");
    target.ryIvGroup = finder.castView(view, R.id.ry__iv_group, "field 'ryIvGroup'");
    view = finder.findRequiredView(source, R.id.friends_author, "field 'friendsAuthor'");
    target.friendsAuthor = finder.castView(view, R.id.friends_author, "field 'friendsAuthor'");
    view = finder.findRequiredView(source, R.id.friends_cicle_name, "field 'friendsCicleName'");
    target.friendsCicleName = finder.castView(view, R.id.friends_cicle_name, "field 'friendsCicleName'");
    view = finder.findRequiredView(source, R.id.friends_comment, "field 'friendsComment'");
    target.friendsComment = finder.castView(view, R.id.friends_comment, "field 'friendsComment'");
    view = finder.findRequiredView(source, R.id.friends_zan_iv, "field 'friendsZanIv'");
    target.friendsZanIv = finder.castView(view, R.id.friends_zan_iv, "field 'friendsZanIv'");
    view = finder.findRequiredView(source, R.id.friends_zan_num_iv, "field 'friendsZanNumIv'");
    target.friendsZanNumIv = finder.castView(view, R.id.friends_zan_num_iv, "field 'friendsZanNumIv'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the holder keeps no references to the
   * row's views after unbinding. The views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.friendMainlistTitle = null;
    target.iv0 = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;
    target.ryIvGroup = null;
    target.friendsAuthor = null;
    target.friendsCicleName = null;
    target.friendsComment = null;
    target.friendsZanIv = null;
    target.friendsZanNumIv = null;
  }
}
