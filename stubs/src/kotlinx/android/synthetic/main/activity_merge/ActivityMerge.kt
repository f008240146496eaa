// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_merge.
package kotlinx.android.synthetic.main.activity_merge

import android.app.Activity
import bian.sheng.san.R

/**
 * Reads call findViewById each time; the plugin caches found views instead.
 */
val Activity.topBar: com.qmuiteam.qmui.widget.QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.ll_music: android.widget.LinearLayout get() = findViewById(R.id.ll_music)
val Activity.ll_music_list: android.widget.LinearLayout get() = findViewById(R.id.ll_music_list)
val Activity.qib_save: com.qmuiteam.qmui.alpha.QMUIAlphaTextView get() = findViewById(R.id.qib_save)
val Activity.bannerView: android.widget.FrameLayout get() = findViewById(R.id.bannerView)
val Activity.bannerView2: android.widget.FrameLayout get() = findViewById(R.id.bannerView2)
