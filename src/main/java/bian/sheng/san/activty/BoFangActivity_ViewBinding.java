/*
 * Binds the playback screen's seven view fields to views found by id, and clears them again. The
 * one-argument constructor searches from the window's decor view. The two-argument form looks up
 * each view under source and casts it; the quoted field name appears in the error when a view is
 * missing or has the wrong type. unbind may run only once after construction: it drops the target
 * and nulls every field set here.
 */
package bian.sheng.san.activty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bian.sheng.san.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BoFangActivity_ViewBinding implements Unbinder {
  private BoFangActivity target;

  @UiThread
  public BoFangActivity_ViewBinding(BoFangActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoFangActivity_ViewBinding(BoFangActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.imgSong = Utils.findRequiredViewAsType(source, R.id.img, "field 'imgSong'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.playOrPause = Utils.findRequiredViewAsType(source, R.id.playorpause, "field 'playOrPause'", ImageButton.class);
    target.proTime = Utils.findRequiredViewAsType(source, R.id.progress, "field 'proTime'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalTime'", TextView.class);
    // The banner container id is read from a different package's R class, not the app's own, so
    // that id must exist in the resources merged into this build.
    target.bannerView = Utils.findRequiredViewAsType(source, com.gdweg.vbdsw.lkrsw.R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoFangActivity target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.imgSong = null;
    target.seekBar = null;
    target.playOrPause = null;
    target.proTime = null;
    target.totalTime = null;
    target.bannerView = null;
  }
}
