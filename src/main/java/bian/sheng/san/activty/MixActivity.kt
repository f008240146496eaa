/*
 * Lets the user pick several audio clips, trim each one with a crop bar, set a volume for each,
 * and mix them into one mp3. Picking rebuilds mMergeList with one MergeModel per chosen
 * MediaModel, and refreshView inflates one row per clip, each with its own MediaPlayer.
 * mMediaModelList, mMergeList and the rows in ll_music_list stay aligned by index, so a delete
 * removes the same index from all three. Saving checks every trim, asks for storage permission and
 * shows a video ad. When the ad closes, change() cuts each clip into a numbered temp file, one
 * FFmpeg job after another, and mix() then feeds those files to amix.
 */
package bian.sheng.san.activty

import android.Manifest
import android.graphics.Color
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import bian.sheng.san.App
import bian.sheng.san.R
import bian.sheng.san.ad.AdActivity
import bian.sheng.san.entity.MergeModel
import bian.sheng.san.util.FileUtils
import bian.sheng.san.util.MediaUtils
import bian.sheng.san.view.CropView1

import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.MyPermissionsUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.IOException

import kotlin.concurrent.thread

class MixActivity:AdActivity() {
    /**
     * Clips from the last pick, handed back to the picker as pickerData so it opens with the
     * current selection; kept index-aligned with mMergeList.
     */
    private val mMediaModelList = mutableListOf<MediaModel>()
    /**
     * Per-clip trim range, volume and preview player; its order sets the temp file numbers and the
     * amix input order.
     */
    private val mMergeList = mutableListOf<MergeModel>()
    /**
     * Subscriber of the FFmpeg job currently running; replaced at every step so onDestroy can
     * dispose it.
     */
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber?=null
    /**
     * Filled by change() in clip order, read by mix() as its inputs, and deleted after a
     * successful mix.
     */
    private val mTempPaths = mutableListOf<String>()

    override fun getContentViewId(): Int {
        return R.layout.activity_mix
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("混合")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        // The type check keeps the cast on the next line from failing when the root child is some
        // other layout.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }
        initEvent()
        showSecondPageAd_TwoBanner(findViewById<FrameLayout>(R.id.bannerView), findViewById<ViewGroup>(R.id.bannerView2))
    }

