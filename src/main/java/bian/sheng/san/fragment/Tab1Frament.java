/*
 * Inflates fragment_tab1, sets the top bar title to 变声 and wires two buttons that open
 * VoiceChangeActivity and TouXiangActivity.
 */
package bian.sheng.san.fragment;

import android.content.Intent;
import android.view.View;

import bian.sheng.san.R;
import bian.sheng.san.activty.TouXiangActivity;
import bian.sheng.san.activty.VoiceChangeActivity;
import bian.sheng.san.base.BaseFragment;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * The 变声 page: opens recording with voice effects, or the voice packs.
 */
public class Tab1Frament extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab1;
    }

    @Override
    protected void init() {
        // requireView throws if the view does not exist yet, so init has to run after the layout
        // is inflated.
        View view = requireView();
        ((QMUITopBarLayout) view.findViewById(R.id.topbar)).setTitle("变声");
        view.findViewById(R.id.voice_change).setOnClickListener(v -> startActivity(new Intent(mContext, VoiceChangeActivity.class)));
        view.findViewById(R.id.voice_pack).setOnClickListener(v -> startActivity(new Intent(mContext, TouXiangActivity.class)));
    }
}
