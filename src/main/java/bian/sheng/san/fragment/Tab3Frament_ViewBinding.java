/*
 * Looks up fl_feed, topBar and rv in the inflated source and assigns them to Tab3Frament's fields.
 * topBar is resolved through com.gdweg.vbdsw.lkrsw.R and the other two through bian.sheng.san.R.
 * unbind clears target first, so a second call throws IllegalStateException, and then nulls the
 * three fields.
 */
package bian.sheng.san.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class Tab3Frament_ViewBinding implements Unbinder {
  private Tab3Frament target;

  public Tab3Frament_ViewBinding(Tab3Frament target, View source) {
    this.target = target;

    target.fl_feed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'fl_feed'", FrameLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, com.gdweg.vbdsw.lkrsw.R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Tab3Frament target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fl_feed = null;
    target.topBar = null;
    target.rv = null;
  }
}
