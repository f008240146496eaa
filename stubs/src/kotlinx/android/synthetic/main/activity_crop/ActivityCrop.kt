// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_crop.
package kotlinx.android.synthetic.main.activity_crop

import android.app.Activity
import bian.sheng.san.R

/**
 * Each accessor here calls findViewById on every read, while the plugin's generated accessors
 * cache each found view per activity.
 */
val Activity.topBar: com.qmuiteam.qmui.widget.QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.crop_view: bian.sheng.san.view.CropView get() = findViewById(R.id.crop_view)
val Activity.ll_music: android.widget.LinearLayout get() = findViewById(R.id.ll_music)
val Activity.bannerView: android.widget.FrameLayout get() = findViewById(R.id.bannerView)
val Activity.bannerView2: android.widget.FrameLayout get() = findViewById(R.id.bannerView2)
val Activity.tv_crop: android.widget.TextView get() = findViewById(R.id.tv_crop)
val Activity.tv_all: android.widget.TextView get() = findViewById(R.id.tv_all)
val Activity.tv_play: android.widget.TextView get() = findViewById(R.id.tv_play)
val Activity.tv_time1: android.widget.TextView get() = findViewById(R.id.tv_time1)
val Activity.tv_time2: android.widget.TextView get() = findViewById(R.id.tv_time2)
val Activity.sb_music: android.widget.SeekBar get() = findViewById(R.id.sb_music)
val Activity.qib_play: com.qmuiteam.qmui.alpha.QMUIAlphaImageButton get() = findViewById(R.id.qib_play)
val Activity.qib_save: com.qmuiteam.qmui.alpha.QMUIAlphaTextView get() = findViewById(R.id.qib_save)
