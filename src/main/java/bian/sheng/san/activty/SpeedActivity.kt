/*
 * Plays a chosen audio file, lets the user crop a range with CropView and pick a speed multiplier
 * and a tone shift, then turns the range into a new MP3 with FFmpeg. A 50 ms executor tick posts
 * to a main-thread Handler, which moves the seek bar relative to mStartTime and rewinds at
 * mEndTime. CropView reports the range through onUpdateTime, which sets mStartTime and mEndTime.
 * Saving first asks for storage permission and shows an ad, and the work starts when the ad
 * closes. A tone change runs first, writing to a cache file when a speed pass follows, and
 * changeSpeed then writes the final file.
 */
package bian.sheng.san.activty

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import android.widget.SeekBar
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

import kotlinx.android.synthetic.main.activity_speed.*

import org.jetbrains.anko.internals.AnkoInternals

class SpeedActivity : AdActivity(), CropView.Listener {

    companion object {

        /**
         * Starts this screen with the model under the "Model" extra that init reads back; a null
         * context does nothing.
         */
        fun show(context: Context?, model: MediaModel) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, SpeedActivity::class.java, arrayOf("Model" to model))
            }
        }

    }

    /**
     * Position saved by onPause while playing and restored by onResume; it is 0 until the first
     * pause.
     */
    private var mMsec = 0
    /**
     * Crop bounds in milliseconds; the end is set to the full duration once the player is
     * prepared.
     */
    private var mEndTime = 0
    private var mStartTime = 0
    private var mIsStartScheduled = false
    private var mIsTrackingTouch = false
    private var mIsPrepared = false
    /**
     * Created by stopSchedule(false) and shut down by stopSchedule; it is null before the first
     * play and after destroy.
     */
    private var mScheduled: ScheduledThreadPoolExecutor? = null
    private val mMediaPlayer = MediaPlayer()
    /**
     * Tick messages arrive here on the main thread; nothing is updated while the user drags the
     * seek bar, so the drag is not overwritten.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (mIsTrackingTouch) return
            val position = mMediaPlayer.currentPosition
            if (mMediaPlayer.isPlaying && position < mEndTime) {
                tv_play.text = "播放：${MediaUtils.formatTime(position)}"
                // The seek bar covers only the crop range, so the progress is an offset: start
                // 10000 and position 12500 give progress 2500.
                sb_music.progress = position - mStartTime
            } else if (position >= mEndTime) {
                // At or past the crop end, playback stops and rewinds to mStartTime, so play only
                // ever covers the selected range. A pause or a seek before the end stays put.
                if (mMediaPlayer.isPlaying) mMediaPlayer.pause()
                mMediaPlayer.seekTo(mStartTime)
                qib_play.setImageResource(R.mipmap.ic_play)
                tv_play.text = "播放：${MediaUtils.formatTime(mStartTime)}"
                sb_music.progress = 0
            }
        }

    }
    private lateinit var mMediaModel: MediaModel

    private val mSpeedData = arrayListOf(0, 0.5f, 0.75f, 1.5f, 2.0f) //变速倍数。小于1就是减速
    private var mSpeedPosition = 0      //变速值。0代表不变速
    private var mTone = 0               //音调升降，范围-10到10
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    override fun getContentViewId() = R.layout.activity_speed

    /**
     * A model missing from the intent finishes the screen before the player or any listener is set
     * up.
     */
    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // When the content root is a SwipeBackLayout, its swipe-back gesture is turned off.
        if (findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) is SwipeBackLayout)
            (findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        topBar.setTitle("变速")
        crop_view.setCropMusicResource(R.mipmap.ic_crop_video)
        crop_view.post { crop_view.refreshView() }
        val model = intent.getParcelableExtra<MediaModel>("Model") ?: run {
            finish()
            return
        }
        mMediaModel = model
        initMusic()
        initEvent()
        crop_view.post { crop_view.refreshView() }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    /**
     * Prepares the player synchronously; on an IOException it shows the tip and returns before any
     * listener or button is wired for this source.
     */
    private fun initMusic() {
        mMediaPlayer.reset()
        try {
            mMediaPlayer.setDataSource(mMediaModel.path)
            mMediaPlayer.isLooping = false
            mMediaPlayer.prepare()
        } catch (e: IOException) {
            showErrorTip(topBar, "音频有误或已被处理过！")
            return
        }
        mMediaPlayer.setOnPreparedListener {
            // The flag limits the label and seek-bar setup to one run per source; initEvent clears
            // it when a different file is picked.
            if (!mIsPrepared) {
                val time = MediaUtils.formatTime(mMediaPlayer.duration)
                tv_crop.text = "已选：$time"
                tv_play.text = "播放：00:00:00"
                tv_all.text = "全部：$time"
                tv_time1.text = "00:00:00"
                tv_time2.text = time
                sb_music.max = mMediaPlayer.duration
                sb_music.progress = 0
                // Registers this activity with CropView, which then reports range changes through
                // onUpdateTime.
                crop_view.setListener(mMediaPlayer.duration, this)
                mEndTime = mMediaPlayer.duration
                mIsPrepared = true
            }
        }
        mMediaPlayer.setOnCompletionListener {
            qib_play.setImageResource(R.mipmap.ic_play)
        }
        tv_title.text = mMediaModel.name
        // Each press to play calls startSchedule, but the tick is created only on the first one
        // and then runs until destroy.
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
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_time1.text = MediaUtils.formatTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mIsTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mIsTrackingTouch = false
                // Turns the range-relative progress back into an absolute position: start 3000 and
                // progress 1200 seek to 4200.
                mMediaPlayer.seekTo(mStartTime + sb_music.progress)
            }
        })
        qib_save.setOnClickListener {
            // Saving needs a speed or tone change and a range of at least 1000 ms, so start 2000
            // and end 2800 are refused.
            if (mTone == 0 && mSpeedPosition == 0) {
                showNormalTip(topBar, "未改变，无需保存")
                return@setOnClickListener
            }
            if (mEndTime - mStartTime < 1000) {
                showNormalTip(topBar, "裁剪时长最短1秒钟")
                return@setOnClickListener
            }
            // Once storage permission is granted the video ad shows, and the FFmpeg work begins in
            // adCloseCallBack.
            MyPermissionsUtils.requestPermissionsTurn(this, "需要存储权限，用于音频文件的保存，实现功能", object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    showVideoAd()
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun initEvent() {
        // Picking the file already loaded changes nothing; a different path replaces the model and
        // reloads the player.
        val launcher = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker()) {
                val model = it.getData()[0]
                if (!mMediaModel.path.equals(model.path)) {
                    mMediaModel = model
                    mIsPrepared = false
                    initMusic()
                }
            }
        }
        ll_music.setOnClickListener {
            launcher.launch(MediaPickerParameter().audio())
        }
        // The speed buttons step the index into mSpeedData and disable themselves at the end they
        // reach.
        qib_reduce_speed.setOnClickListener {
            mSpeedPosition--
            tv_speed_v.text = ("" + mSpeedData[mSpeedPosition])
            qib_add_speed.isEnabled = true
            if (mSpeedPosition == 0) {
                qib_reduce_speed.isEnabled = false
            }
        }
        qib_add_speed.setOnClickListener {
            mSpeedPosition++
            tv_speed_v.text = ("" + mSpeedData[mSpeedPosition])
            qib_reduce_speed.isEnabled = true
            if (mSpeedPosition == mSpeedData.size - 1) {
                qib_add_speed.isEnabled = false
            }
        }
        // The tone buttons step by 1 and disable themselves at -10 and 10.
        qib_reduce_tone.setOnClickListener {
            mTone--
            tv_tone_v.text = "$mTone"
            qib_add_tone.isEnabled = true
            if (mTone == -10) {
                qib_reduce_tone.isEnabled = false
            }
        }
        qib_add_tone.setOnClickListener {
            mTone++
            tv_tone_v.text = "$mTone"
            qib_reduce_tone.isEnabled = true
            if (mTone == 10) {
                qib_add_tone.isEnabled = false
            }
        }
    }

    private fun startSchedule() {
        if (!mIsStartScheduled) {
            // The flag must be true before stopSchedule, or stopSchedule does nothing and
            // mScheduled stays null for the !! below. stopSchedule clears the flag, so it is set
            // again: the tick then runs until onDestroy's stopSchedule(true) shuts it down.
            mIsStartScheduled = true
            stopSchedule(false)
            mIsStartScheduled = true
            mScheduled!!.scheduleAtFixedRate({ mHandler.sendEmptyMessage(0) }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Does nothing unless a tick is running. It shuts down the current executor, and outside
     * destroy the finally block creates a new two-thread one for startSchedule to use.
     */
    private fun stopSchedule(isDestroy: Boolean) {
        if (mIsStartScheduled) {
            mIsStartScheduled = false
            try {
                mScheduled?.let {
                    it.shutdown()
                    mScheduled = null
                }
                if (isDestroy) return
            } catch (e: Exception) {
                e.printStackTrace()
                if (isDestroy) return
            } finally {
                if (!isDestroy) {
                    mScheduled = ScheduledThreadPoolExecutor(2)
                }
            }
        }
    }

    /**
     * Playback seeks only when the start moves, so dragging the end leaves the play position
     * alone. The seek bar max becomes the range length: start 3000 and end 8000 give max 5000.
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
        tv_crop.text = "已选：${tv_time2.text}"
        tv_play.text = "播放：${MediaUtils.formatTime(mStartTime)}"
        sb_music.max = mEndTime - mStartTime
    }

    /**
     * Posted to topBar so the work runs on the main thread after the ad callback returns. A tone
     * change goes first and chains into the speed pass itself.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            if (mTone != 0) changeTone()
            else changeSpeed()
        }
    }

    /**
     * Cuts the range with -ss and -t in whole seconds by integer division, so start 2500 and
     * length 3900 ms become 2 and 3. For tone 3, asetrate becomes 48000*2^(3/12) ≈ 57082 and
     * atempo becomes 1/2^(0.25) ≈ 0.84.
     */
    private fun changeTone() {
        showLoadingC("变调中")
        // Without a speed change this pass writes the final file to the audio folder; otherwise it
        // writes a cache file that changeSpeed reads.
        val savePath: String = if (mSpeedPosition == 0) App.getContext().getAudioPath() + "/${FileUtils.getRandomFileName()}.mp3"
        else App.getContext().getCacheTempPath() + "/${FileUtils.getRandomFileName()}.mp3"
        // aresample先统一到48000，asetrate改变音调，atempo按相反比例调整，使时长保持不变
        val command = RxFFmpegCommandList()
            .append("-i")
            .append(mMediaModel.path)
            .append("-ss")
            .append((mStartTime / 1000).toString())
            .append("-t")
            .append(((mEndTime - mStartTime) / 1000).toString())
            .append("-filter_complex")
            .append("aresample=48000,asetrate=48000*2^($mTone/12),atempo=1/2^($mTone/12)")
            .append(savePath)
            .build()
        // Kept in a field so onDestroy can dispose a command that is still running.
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                hideLoading()
                // With no speed change the tone output is the result, so it is registered with the
                // media store and the screen closes.
                if (mSpeedPosition == 0) {
                    MediaUtils.refreshSystemMedia(mContext, savePath)
                    Toast.makeText(this@SpeedActivity, "已保存", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    changeSpeed(savePath)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Speed-Change-Tone-progress: $progress")
            }

            override fun onCancel() {
                println("Speed-Change-Tone-onCancel")
            }

            override fun onError(message: String) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }

        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(mRxFFmpegSubscriber)
    }

    /**
     * Called with no path when only the speed changes, and with the cache file from changeTone
     * when the tone changed too.
     */
    private fun changeSpeed(path: String? = null) {
        showLoadingC("变速中")
        val savePath = App.getContext().getAudioPath() + "/${FileUtils.getRandomFileName()}.mp3"
        val list = RxFFmpegCommandList()
        // An empty or null path means no tone pass ran, so the source file is the input, cut to
        // the selected range before the speed change (input options, ahead of -i).
        if (path.isNullOrEmpty()) list.append("-ss").append((mStartTime / 1000).toString())
            .append("-t").append(((mEndTime - mStartTime) / 1000).toString()).append("-i").append(mMediaModel.path)
        else list.append("-i").append(path)
        // The index is at least 1 here: a save with both values unchanged is refused, and a
        // tone-only save finishes in changeTone. So atempo gets 0.5, 0.75, 1.5 or 2.0, never 0.
        val command = list
            .append("-filter_complex")
            .append("atempo=${mSpeedData[mSpeedPosition]}")
            .append(savePath)
            .build()
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                hideLoading()
                // Deletes the tone pass's intermediate file once the final one exists.
                FileUtils.delFile(path)
                MediaUtils.refreshSystemMedia(mContext, savePath)
                Toast.makeText(this@SpeedActivity, "已保存", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Speed-progress: $progress")
            }

            override fun onCancel() {
                println("Speed-onCancel")
            }

            override fun onError(message: String) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }

        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(mRxFFmpegSubscriber)
    }

    override fun onResume() {
        super.onResume()
        // Puts the player back at the position saved on pause, or 0 if none was saved.
        mMediaPlayer.seekTo(mMsec)
    }

    /**
     * The position is saved only when playing, so a paused player keeps the earlier mMsec.
     */
    override fun onPause() {
        if (mMediaPlayer.isPlaying) {
            qib_play.setImageResource(R.mipmap.ic_play)
            mMsec = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    /**
     * Stops the tick and drops queued messages before the player is released, so handleMessage
     * cannot read a released player, then disposes any running FFmpeg command.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopSchedule(true)
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        mRxFFmpegSubscriber?.dispose()
    }

}
