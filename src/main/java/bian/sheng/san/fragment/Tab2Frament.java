/*
 * Fragment that shows a three-column grid of items from Tab2Model.getRenQiData() under the "明星"
 * title, with a feed ad in fl. A tap stores the item in tab2Model and calls showVideoAd.
 * fragmentAdClose later takes that pending item, opens BoFangActivity with its image, title and
 * url, and then clears it.
 */
package bian.sheng.san.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.activty.BoFangActivity;
import bian.sheng.san.ad.AdFragment;
import bian.sheng.san.adapter.Tab2Adapter;
import bian.sheng.san.decoration.GridSpaceItemDecoration;
import bian.sheng.san.entity.Tab2Model;

import butterknife.BindView;

import com.gdweg.vbdsw.lkrsw.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class Tab2Frament extends AdFragment {

    @BindView(bian.sheng.san.R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(bian.sheng.san.R.id.list)
    RecyclerView list;
    @BindView(R.id.fl)
    FrameLayout fl;
    private Tab2Adapter tab2Adapter;
    private Tab2Model tab2Model;

    @Override
    protected int getLayoutId() {
        return bian.sheng.san.R.layout.fragment_tab2;
    }

    @Override
    protected void init() {
        showFeedAd(fl);
        topbar.setTitle("明星");
        // The item list is fixed when init runs, and a new adapter is built on each init.
        tab2Adapter = new Tab2Adapter(Tab2Model.getRenQiData());
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The span count of 3 matches the GridLayoutManager. The two spacings are given in dp and
        // converted to pixels, so 39dp comes to about 78px at density 2.
        list.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 39), QMUIDisplayHelper.dp2px(getContext(), 27)));
        list.setAdapter(tab2Adapter);
        tab2Adapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the last tapped item is kept, so a second tap before fragmentAdClose replaces
            // the first.
            tab2Model = tab2Adapter.getItem(position);
            showVideoAd();
        });
    }


    @Override
    protected void fragmentAdClose() {
        // Posting to list's message queue delays the activity start until the current callback has
        // returned.
        list.post(new Runnable() {
            @Override
            public void run() {
                // tab2Model is null when no tap is pending, so an ad close without a preceding tap
                // opens nothing.
                if (tab2Model != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("img", tab2Model.img);
                    // The title is stored under the key "title1", not "title", next to "img" and
                    // "url".
                    bundle.putString("title1", tab2Model.title);
                    bundle.putString("url", tab2Model.url);
                    Intent intent = new Intent(getContext(), BoFangActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // The item is cleared whether or not an activity started, so each tap leads to at
                // most one launch.
                tab2Model = null;
            }
        });
    }
}
