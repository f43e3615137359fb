/*
 * Binds the nineteen views of JoinCircleActivity's layout into that activity's fields and clears
 * them again. bind looks up each id in the source with findRequiredView and then assigns it with
 * castView to the field of the same name. unbind sets those same fields back to null. The nine
 * slots, the nine check marks and the join button are bound in the order the activity later puts
 * them into its arrays.
 */
package com.norvelin.weijianzhi.circle;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;

public class JoinCircleActivity$$ViewBinder<T extends JoinCircleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here instead of leaving
   * a null field. The quoted text names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The nine logo slots, iv0 to iv8, become index 0 to 8 of the activity's slot array. That
    // index also selects the circle in the server list.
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
    view = finder.findRequiredView(source, R.id.iv6, "field 'iv6'");
    target.iv6 = finder.castView(view, R.id.iv6, "field 'iv6'");
    view = finder.findRequiredView(source, R.id.iv7, "field 'iv7'");
    target.iv7 = finder.castView(view, R.id.iv7, "field 'iv7'");
    view = finder.findRequiredView(source, R.id.iv8, "field 'iv8'");
    target.iv8 = finder.castView(view, R.id.iv8, "field 'iv8'");
    // The nine check marks carry the same index as the slot they belong to. The activity shows or
    // hides the mark at index i when slot i is selected or deselected.
    view = finder.findRequiredView(source, R.id.iv0_check, "field 'iv0Check'");
    target.iv0Check = finder.castView(view, R.id.iv0_check, "field 'iv0Check'");
    view = finder.findRequiredView(source, R.id.iv1_check, "field 'iv1Check'");
    target.iv1Check = finder.castView(view, R.id.iv1_check, "field 'iv1Check'");
    view = finder.findRequiredView(source, R.id.iv2_check, "field 'iv2Check'");
    target.iv2Check = finder.castView(view, R.id.iv2_check, "field 'iv2Check'");
    view = finder.findRequiredView(source, R.id.iv3_check, "field 'iv3Check'");
    target.iv3Check = finder.castView(view, R.id.iv3_check, "field 'iv3Check'");
    view = finder.findRequiredView(source, R.id.iv4_check, "field 'iv4Check'");
    target.iv4Check = finder.castView(view, R.id.iv4_check, "field 'iv4Check'");
    view = finder.findRequiredView(source, R.id.iv5_check, "field 'iv5Check'");
    target.iv5Check = finder.castView(view, R.id.iv5_check, "field 'iv5Check'");
    view = finder.findRequiredView(source, R.id.iv6_check, "field 'iv6Check'");
    target.iv6Check = finder.castView(view, R.id.iv6_check, "field 'iv6Check'");
    view = finder.findRequiredView(source, R.id.iv7_check, "field 'iv7Check'");
    target.iv7Check = finder.castView(view, R.id.iv7_check, "field 'iv7Check'");
    view = finder.findRequiredView(source, R.id.iv8_check, "field 'iv8Check'");
    target.iv8Check = finder.castView(view, R.id.iv8_check, "field 'iv8Check'");
    // The join button, whose click handler is the activity itself.
    view = finder.findRequiredView(source, R.id.btn_join, "field 'btnJoin'");
    target.btnJoin = finder.castView(view, R.id.btn_join, "field 'btnJoin'");
  }

  /**
   * All nineteen fields are set to null, so the target stops holding views until bind runs again.
   */
  @Override public void unbind(T target) {
    target.iv0 = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;
    target.iv6 = null;
    target.iv7 = null;
    target.iv8 = null;
    target.iv0Check = null;
    target.iv1Check = null;
    target.iv2Check = null;
    target.iv3Check = null;
    target.iv4Check = null;
    target.iv5Check = null;
    target.iv6Check = null;
    target.iv7Check = null;
    target.iv8Check = null;
    target.btnJoin = null;
  }
}
