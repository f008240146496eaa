/*
 * Lets the user trim an audio file: it plays the file chosen through the "Model" extra or the
 * picker, and lets the user set a range on the crop view, then writes that range to a new mp3 with
 * FFmpeg. The crop view reports the range through onUpdateTime into mStartTime and mEndTime. The
 * seek bar, the 50 ms tick handler and save all read those two fields. Saving runs in a fixed
 * order: at least one second must be selected, then storage permission is asked for, then a video
 * ad is shown, and save only runs from adCloseCallBack.
 */
package bian.sheng.san.activty

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import bian.sheng.san.App
import bian.sheng.san.R
import bian.sheng.san.ad.AdActivity
import bian.sheng.san.util.FileUtils
import bian.sheng.san.util.MediaUtils
import bian.sheng.san.view.CropView

import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.MyPermissionsUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.IOException
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_crop.*

import org.jetbrains.anko.startActivity

class CropActivity : AdActivity(), CropView.Listener {

    /**
     * One player is reused for every chosen file; initMusic resets it before loading a new source.
     */
    private val mMediaPlayer: MediaPlayer = MediaPlayer()
    private var mIsPrepared: Boolean = false
    /**
     * Position saved by onPause while playing and restored by onResume. It stays 0 until a pause
     * happens during playback.
     */
    private var mMsec: Int = 0
    private var mIsTrackingTouch: Boolean = false

