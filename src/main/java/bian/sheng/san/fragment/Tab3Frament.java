/*
 * Audio-edit tab that lists four operation labels under a feed ad. A tap stores the row index in
 * clickPos and calls showVideoAd, and fragmentAdClose then turns the index into an action. Rows 1
 * and 2 start MixActivity and MergeActivity directly, while rows 0 and 3 launch an audio picker
 * with request codes 2 and 4. The picker callback registered in onAttach routes by that code, so a
 * pick from row 3 (code 4) opens SpeedActivity with the first chosen item.
 */
package bian.sheng.san.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.R;
import bian.sheng.san.activty.CropActivity;
import bian.sheng.san.activty.MergeActivity;
import bian.sheng.san.activty.MixActivity;
import bian.sheng.san.activty.SpeedActivity;
import bian.sheng.san.ad.AdFragment;
import bian.sheng.san.adapter.Tab3Adapter2;

import butterknife.BindView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Arrays;

public class Tab3Frament extends AdFragment {

    @BindView(R.id.fl_feed)
    FrameLayout fl_feed;
    @BindView(com.gdweg.vbdsw.lkrsw.R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.rv)
    RecyclerView rv;
    private Tab3Adapter2 mAdapter;
    /**
     * The order of these labels fixes the row indices handled in fragmentAdClose, so reordering
     * them needs matching changes to that switch.
     */
    private String[] types = new String[]{"音频裁剪", "音频混合", "音频拼接", "音频变速"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void init() {
        topBar.setTitle("音频编辑");
        showFeedAd(fl_feed);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new Tab3Adapter2();
        mAdapter.setNewInstance(Arrays.asList(types));
        mAdapter.setOnItemClickListener((adapter, view, clickPos) -> {
            this.clickPos = clickPos;
            showVideoAd();
        });
        rv.setAdapter(mAdapter);
    }

    /**
     * A value of -1 means no tap is pending; a click sets it and each ad close resets it.
     */
    private int clickPos = -1;

    @Override
    protected void fragmentAdClose() {
        fl_feed.post(() -> {
            // Indices outside 0 to 3 match no case and do nothing, and the reset below still runs.
            if (clickPos != -1) {
                switch (clickPos) {
                    case 0:
                        pickerMedia.launch(new MediaPickerParameter().audio().requestCode(2));
                        break;
                    case 1:
                        startActivity(new Intent(mActivity, MixActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(mContext, MergeActivity.class));
                        break;
                    case 3:
                        pickerMedia.launch(new MediaPickerParameter().audio().requestCode(4));
                        break;
                }
            }
            clickPos = -1;
        });
    }

    /**
     * Stays null until onAttach registers the launcher, which must happen before fragmentAdClose
     * can launch the picker.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerMedia = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity Result API requires registration before the fragment is created, and
        // onAttach meets that rule.
        pickerMedia = registerForActivityResult(new MediaPickerContract(), result -> {
            // A cancelled pick, or a request code other than 2 or 4, leads to no screen.
            if (result.isPicker()) {
                switch (result.getRequestCode()) {
                    case 2:
                        CropActivity.Companion.show(mContext, result.getFirst());
                        break;
                    case 4:
                        SpeedActivity.Companion.show(mContext, result.getFirst());
                        break;
                }
            }
        });
    }
}
