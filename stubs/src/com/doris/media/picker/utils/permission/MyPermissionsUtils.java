// Stand-in for the media picker library's MyPermissionsUtils: runs the action when every
// permission is granted, otherwise shows the tip and opens the app's system settings page, whose
// return comes back as REQUEST_CODE_SETTING.
package com.doris.media.picker.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.XXPermissions;

public class MyPermissionsUtils {
    public static final int REQUEST_CODE_SETTING = 1024;

    public interface HavePermissionListener {
        void havePermission();

        default void noPermission() {
        }
    }

    public static void requestPermissionsTurn(Activity activity, String tip, HavePermissionListener listener,
                                              String... permissions) {
        if (XXPermissions.isGranted(activity, permissions)) {
            listener.havePermission();
        } else {
            activity.startActivityForResult(settings(activity, tip), REQUEST_CODE_SETTING);
        }
    }

    public static void requestPermissionsTurn(Fragment fragment, String tip, HavePermissionListener listener,
                                              String... permissions) {
        Context context = fragment.requireContext();
        if (XXPermissions.isGranted(context, permissions)) {
            listener.havePermission();
        } else {
            fragment.startActivityForResult(settings(context, tip), REQUEST_CODE_SETTING);
        }
    }

    private static Intent settings(Context context, String tip) {
        if (!TextUtils.isEmpty(tip)) Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