    private var mIsStartScheduled = false
    private var mScheduled: ScheduledThreadPoolExecutor? = null
    private lateinit var mMediaModel: MediaModel
    /**
     * Selection bounds in milliseconds of the source audio. mEndTime starts as the full duration
     * once the player is prepared.
     */
    private var mStartTime: Int = 0
    private var mEndTime: Int = 0
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_crop
    }

    /**
     * Runs on the main thread for each 50 ms tick. Seek bar progress is kept relative to
     * mStartTime. Once playback reaches mEndTime, the player is paused and rewound to the selection
     * start; a pause or a seek before the end is left where it is.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (mIsTrackingTouch) {
                return
            }
            val currentPosition = mMediaPlayer.currentPosition
            if (mMediaPlayer.isPlaying && currentPosition < mEndTime) {
                tv_play.text = "播放：" + MediaUtils.formatTime(currentPosition)
                sb_music.progress = currentPosition - mStartTime
            } else if (currentPosition >= mEndTime) {
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.pause()
                }
                mMediaPlayer.seekTo(mStartTime)
                qib_play.setImageResource(R.mipmap.ic_play)
                tv_play.text = "播放：" + MediaUtils.formatTime(mStartTime)
                sb_music.progress = 0
            }
        }
    }

    override fun init() {
        topBar.setTitle("裁剪")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        crop_view.setCropMusicResource(R.mipmap.ic_crop_video)
        crop_view.post {
            crop_view.refreshView()
        }
        // Without a model there is nothing to load, so the activity closes before the lateinit
        // mMediaModel would be read.
        val model = intent.getParcelableExtra<MediaModel>("Model")
        if (model == null) {
            finish()
            return
        }
        mMediaModel = model
        initMusic()

        ((findViewById<View>(Window.ID_ANDROID_CONTENT) as? ViewGroup)?.getChildAt(0) as? SwipeBackLayout)?.setEnableSwipeBack(
            false
        )
        crop_view.post { crop_view.refreshView() }
        // Only the first picked item is used. Picking the same path again does nothing. A new path
        // clears mIsPrepared so the prepared listener fills the labels and limits again for the
        // new duration.
        val resultLauncher =
            registerForActivityResult(MediaPickerContract()) {
                if (it.isPicker) {
                    val mediaModel = it.data[0]
                    if (mMediaModel.path != mediaModel.path) {
                        mMediaModel = mediaModel
                        mIsPrepared = false
                        initMusic()
                    }

                }
            }
        ll_music.setOnClickListener {
            resultLauncher.launch(
                MediaPickerParameter()
                    .audio()
            )
        }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun initMusic() {
        // reset returns a player that may already hold a source to its idle state, so
        // setDataSource is allowed on every call.
        mMediaPlayer.reset()
        try {
            mMediaPlayer.setDataSource(mMediaModel.path)
            mMediaPlayer.isLooping = false
            mMediaPlayer.prepare()
        } catch (e: IOException) {
            // Returning here skips attaching the listeners below for this call.
            showErrorTip(topBar, "音频有误或已被处理过！")
            return
        }
        mMediaPlayer.setOnPreparedListener {
            // The guard runs the setup once per loaded file. It fills all labels from the duration
            // and hands the duration to the crop view as its range.
            if (!mIsPrepared) {
                val totalTime = MediaUtils.formatTime(mMediaPlayer.duration)
                tv_crop.text = "已选：$totalTime"
                tv_play.text = "播放：00:00:00"
                tv_all.text = "全部：$totalTime"
                tv_time1.text = "00:00:00"
                tv_time2.text = totalTime
                sb_music.max = mMediaPlayer.duration
                sb_music.progress = 0
                crop_view.setListener(mMediaPlayer.duration, this)
                mEndTime = mMediaPlayer.duration
                mIsPrepared = true
            }
        }
        mMediaPlayer.setOnCompletionListener {
            qib_play.setImageResource(R.mipmap.ic_play)
        }

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = mMediaModel.name
        // Pausing leaves the 50 ms tick running. With the player stopped before mEndTime, the
        // handler simply leaves the UI unchanged.
        qib_play.setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                qib_play.setImageResource(R.mipmap.ic_play)
                mMediaPlayer.pause()
            } else {
                qib_play.setImageResource(R.mipmap.ic_pause)
                mMediaPlayer.start()
                startSchedule()
            }
        }

        sb_music.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress is relative to the selection start, so this label shows the offset into
                // the selection.
                tv_time1.text = MediaUtils.formatTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = false
                // The relative progress is turned back into an absolute position. For example,
                // progress 3000 with a start of 5000 seeks to 8000.
                mMediaPlayer.seekTo(sb_music.progress + mStartTime)
            }
        })
        qib_save.setOnClickListener {
            // Keeping the selection at 1000 ms or more means the whole-second -t value passed to
            // FFmpeg in save is at least 1.
            if ((mEndTime - mStartTime) < 1000) {
                showNormalTip(topBar, "裁剪时长最短1秒钟")
            } else {
                MyPermissionsUtils.requestPermissionsTurn(
                    this,
                    "需要存储权限，用于音频文件的保存，实现功能",
                    object : MyPermissionsUtils.HavePermissionListener {
                        override fun havePermission() {
                            showVideoAd()
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * stopSchedule(false) runs right after the flag is set, so it clears the flag and leaves a new
     * executor in mScheduled, which the !! below relies on. The flag is then set again, so the tick
     * runs once until onDestroy's stopSchedule(true) shuts it down.
     */
    private fun startSchedule() {
        if (!mIsStartScheduled) {
            mIsStartScheduled = true
            stopSchedule(false)
            mIsStartScheduled = true
            mScheduled!!.scheduleAtFixedRate(
                { mHandler.sendEmptyMessage(0) },
                0,
                50,
                TimeUnit.MILLISECONDS
            )
        }
    }

    private fun stopSchedule(isDestroy: Boolean) {
        if (mIsStartScheduled) {
            mIsStartScheduled = false
            try {
                if (mScheduled != null) {
                    mScheduled!!.shutdown()
                    mScheduled = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // A fresh executor is prepared unless the activity is being destroyed
                if (!isDestroy) {
                    mScheduled = ScheduledThreadPoolExecutor(2)
                }
            }
        }
    }

    /**
     * Only a changed start moves the player, so the user hears the selection from its new
     * beginning. The seek bar max becomes the selection length. For example, start 5000 and end
     * 20000 give a max of 15000, which matches the relative progress the handler writes.
     */
    override fun onUpdateTime(startTime: Int, endTime: Int) {
        if (mStartTime != startTime) {
            mStartTime = startTime
            mMediaPlayer.seekTo(startTime)
        }
        if (mEndTime != endTime) {
            mEndTime = endTime
        }
        tv_time2.text = MediaUtils.formatTime(mEndTime - mStartTime)
        tv_crop.text = "已选：" + tv_time2.text
        tv_play.text = "播放：" + MediaUtils.formatTime(mStartTime)

        sb_music.max = mEndTime - mStartTime
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // save is queued on the top bar's message queue instead of running inside the callback.
        topBar.post{
            save()
        }
    }

    private fun save() {
        showLoadingC("裁剪中")
        // The output gets a random file name in the app's audio folder, so earlier results are not
        // overwritten.
        val savePath = App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + ".mp3"
        val list = RxFFmpegCommandList()
        list.append("-i")
        list.append(mMediaModel.path)
        list.append("-ss")
        // Integer division drops the milliseconds. A selection from 5500 to 12800 becomes -ss 5 -t
        // 7, so the output can start and end slightly off the chosen bounds. Because -ss comes
        // after -i, FFmpeg treats it as an output option.
        list.append((mStartTime / 1000).toString())
        list.append("-t")
        list.append(((mEndTime - mStartTime) / 1000).toString())
        list.append(savePath)
        // The subscriber is kept in a field so onDestroy can dispose it if the activity closes
        // while FFmpeg is still running.
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            // On success, the new file is registered with the system media store and the screen
            // closes.
            override fun onFinish() {
                hideLoading()
                MediaUtils.refreshSystemMedia(mContext, savePath)
                Toast.makeText(this@CropActivity, "已保存$savePath", Toast.LENGTH_SHORT).show()
                Log.i("CropActivity", savePath)
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {

                println("Crop-progress: $progress")
            }

            override fun onCancel() {
                println("Crop-onCancel")
            }

            // On failure, the screen stays open, so the user can change the range and save again.
            override fun onError(message: String?) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(list.build()).subscribe(mRxFFmpegSubscriber!!)
    }

    companion object {

        /**
         * A null context is ignored. The extra key must match the "Model" key that init reads.
         */
        fun show(context: Context?, model: MediaModel) {
            if (context != null) {
                context.startActivity<CropActivity>(
                    "Model" to model
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mMediaPlayer.seekTo(mMsec)
    }

    override fun onPause() {
        // Only a pause during playback records a position. Otherwise mMsec keeps its last value,
        // which onResume seeks to.
        if (mMediaPlayer.isPlaying) {
            qib_play.setImageResource(R.mipmap.ic_play)
            mMsec = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    /**
     * The scheduler is stopped without creating a new executor, and queued ticks are removed,
     * before the player is released, so later ticks don't touch the released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopSchedule(true)
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        mRxFFmpegSubscriber?.dispose()
    }
}
