/*
 * Binds VoiceChangeActivity's views into its fields and routes clicks on the record button to
 * recordClick. unbind clears the fields and removes that click listener. The ids come from two
 * different R classes.
 */
package bian.sheng.san.activty;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gdweg.vbdsw.lkrsw.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VoiceChangeActivity_ViewBinding implements Unbinder {
  private VoiceChangeActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was attached to.
   */
  private View recordClickView;

  public VoiceChangeActivity_ViewBinding(VoiceChangeActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceChangeActivity_ViewBinding(final VoiceChangeActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    View view;
    // One lookup serves both the record field and the click target; castView then checks that its
    // type is QMUIAlphaTextView.
    view = Utils.findRequiredView(source, bian.sheng.san.R.id.ib_record, "field 'record' and method 'recordClick'");
    target.record = Utils.castView(view, bian.sheng.san.R.id.ib_record, "field 'record'", QMUIAlphaTextView.class);
    recordClickView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one burst of taps
    // does not toggle recording twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordClick(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, bian.sheng.san.R.id.c_time, "field 'tvTime'", Chronometer.class);
    target.recycler_voice = Utils.findRequiredViewAsType(source, bian.sheng.san.R.id.recycler_voice, "field 'recycler_voice'", RecyclerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VoiceChangeActivity target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.record = null;
    target.tvTime = null;
    target.recycler_voice = null;
    target.bannerView = null;

    // Removing the listener stops the view from keeping a reference to the activity after unbind.
    recordClickView.setOnClickListener(null);
    recordClickView = null;
  }
}
