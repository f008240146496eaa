/*
 * Binds TouXiangActivity's top bar, two RecyclerViews and banner container into its fields, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view. Each
 * lookup throws if the id is missing or the view has the wrong type. The banner id comes from a
 * different R class than the other ids.
 */
package bian.sheng.san.activty;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TouXiangActivity_ViewBinding implements Unbinder {
  private TouXiangActivity target;

  public TouXiangActivity_ViewBinding(TouXiangActivity target) {
    // Looks views up in the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public TouXiangActivity_ViewBinding(TouXiangActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.hotList = Utils.findRequiredViewAsType(source, R.id.rev, "field 'hotList'", RecyclerView.class);
    target.allList = Utils.findRequiredViewAsType(source, R.id.rev1, "field 'allList'", RecyclerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, com.gdweg.vbdsw.lkrsw.R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TouXiangActivity target = this.target;
    // Unbind may run only once; a second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.hotList = null;
    target.allList = null;
    target.bannerView = null;
  }
}
