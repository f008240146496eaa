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
    this(target, target.getWindow().getDecorView());
  }

  public TouXiangActivity_ViewBinding(TouXiangActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.re1 = Utils.findRequiredViewAsType(source, R.id.rev, "field 're1'", RecyclerView.class);
    target.re2 = Utils.findRequiredViewAsType(source, R.id.rev1, "field 're2'", RecyclerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, com.gdweg.vbdsw.lkrsw.R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TouXiangActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.re1 = null;
    target.re2 = null;
    target.bannerView = null;
  }
}
