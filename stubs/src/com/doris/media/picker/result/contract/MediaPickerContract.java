// Stand-in for the media picker library's MediaPickerContract: opens the picker screen with the
// parameter and reads its answer into a MediaPickerResult.
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.ui.MediaPickerActivity;

import java.util.ArrayList;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerParameter.KEY, input);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> data = null;
        int requestCode = 0;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            data = intent.getParcelableArrayListExtra(MediaPickerActivity.KEY_DATA);
            requestCode = intent.getIntExtra(MediaPickerActivity.KEY_REQUEST_CODE, 0);
        }
        return new MediaPickerResult(requestCode, data == null ? new ArrayList<>() : data);
    }
}
