/*
 * Shows a top bar titled 关于我们 whose back button finishes the activity, then fills the name from
 * the app_name string and the version from the installed package's versionName.
 */
package bian.sheng.san.activty;

import android.content.pm.PackageManager;
import android.widget.TextView;

import bian.sheng.san.R;
import bian.sheng.san.base.BaseActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 关于我们: the app's icon, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("关于我们");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvName)).setText(R.string.app_name);
        // If the package lookup throws, the trace is printed and tvVersion keeps whatever text the
        // layout gave it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tvVersion)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
