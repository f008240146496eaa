package bian.sheng.san.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import bian.sheng.san.R;

import java.util.List;

/**
 * 变声效果列表，一次只选中一个效果
 */
public class VoiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means no effect is selected.
     */
    private int checkPosition = -1;

    public VoiceAdapter(List<String> data) {
        super(R.layout.item_voice, data);
    }

    /**
     * Redraws every row, so the previously selected row is cleared too.
     */
    public void updateCheck(int position) {
        checkPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_voice, item);
        // The row's position is looked up from the string itself and compared with checkPosition.
        holder.getView(R.id.tv_voice).setSelected(getItemPosition(item) == checkPosition);
    }
}
