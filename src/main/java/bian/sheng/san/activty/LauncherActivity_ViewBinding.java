/*
 * Fills the launcher's five view fields by id under source, casting each one and naming the field
 * in the error if a view is missing or has the wrong type. The one-argument form searches the
 * window's decor view. unbind nulls the same five fields and throws if called after the target has
 * already been cleared.
 */
package bian.sheng.san.activty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import bian.sheng.san.R;
import bian.sheng.san.view.VerifyView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    target.tvRecordNumber = Utils.findRequiredViewAsType(source, R.id.tvRecordNumber, "field 'tvRecordNumber'", TextView.class);
    // The puzzle view and slider come from the ids verifyView1 and seekBar1; LauncherActivity's
    // puzzle code uses these two fields.
    target.verifyView = Utils.findRequiredViewAsType(source, R.id.verifyView1, "field 'verifyView'", VerifyView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar1, "field 'seekBar'", SeekBar.class);
    target.cons = Utils.findRequiredViewAsType(source, R.id.cons, "field 'cons'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LauncherActivity target = this.target;
    // Repeat calls throw because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashContainer = null;
    target.tvRecordNumber = null;
    target.verifyView = null;
    target.seekBar = null;
    target.cons = null;
  }
}
