/*
 * Binds each Tab2Model's title and image URL into the item_tab2 layout. Glide loads the picture
 * from that URL and shows the placeholder drawable until it arrives.
 */
package bian.sheng.san.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import bian.sheng.san.R;
import bian.sheng.san.entity.Tab2Model;

/**
 * Grid item of the 明星 tab: the star's picture and name.
 */
public class Tab2Adapter extends BaseQuickAdapter<Tab2Model, BaseViewHolder> {

    public Tab2Adapter(List<Tab2Model> data) {
        // TouXiangActivity's grids use this same layout.
        super(R.layout.item_tab2, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Tab2Model item) {
        holder.setText(R.id.title, item.title);
        Glide.with(getContext()).load(item.img).placeholder(R.drawable.placeholder).into((ImageView) holder.getView(R.id.img));
    }
}
