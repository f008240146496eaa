/*
 * Binds SettingFragment's four view fields from the inflated source view and attaches one click
 * listener to each of the five clickable ids, each passing the clicked view to viewClick. Each
 * listener view is kept in its own field so unbind can detach it. A missing id fails during
 * construction, and Utils reports the quoted field or method description.
 */
package bian.sheng.san.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bian.sheng.san.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * target is non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private SettingFragment target;

  /**
   * Holds the qib_user_notice view so unbind can remove its listener. The next four fields do the
   * same for feedback, policy, layoutPrivacy and layoutAbout, in that order.
   */
  private View view7f0801d0;

  private View view7f0800d0;

  private View view7f0801bc;

  private View view7f080129;

  private View view7f080128;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    // qib_user_notice is both a field and a click target, so it is looked up once, cast into the
    // field, and then given its listener.
    view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
    target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
    view7f0801d0 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before calling
    // doClick. Passing p0 lets viewClick switch on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // Resolved through com.gdweg.vbdsw.lkrsw.R, matching the @BindView on fl in SettingFragment.
    target.fl = Utils.findRequiredViewAsType(source, com.gdweg.vbdsw.lkrsw.R.id.fl, "field 'fl'", FrameLayout.class);
    target.tvRecordNumber = Utils.findRequiredViewAsType(source, R.id.tvRecordNumber, "field 'tvRecordNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
    view7f0800d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
    view7f0801bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
    view7f080129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutAbout, "method 'viewClick'");
    view7f080128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // Clearing target right after this check makes a second unbind call throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.qib_user_notice = null;
    target.fl = null;
    target.tvRecordNumber = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer hold a reference to the fragment.
    view7f0801d0.setOnClickListener(null);
    view7f0801d0 = null;
    view7f0800d0.setOnClickListener(null);
    view7f0800d0 = null;
    view7f0801bc.setOnClickListener(null);
    view7f0801bc = null;
    view7f080129.setOnClickListener(null);
    view7f080129 = null;
    view7f080128.setOnClickListener(null);
    view7f080128 = null;
  }
}
