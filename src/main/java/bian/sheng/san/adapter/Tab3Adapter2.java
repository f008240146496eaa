/*
 * Binds each string of its list to tv_name in an item_tab3 row; it is built with no data, so the
 * caller must supply the list later.
 */
package bian.sheng.san.adapter;

import bian.sheng.san.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The audio editing tools of Tab3Frament, one row each.
 */
public class Tab3Adapter2 extends BaseQuickAdapter<String, BaseViewHolder> {

    public Tab3Adapter2() {
        super(R.layout.item_tab3);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_name, item);
    }
}
