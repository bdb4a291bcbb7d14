package com.melrenex.drappointmentlite;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.drappointmentlite.vendors.components.MovableFloatingActionButton;

/**
 * Assigns six views of the main activity to its fields: the movable floating action button, the
 * progress container and bar, two linear layouts and the toolbar. Each is found by id, and
 * Utils.findRequiredViewAsType requires it to be present with the expected type. unbind nulls all
 * six and refuses a second call.
 */
public class CMainActivity_ViewBinding implements Unbinder {
  private CMainActivity target;

  @UiThread
  public CMainActivity_ViewBinding(CMainActivity target) {
    // Without an explicit view, the lookup runs on the window's decor view, so the activity's
    // content must be set before this constructor is used.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CMainActivity_ViewBinding(CMainActivity target, View source) {
    this.target = target;

    target.mMovableFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mMovableFloatingActionButton'", MovableFloatingActionButton.class);
    target.mRlProgressBar = Utils.findRequiredViewAsType(source, R.id.idRlProgressBar, "field 'mRlProgressBar'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.idContentLoadingProgressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.mLlCreateNew = Utils.findRequiredViewAsType(source, R.id.idLlCreateNew, "field 'mLlCreateNew'", LinearLayout.class);
    target.mLlUpcomingAppointments = Utils.findRequiredViewAsType(source, R.id.idLlAppointments, "field 'mLlUpcomingAppointments'", LinearLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMovableFloatingActionButton = null;
    target.mRlProgressBar = null;
    target.mProgressBar = null;
    target.mLlCreateNew = null;
    target.mLlUpcomingAppointments = null;
    target.mToolBar = null;
  }
}
