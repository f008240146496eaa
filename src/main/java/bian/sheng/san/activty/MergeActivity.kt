/*
 * Lets the user pick up to two audio clips, trim each one, set its volume, and join them into one
 * MP3. Picking rebuilds mMergeList with one MergeModel per clip. refreshView then inflates a row
 * per model, each with its own MediaPlayer, crop slider and volume bar, and their listeners write
 * the chosen start, end and volume back into that model. Saving checks that each trim is at least
 * one second, asks for storage permission and shows an ad. When the ad closes, change trims the
 * clips in list order into cache files through FFmpeg, one at a time, and merge then joins those
 * files into the audio folder.
 */
package bian.sheng.san.activty

import android.Manifest
import android.graphics.Color
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher

import bian.sheng.san.R
import bian.sheng.san.ad.AdActivity
import bian.sheng.san.entity.MergeModel
import bian.sheng.san.util.FileUtils
import bian.sheng.san.util.MediaUtils
import bian.sheng.san.view.CropView1
import bian.sheng.san.App

import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.MyPermissionsUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.IOException

import kotlinx.android.synthetic.main.activity_merge.*

class MergeActivity:AdActivity() {
    // Clips from the picker, kept index-parallel with mMergeList so that one row index removes the
    // same clip from both lists.
    private val mMediaModelList=ArrayList<MediaModel>()
    // One MergeModel per picked clip, in the same order as the rows in ll_music_list; a model's
    // index is also its row view's index.
    private val mMergeList=ArrayList<MergeModel>()
    override fun getContentViewId(): Int {
        return R.layout.activity_merge
    }