    private fun initEvent() {
        // registerForActivityResult has to run before the activity is started, so the launcher is
        // made once here and reused by the click listener.
        val pickerAudio = registerForActivityResult(MediaPickerContract()) {
            // A cancelled pick leaves the current clips and rows untouched.
            if (it.isPicker) {
                mMediaModelList.clear()
                mMediaModelList.addAll(it.data)

                // The rows are rebuilt with new players, so the old ones are released.
                for (mergeModel in mMergeList) mergeModel.mediaPlayer?.release()
                mMergeList.clear()
                for (mediaModel in mMediaModelList) {
                    mMergeList.add(MergeModel(mediaModel))
                }
                refreshView()
            }
        }
        findViewById<LinearLayout>(R.id.ll_music).setOnClickListener {
            pickerAudio.launch(
                MediaPickerParameter()
                    .audio()
                    .max(5)
                    .pickerData(mMediaModelList)
            )
        }
        findViewById<QMUIAlphaTextView>(R.id.qib_save).setOnClickListener {
            // Every clip must span at least 1000 ms; for example, start 2000 and end 2800 gives
            // 800, which blocks the save.
            var canSave = true
            for (model in mMergeList) {
                if (model.endTime - model.startTime < 1000) {
                    canSave = false
                }
            }
            if (!canSave) {
                showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar),"裁剪时长最短1秒钟")
                return@setOnClickListener
            }
            // Permission leads only to the ad; the mixing itself starts from adCloseCallBack.
            MyPermissionsUtils.requestPermissionsTurn(
                this,
                "",
                object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        showVideoAd()
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    private fun refreshView() {
        findViewById<LinearLayout>(R.id.ll_music_list).removeAllViews()
        for ((index, mergeModel) in mMergeList.withIndex()) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_music1, findViewById<LinearLayout>(R.id.ll_music_list), false)
            // Odd rows get the second set of slider images and colour, so neighbouring rows look
            // different.
            if (index % 2 == 1) {
                view.findViewById<CropView1>(R.id.crop_view1).setCropMusicResource(R.mipmap.ic_crop_music2)
                view.findViewById<CropView1>(R.id.crop_view1).setCropLeftResource(R.mipmap.ic_crop_slider_left2)
                view.findViewById<CropView1>(R.id.crop_view1).setCropRightResource(R.mipmap.ic_crop_slider_right2)
                view.findViewById<CropView1>(R.id.crop_view1).setViewColor(Color.parseColor("#FB476A"))
            }
            // Posted so the crop view redraws on a later pass of the main loop, after the row has
            // been added below.
            view.findViewById<CropView1>(R.id.crop_view1).post {
                view.findViewById<CropView1>(R.id.crop_view1).refreshView()
            }
            view.findViewById<TextView>(R.id.tv_title1).text = mergeModel.mediaModel.name
            val mediaPlayer = MediaPlayer()
            try {
                mediaPlayer.setDataSource(mergeModel.mediaModel.path)
                mediaPlayer.isLooping = false
                mediaPlayer.prepare()
            } catch (e: IOException) {
                // The clip keeps its row, but with no length it blocks the save until deleted.
                showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar),"音频有误或已被处理过！")
            }
            mediaPlayer.setOnPreparedListener {
                // The guard makes this setup run only once per MergeModel.
                if (!mergeModel.isPrepared) {
                    view.findViewById<TextView>(R.id.tv_time1).text = "00:00:00"
                    view.findViewById<TextView>(R.id.tv_time2).text = MediaUtils.formatTime(it.duration)
                    // The crop times reach this callback in milliseconds, the same unit as
                    // duration, which formatTime also receives.
                    view.findViewById<CropView1>(R.id.crop_view1).setListener(
                        it.duration
                    ) { cropLeftTime, cropRightTime ->
                        if (mergeModel.startTime != cropLeftTime) {
                            mergeModel.startTime = cropLeftTime
                            // Seeking to the new start makes the preview begin at the trimmed
                            // start; moving only the end needs no seek.
                            mergeModel.mediaPlayer?.seekTo(mergeModel.startTime)
                        }
                        if (mergeModel.endTime != cropRightTime) {
                            mergeModel.endTime = cropRightTime
                        }
                        view.findViewById<TextView>(R.id.tv_time1).text = MediaUtils.formatTime(cropLeftTime)
                        view.findViewById<TextView>(R.id.tv_time2).text = MediaUtils.formatTime(cropRightTime)
                    }
                    // Until the user drags, the clip is used in full, from 0 to its whole
                    // duration.
                    mergeModel.endTime = it.duration
                    mergeModel.isPrepared = true
                }
            }
            // Playback stopped on its own, so the button shows play again.
            mediaPlayer.setOnCompletionListener {
                view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.ic_play1)
            }
            // Stored on the model so the other rows, onPause, onDestroy and a new pick can reach
            // and release this player.
            mergeModel.mediaPlayer = mediaPlayer

            view.findViewById<QMUIAlphaImageButton>(R.id.qib_delete1).setOnClickListener {
                if (mergeModel.mediaPlayer?.isPlaying == true) {
                    mergeModel.mediaPlayer?.pause()
                }
                mergeModel.mediaPlayer?.release()
                // The index is looked up at click time, not taken from the loop, because earlier
                // deletes shift rows: after row 0 of three is removed, the old row 2 sits at index
                // 1.
                val indexOf = mMergeList.indexOf(mergeModel)
                mMediaModelList.removeAt(indexOf)
                mMergeList.removeAt(indexOf)
                findViewById<LinearLayout>(R.id.ll_music_list).removeViewAt(indexOf)

                // Mixing needs at least two clips, so with fewer left the save controls are
                // hidden.
                if (findViewById<LinearLayout>(R.id.ll_music_list).childCount < 2) {
                    findViewById<LinearLayout>(R.id.ll_mix_save).visibility = View.GONE
                    findViewById<QMUIAlphaTextView>(R.id.qib_save).visibility = View.GONE
                }
                // Dividers are reset so the new first row has none.
                refreshLine()

            }
            view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setOnClickListener {
                // Every other playing clip is paused and its icon reset, so only one preview plays
                // at a time.
                for ((index2, mergeModel2) in mMergeList.withIndex()) {
                    if (mergeModel2 != mergeModel) {
                        if (mergeModel2.mediaPlayer?.isPlaying == true) {
                            mergeModel2.mediaPlayer?.pause()
                            findViewById<LinearLayout>(R.id.ll_music_list).getChildAt(index2)
                                .findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.ic_play1)
                        }
                    }
                }
                if (mergeModel.mediaPlayer?.isPlaying == true) {
                    mergeModel.mediaPlayer?.pause()
                    view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.ic_play1)
                } else {
                    mergeModel.mediaPlayer?.start()
                    view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.ic_pause1)
                }
            }
            view.findViewById<SeekBar>(R.id.sb_volume1).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The percentage is stored as a factor for the FFmpeg volume filter: progress
                    // 50 becomes 0.5.
                    mergeModel.volume = progress/100F
                    view.findViewById<TextView>(R.id.tv_volume_p1).text = "$progress%"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            // A divider shows only above rows after the first.
            view.findViewById<View>(R.id.v_line).visibility = if (index>0) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_music_list).addView(view)
        }

        // The same two-clip rule as in the delete handler, applied after a rebuild.
        if (findViewById<LinearLayout>(R.id.ll_music_list).childCount >= 2) {
            findViewById<LinearLayout>(R.id.ll_mix_save).visibility = View.VISIBLE
            findViewById<QMUIAlphaTextView>(R.id.qib_save).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_mix_save).visibility = View.GONE
            findViewById<QMUIAlphaTextView>(R.id.qib_save).visibility = View.GONE
        }
    }

    private fun refreshLine() {
        val childCount = findViewById<LinearLayout>(R.id.ll_music_list).childCount
        for (index in 0 until childCount) {
            findViewById<LinearLayout>(R.id.ll_music_list).getChildAt(index)
                .findViewById<View>(R.id.v_line)
                .visibility = if (index>0) View.VISIBLE else View.GONE
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posted so saving starts only after the ad-close handling has finished.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            save()
        }
    }

    private fun save() {
        showLoadingC("混合中")
        // Cleared so paths from an earlier, failed save are not mixed in again.
        mTempPaths.clear()
        change(0)
    }

    private fun change(position: Int) {
        // Temp files are named by position (temp0.mp3, temp1.mp3, …) in the cache directory and
        // are overwritten on each save.
        val targetPath = App.getContext().getCacheTempPath() + "/temp$position.mp3"
        mTempPaths.add(targetPath)
        val mergeModel = mMergeList[position]
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(mergeModel.mediaModel.path)
        rxFFmpegCommandList.append("-ss")
        // Integer division cuts both values to whole seconds: start 2500 and end 7900 give -ss 2
        // and -t 5.
        rxFFmpegCommandList.append((mergeModel.startTime / 1000).toString())
        rxFFmpegCommandList.append("-t")
        rxFFmpegCommandList.append(((mergeModel.endTime - mergeModel.startTime) / 1000).toString())
        rxFFmpegCommandList.append("-af")
        rxFFmpegCommandList.append("volume=${mergeModel.volume}")
        rxFFmpegCommandList.append(targetPath)
        // Each job's onFinish starts the next one; onError only hides the loader, so the chain
        // stops and mix() never runs.
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // With three clips the calls run change(0), change(1), change(2) and then mix().
                if (position+1>=mMergeList.size) {
                    mix()
                } else {
                    change(position+1)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Mix-change-progress: $progress")
            }

            override fun onCancel() {
                println("Mix-change-onCancel")
            }

            override fun onError(message: String?) {
                hideLoading()
                showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar),"音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(rxFFmpegCommandList.build())
            .safeSubscribe(mRxFFmpegSubscriber!!)
    }

    private fun mix() {
        // The result goes to the audio directory under a random name, so earlier mixes are not
        // overwritten.
        val targetPath = App.getContext().getAudioPath() + "/" + FileUtils.getRandomFileName()+ ".mp3"
        val rxFFmpegCommandList = RxFFmpegCommandList()
        for (tempPath in mTempPaths) {
            rxFFmpegCommandList.append("-i")
            rxFFmpegCommandList.append(tempPath)
        }
        rxFFmpegCommandList.append("-filter_complex")
        // amix gets one input per temp file; with rb_mix1 checked the output lasts as long as the
        // longest input, otherwise it ends with the shortest.
        rxFFmpegCommandList.append("amix=inputs=${mTempPaths.size}:duration=${if (findViewById<RadioButton>(R.id.rb_mix1).isChecked) { "longest" } else { "shortest" } }")
        rxFFmpegCommandList.append("-f")
        rxFFmpegCommandList.append("mp3")
        rxFFmpegCommandList.append(targetPath)
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // Temp files are deleted off the main thread, and the UI steps then go back to it
                // through runOnUiThread.
                thread {
                    for (tempPath in mTempPaths) {
                        FileUtils.delFile(tempPath)
                    }
                    runOnUiThread {
                        hideLoading()
                        MediaUtils.refreshSystemMedia(mContext, targetPath)
                        Toast.makeText(this@MixActivity, "已保存", Toast.LENGTH_SHORT).show()
                        // The activity closes only after the file is saved and the media refresh
                        // has been called.
                        finish()
                    }
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Mix-progress: $progress")
            }

            override fun onCancel() {
                println("Mix-onCancel")
            }

            // On failure the temp files stay in the cache until the next save overwrites them.
            override fun onError(message: String?) {
                hideLoading()
                showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar),"音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(rxFFmpegCommandList.build())
            .safeSubscribe(mRxFFmpegSubscriber!!)
    }

    override fun onPause() {
        super.onPause()
        // Rows line up with mMergeList, so the same index finds the button whose icon must be
        // reset.
        for ((index, mergeModel) in mMergeList.withIndex()) {
            if (mergeModel.mediaPlayer?.isPlaying == true) {
                mergeModel.mediaPlayer?.pause()
                findViewById<LinearLayout>(R.id.ll_music_list).getChildAt(index)
                    .findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                    .setImageResource(R.mipmap.ic_play1)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops callbacks from a running FFmpeg job into this closed screen, and every
        // preview player is released.
        mRxFFmpegSubscriber?.dispose()
        for (mergeModel in mMergeList) mergeModel.mediaPlayer?.release()
    }
}
