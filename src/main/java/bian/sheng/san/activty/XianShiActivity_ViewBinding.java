/*
 * Binds XianShiActivity's title, image, play button, banner container and top bar into its fields,
 * and clears them on unbind. Each lookup throws if the id is missing or the view type differs. The
 * banner id is taken from a different R class than the others.
 */
package bian.sheng.san.activty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bian.sheng.san.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class XianShiActivity_ViewBinding implements Unbinder {
  private XianShiActivity target;

  public XianShiActivity_ViewBinding(XianShiActivity target) {
    // Searches the whole window's view tree, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public XianShiActivity_ViewBinding(XianShiActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.imgPack = Utils.findRequiredViewAsType(source, R.id.img, "field 'imgPack'", ImageView.class);
    target.playOrPause = Utils.findRequiredViewAsType(source, R.id.imbofang, "field 'playOrPause'", ImageView.class);
    // Only this id comes from the other R class; the other ids use bian.sheng.san.R.
    target.bannerView = Utils.findRequiredViewAsType(source, com.gdweg.vbdsw.lkrsw.R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBarLayout'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    XianShiActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgPack = null;
    target.playOrPause = null;
    target.bannerView = null;
    target.topBarLayout = null;
  }
}
