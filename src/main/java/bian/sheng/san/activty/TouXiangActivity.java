/*
 * Fills two three-column grids that share one item layout: one from DataModel.getHotData and one
 * from DataModel.getAllData, under a top bar and a feed ad. adapter builds a quick adapter for a
 * given list; it binds each item's title and image, and its click listener hands the tapped
 * DataModel to XianShiActivity.show.
 */
package bian.sheng.san.activty;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.R;
import bian.sheng.san.ad.AdActivity;
import bian.sheng.san.entity.DataModel;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**
 * 语音包: a row of hot voice packs and a grid of all the others; a tap opens the pack's page.
 */
public class TouXiangActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rev)
    RecyclerView hotList;
    @BindView(R.id.rev1)
    RecyclerView allList;
    @BindView(com.gdweg.vbdsw.lkrsw.R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_touxiang;
    }

    @Override
    protected void init() {
        topbar.setTitle("语音包");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // AdActivity hides the container and shows it again only if an ad loads.
        showFeedAd(bannerView);
        hotList.setLayoutManager(new GridLayoutManager(this, 3));
        hotList.setAdapter(adapter(DataModel.getHotData()));
        allList.setLayoutManager(new GridLayoutManager(this, 3));
        allList.setAdapter(adapter(DataModel.getAllData()));
    }

    private BaseQuickAdapter<DataModel, BaseViewHolder> adapter(List<DataModel> data) {
        // Uses item_tab2, the same row layout as Tab2Adapter.
        BaseQuickAdapter<DataModel, BaseViewHolder> adapter = new BaseQuickAdapter<DataModel, BaseViewHolder>(R.layout.item_tab2, data) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, DataModel item) {
                holder.setText(R.id.title, item.title);
                // Glide shows the placeholder drawable until the picture has loaded.
                Glide.with(getContext()).load(item.img).placeholder(R.drawable.placeholder).into((ImageView) holder.getView(R.id.img));
            }
        };
        // position indexes the same list the adapter was given, so each grid opens its own item.
        adapter.setOnItemClickListener((a, view, position) -> XianShiActivity.show(this, data.get(position)));
        return adapter;
    }
}
