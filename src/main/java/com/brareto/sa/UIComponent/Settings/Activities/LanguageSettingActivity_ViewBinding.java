/*
 * Links the activity's confirm button to its onConfirm$app_release method so that a click calls
 * it, and removes that link on unbind.
 */
package com.brareto.sa.UIComponent.Settings.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Marsolak.sa.R;

public final class LanguageSettingActivity_ViewBinding implements Unbinder {
  public LanguageSettingActivity target;

  public View confirmButtonView;

  @UiThread
  public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target) {
    // Looks up views from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageSettingActivity_ViewBinding(final LanguageSettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if btn_confirm is missing; the text names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirm$app_release'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirm$app_release();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener holds the activity, so it is cleared here.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
