/*
 * Binds the nickname EditText and the confirm button into NickNameActivity with required lookups,
 * and unbind sets both fields back to null.
 */
package com.norvelin.weijianzhi.circle;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;

public class NickNameActivity$$ViewBinder<T extends NickNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is required, so a layout without it fails at bind time.
    view = finder.findRequiredView(source, R.id.et_nick, "field 'etNick'");
    target.etNick = finder.castView(view, R.id.et_nick, "field 'etNick'");
    view = finder.findRequiredView(source, R.id.sure, "field 'sure'");
    target.sure = finder.castView(view, R.id.sure, "field 'sure'");
  }

  @Override public void unbind(T target) {
    target.etNick = null;
    target.sure = null;
  }
}