    override fun init() {
        topBar.setTitle("音频拼接")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Swipe-back is turned off only when the content's first child is a SwipeBackLayout.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                ?.let { (it as SwipeBackLayout).setEnableSwipeBack(false) }
        }
        initEvent()
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }
    private fun initEvent(){
        val launcher: ActivityResultLauncher<MediaPickerParameter> =
            registerForActivityResult(
                MediaPickerContract()
            ) { result ->
                when {
                    // Only a picked result is handled; any other result leaves the current clips
                    // and rows as they are.
                    result.isPicker -> {
                        mMediaModelList.clear()
                        mMediaModelList.addAll(result.data)
                        // The rows are rebuilt with new players, so the old ones are released.
                        for (mergeModel in mMergeList) mergeModel.mediaPlayer?.release()
                        mMergeList.clear()
                        // Each picked clip gets a fresh MergeModel, so trims and volumes from an
                        // earlier pick are not kept.
                        for(mediaModel in mMediaModelList){
                            mMergeList.add(MergeModel(mediaModel))
                        }
                        refreshView()
                    }
                }
            }
        ll_music.setOnClickListener {
            //最多选择两个音频
            val parameter = MediaPickerParameter().audio().max(2).pickerData(mMediaModelList)
            launcher.launch(parameter)
        }

        qib_save.setOnClickListener {
            // The save goes ahead only if every clip keeps at least 1000 ms between start and end;
            // a clip trimmed to 2500–3200 ms spans 700 ms, so only the tip is shown.
            var sure=true
            for (mergeModel in mMergeList){
                if(mergeModel.endTime-mergeModel.startTime < 1000){
                    sure=false
                }
            }
            if(sure){
                MyPermissionsUtils.requestPermissionsTurn(
                    activity,
                    "需要存储权限，用于音频文件的保存，实现功能",
                    object : MyPermissionsUtils.HavePermissionListener {
                        override fun havePermission() {
                            // The actual save starts from adCloseCallBack; a refused permission
                            // does nothing.
                            showVideoAd()
                        }

                        override fun noPermission() {}
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }else{
                showNormalTip(topBar,"裁剪时长最短1秒钟")
            }
        }
    }

    private fun refreshView(){
        // Rows are rebuilt from scratch on each call, so each row's index matches its model's
        // index in mMergeList.
        ll_music_list.removeAllViews()
        for((i,mergeModel) in mMergeList.withIndex()){
            val view:View=
                LayoutInflater.from(this).inflate(R.layout.item_music, ll_music_list,false)
            // Odd rows (the second, fourth and so on) take the second set of slider images and the
            // second color.
            if(i%2==1){
                view.findViewById<CropView1>(R.id.crop_view1).setCropMusicResource(R.mipmap.ic_crop_music2)
                view.findViewById<CropView1>(R.id.crop_view1).setCropLeftResource(R.mipmap.ic_crop_slider_left2)
                view.findViewById<CropView1>(R.id.crop_view1).setCropRightResource(R.mipmap.ic_crop_slider_right2)
                view.findViewById<CropView1>(R.id.crop_view1).setViewColor(Color.parseColor("#FB476A"))
            }
            // Posted so the crop view redraws after the row has been attached.
            view.findViewById<CropView1>(R.id.crop_view1).post {
                view.findViewById<CropView1>(R.id.crop_view1).refreshView()
            }
            //音频名
            view.findViewById<TextView>(R.id.tv_title1).text = mergeModel.mediaModel.name
            // Each row owns its player, which is prepared synchronously here and stored on the
            // model so that other rows, onPause and onDestroy can reach it.
            val player=MediaPlayer()
            try {
                player.setDataSource(mergeModel.mediaModel.path)
                player.isLooping=false
                player.prepare()
            } catch (e: IOException) {
                // The clip keeps its row, but with no length it blocks the save until deleted.
                showErrorTip(topBar,"音频有误或已被处理过！")
            }
            player.setOnPreparedListener {
                // The isPrepared flag makes the slider setup and the initial end time run once per
                // model, however many prepared callbacks arrive.
                if (!mergeModel.isPrepared){//准备好后
                    //获取最大时间
                    view.findViewById<TextView>(R.id.tv_time1).text = "00:00:00"
                    view.findViewById<TextView>(R.id.tv_time2).text = MediaUtils.formatTime(player.duration)
                    // The slider reports times in the player's millisecond range; moving the start
                    // also seeks the player, so playback begins at the new cut.
                    view.findViewById<CropView1>(R.id.crop_view1).setListener(player.duration) { startTime, endTime ->
                        if (mergeModel.startTime!=startTime){
                            mergeModel.startTime=startTime
                            mergeModel.mediaPlayer?.seekTo(startTime)
                        }
                        if (mergeModel.endTime!=endTime){
                            mergeModel.endTime=endTime
                        }
                        view.findViewById<TextView>(R.id.tv_time1).text = MediaUtils.formatTime(startTime)
                        view.findViewById<TextView>(R.id.tv_time2).text = MediaUtils.formatTime(endTime)
                    }
                    // The end starts at the full length, so an untouched clip is saved whole.
                    mergeModel.endTime=player.duration
                    mergeModel.isPrepared=true
                }
            }
            player.setOnCompletionListener {
                view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setImageResource(R.mipmap.ic_play1)
            }
            mergeModel.mediaPlayer= player


            // Deletion looks up the model's current index, because earlier deletions shift
            // positions: with rows A, B, C and A deleted, B is at index 0.
            view.findViewById<QMUIAlphaImageButton>(R.id.qib_delete1).setOnClickListener {
                if(mergeModel.mediaPlayer?.isPlaying == true){
                    mergeModel.mediaPlayer?.pause()
                }
                mergeModel.mediaPlayer?.release()
                val index=mMergeList.indexOf(mergeModel)
                mMediaModelList.removeAt(index)
                mMergeList.removeAt(index)
                ll_music_list.removeViewAt(index)
                // With fewer than two rows left, the save button is hidden again, matching the
                // rule at the end of refreshView.
                if(ll_music_list.childCount<2){
                    qib_save.visibility=View.GONE
                }
            }
            view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setOnClickListener {
                //关闭其他音频
                for((i1,mergeModel2) in mMergeList.withIndex()){
                    if(mergeModel2 !=mergeModel){
                        if(mergeModel2.mediaPlayer?.isPlaying == true){
                            mergeModel2.mediaPlayer?.pause()
                            //联动其他音频的按钮
                            ll_music_list.getChildAt(i1).findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                                .setImageResource(R.mipmap.ic_play1)
                        }
                    }
                }
                //切换自己音频的播放状态
                if (mergeModel.mediaPlayer?.isPlaying == true) {
                    mergeModel.mediaPlayer?.pause()
                    view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.ic_play1)
                }else{
                    mergeModel.mediaPlayer?.start()
                    view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.ic_pause1)
                }
            }

            view.findViewById<SeekBar>(R.id.sb_volume1).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // The seek bar's progress becomes the gain for FFmpeg's volume filter, so 75
                    // gives volume=0.75.
                    mergeModel.volume=progress/100F
                    view.findViewById<TextView>(R.id.tv_volume_p1).text=progress.toString()+"%"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {


                }

            })


            ll_music_list.addView(view)
        }
        // Save is offered only when at least two rows exist.
        if(ll_music_list.childCount>=2){
            qib_save.visibility=View.VISIBLE
        }else{
            qib_save.visibility=View.GONE
        }
    }




    // Saving starts only after the ad closes, and the post runs save on the UI thread after the
    // current callback returns.
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            save()
        }
    }

    // Paths of the trimmed clips in list order; merge joins them in this order and deletes them
    // afterwards.
    private val mTempPaths=ArrayList<String>()

    private  fun save(){
        showLoadingC("合并中")
        // Cleared first so that files from an earlier save are not joined again.
        mTempPaths.clear()
        change(0)
    }

    private var mRxFFmpegSubscriber:RxFFmpegSubscriber?=null
    // Trims clip position into cacheTempPath/temp<position>.mp3 and, when that finishes, calls
    // itself for the next clip, so the FFmpeg runs are strictly sequential.
    private fun change(position:Int){
        val tempPath=App.getContext().cacheTempPath+"/temp${position}.mp3"
        val mergeModel=mMergeList[position]
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(mergeModel.mediaModel.path)
        commandList.append("-ss")
        // -ss and -t take whole seconds here because integer division drops the milliseconds:
        // start 2500 and end 10800 give -ss 2 -t 8.
        val startTime=(mergeModel.startTime/1000)
        commandList.append("$startTime")
        commandList.append("-t")
        commandList.append("${(mergeModel.endTime-mergeModel.startTime)/1000}")
        commandList.append("-af")  //调整音量
        commandList.append("volume=${mergeModel.volume}")


        commandList.append(tempPath)

        mRxFFmpegSubscriber= object : RxFFmpegSubscriber() {
            override fun onFinish() {
                mTempPaths.add(tempPath)
                val nextPosition=position+1
                // After the last clip, merge runs over all the temp files.
                if(nextPosition>=mMergeList.size){
                    merge()
                }else{
                    change(nextPosition)
                }
            }
            override fun onProgress(progress: Int, progressTime: Long) {
                println("Merge-change-progress: $progress")
            }

            override fun onCancel() {
                println("Merge-change-onCancel")
            }

            // An error ends the chain: merge is not reached, loading is hidden and a tip is shown.
            override fun onError(message: String?) {
                hideLoading()
                showErrorTip(topBar,"音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commandList.build())
            .safeSubscribe(mRxFFmpegSubscriber)
    }

    // Joins the temp files with FFmpeg's concat protocol and copies the stream without re-encoding
    // into a randomly named MP3 under audioPath.
    private fun merge(){
        val fileName= FileUtils.getRandomFileName()
        val outFilePath=App.getContext().audioPath +"/"+fileName+".mp3"
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        val strPath=StringBuffer()
        strPath.append("concat:")
        for(tempPath in mTempPaths){
            strPath.append(tempPath).append("|")
        }
        // Drops the trailing pipe, so two files give concat:…/temp0.mp3|…/temp1.mp3.
        val concatPath = strPath.substring(0, strPath.length - 1)
        commandList.append(concatPath)
        commandList.append("-acodec")
        commandList.append("copy")
        commandList.append(outFilePath)

        mRxFFmpegSubscriber= object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // The temp files are deleted off the UI thread; only after that are the loading
                // hide, the media scan of the output and finish run back on the UI thread.
                Thread(Runnable {
                    for(tempPath in mTempPaths){
                        FileUtils.delFile(tempPath)
                    }
                    this@MergeActivity.runOnUiThread {
                        hideLoading()
                        MediaUtils.refreshSystemMedia(mContext,outFilePath)
                        Toast.makeText(this@MergeActivity,"已保存",Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }).start()
            }
            override fun onProgress(progress: Int, progressTime: Long) {
                println("Merge-progress: $progress")
            }

            override fun onCancel() {
                println("Merge-onCancel")
            }

            override fun onError(message: String?) {
                // On error the temp files are still removed in the background, while the tip is
                // shown at once.
                Thread(Runnable {
                    for(tempPath in mTempPaths){
                        FileUtils.delFile(tempPath)
                    }
                }).start()
                hideLoading()
                showErrorTip(topBar,"音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commandList.build())
            .safeSubscribe(mRxFFmpegSubscriber)
    }
    // Pauses any playing clip and resets the play button in its row by index, so nothing plays
    // while the screen is in the background.
    override fun onPause() {
        super.onPause()
        //暂停所有正在播放的音频
        for((i,mergeModel2) in mMergeList.withIndex()){
            if(mergeModel2.mediaPlayer?.isPlaying == true){
                mergeModel2.mediaPlayer?.pause()
                //同步对应音频的按钮
                ll_music_list.getChildAt(i).findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                    .setImageResource(R.mipmap.ic_play1)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposes only the most recent FFmpeg subscriber, then releases every row's player.
        mRxFFmpegSubscriber?.dispose()
        for (mergeModel in mMergeList) mergeModel.mediaPlayer?.release()
    }
}
