// Stand-in for the media picker library's picker screen: lists the device's audio from MediaStore;
// a tap picks one item, or, when more may be picked, taps check items and 确定 returns them.
package com.doris.media.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaPickerActivity extends Activity {
    public static final String KEY_DATA = "data";
    public static final String KEY_REQUEST_CODE = "requestCode";

    private final ArrayList<MediaModel> mItems = new ArrayList<>();
    private MediaPickerParameter mParameter;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParameter = getIntent().getParcelableExtra(MediaPickerParameter.KEY);
        if (mParameter == null) mParameter = new MediaPickerParameter().audio();
        setTitle("选择音频");
        ArrayList<String> rows = new ArrayList<>();
        for (MediaModel model : loadAudio()) {
            mItems.add(model);
            long s = model.getDuration() / 1000;
            rows.add(String.format(Locale.US, "%s  %02d:%02d", model.getName(), s / 60, s % 60));
        }
        boolean multiple = mParameter.getMax() > 1;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(this);
        mList.setId(android.R.id.list);
        mList.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, rows));
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有找到音频");
        root.addView(empty);
        mList.setEmptyView(empty);
        if (multiple) {
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            for (MediaModel picked : mParameter.getPickerData()) {
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i).getPath().equals(picked.getPath())) mList.setItemChecked(i, true);
                }
            }
            mList.setOnItemClickListener((parent, view, position, id) -> {
                if (mList.getCheckedItemCount() > mParameter.getMax()) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(this, "最多选择" + mParameter.getMax() + "个", Toast.LENGTH_SHORT).show();
                }
            });
            Button ok = new Button(this);
            ok.setId(android.R.id.button1);
            ok.setText("确定");
            ok.setOnClickListener(v -> {
                ArrayList<MediaModel> picked = new ArrayList<>();
                for (int i = 0; i < mItems.size(); i++) {
                    if (mList.isItemChecked(i)) picked.add(mItems.get(i));
                }
                finishWith(picked);
            });
            root.addView(ok);
        } else {
            mList.setOnItemClickListener((parent, view, position, id) -> {
                ArrayList<MediaModel> picked = new ArrayList<>();
                picked.add(mItems.get(position));
                finishWith(picked);
            });
        }
        setContentView(root);
    }

    /**
     * The audio files MediaStore knows that still exist, newest first.
     */
    private ArrayList<MediaModel> loadAudio() {
        ArrayList<MediaModel> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (path == null || !new File(path).isFile()) continue;
                MediaModel model = new MediaModel();
                model.setPath(path);
                model.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                model.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                model.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                list.add(model);
            }
        }
        return list;
    }

    private void finishWith(ArrayList<MediaModel> picked) {
        if (picked.isEmpty()) {
            Toast.makeText(this, "请选择音频", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(KEY_DATA, picked)
                .putExtra(KEY_REQUEST_CODE, mParameter.getRequestCode()));
        finish();
    }
}
