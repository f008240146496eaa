// Stand-in for the kotlin-android-extensions synthetic accessors of layout fragment_sound_record.
package kotlinx.android.synthetic.main.fragment_sound_record

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import bian.sheng.san.R
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each read looks up the view and throws with no fragment view; the plugin caches views, returning
 * null then.
 */
val Fragment.fl: FrameLayout get() = view!!.findViewById<FrameLayout>(R.id.fl)!!
val Fragment.topBar: QMUITopBarLayout get() = view!!.findViewById<QMUITopBarLayout>(R.id.topBar)!!
val Fragment.tv_sound_record_duration: TextView get() = view!!.findViewById<TextView>(R.id.tv_sound_record_duration)!!
val Fragment.ib_sound_record: ImageButton get() = view!!.findViewById<ImageButton>(R.id.ib_sound_record)!!
val Fragment.fuzhi: Button get() = view!!.findViewById<Button>(R.id.fuzhi)!!
val Fragment.reset: Button get() = view!!.findViewById<Button>(R.id.reset)!!
val Fragment.ed_to_text: TextView get() = view!!.findViewById<TextView>(R.id.ed_to_text)!!
val Fragment.empty_view: QMUIEmptyView get() = view!!.findViewById<QMUIEmptyView>(R.id.empty_view)!!
