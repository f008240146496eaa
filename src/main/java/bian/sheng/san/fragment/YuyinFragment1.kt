/*
 * Records microphone audio to a WAV file and turns it into text with Tencent Cloud speech
 * recognition, showing the text in a field that can be copied or cleared. The record button only
 * calls showVideoAd(). Recording is started or stopped by record(), which fragmentAdClose()
 * reaches once permissions are held. The recorder's status listener drives a one-second duration
 * label and, after the file is saved, fills mediaModel and calls toText(). toText() reuses or
 * creates a LitePal ToTextRecordModel row, and load() sends the audio either to the flash
 * recognizer or through an OSS upload and an asynchronous recognition task. loadParams() must run
 * right before requestDistinguish() or requestQuery(), because it writes the timestamp and
 * Authorization header they send.
 */
package bian.sheng.san.fragment

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.widget.Toast

import bian.sheng.san.App
import bian.sheng.san.R
import bian.sheng.san.ad.AdFragment
import bian.sheng.san.entity.ToTextModel
import bian.sheng.san.entity.ToTextQueryBackModel
import bian.sheng.san.entity.ToTextRecordModel
import bian.sheng.san.entity.ToTextRequestBackModel
import bian.sheng.san.util.FileUtils
import bian.sheng.san.util.ImageUtils
import bian.sheng.san.util.SharedPreferencesUtils
import bian.sheng.san.util.ThisUtils
import bian.sheng.san.util.oss.OssPutCallBack
import bian.sheng.san.util.oss.OssRequest

import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.utils.MediaUtils
import com.doris.media.picker.utils.permission.MyPermissionsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizerListener
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams

import io.reactivex.rxjava3.observers.ResourceObserver

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_sound_record.*

import org.litepal.LitePal

import rxhttp.wrapper.param.RxHttp

import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.StatusListener

/**
 * Implements QCloudFlashRecognizerListener so distinguish() can pass this fragment as the
 * recognizer callback; flash results arrive in recognizeResult().
 */
class YuyinFragment1 : AdFragment(), QCloudFlashRecognizerListener {
    /**
     * Save outcome of the last recording: 0 before any save, 1 after a failed save, 2 after a
     * successful one. Only sure() reads it.
     */
    private var recordSuccess = 0
    /**
     * Set by record() for each new recording; name is "<timestamp>.wav" and savePath puts
     * "record_" before it inside the app's audio folder.
     */
    private var savePath: String? = null
    private var name: String? = null
    /**
     * Gates fragmentAdClose(); set to true by the permission check in initKotlinWidget(), by the
     * grant callback, and by turnSystemPermissionBack().
     */
    var isPermission = false
    /**
     * Filled in onFileSaveSuccess() and then read by toText(), load() and distinguish() for path,
     * name, size and duration.
     */
    private lateinit var mediaModel: MediaModel
    /**
     * Uptime in ms of the first timer tick of the current recording; 0 means not yet set.
     */
    private var startTime: Long = 0
    private var startRecord = false
    /**
     * Ticks on whole-second boundaries of uptime and reposts itself only while startRecord is
     * true. On the first tick after recording stops, it does not repost and it resets startTime to
     * 0, so the next recording counts from 00:00:00.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            val now = SystemClock.uptimeMillis()
            val timerInterval: Long = 1000
            // Rounds up to the next full second. Example: now = 12,345 gives 12,345 + (1000 − 345)
            // = 13,000.
            val delayMillis = now + (timerInterval - now % timerInterval)
            if (startRecord) {
                handler.postAtTime(this, delayMillis)
                if (startTime == 0L) {
                    startTime = now
                }
                // Example: 3,725,000 ms elapsed is 3725 s, shown as 01:02:05. Hours are not
                // wrapped.
                val tmpWorkTime = now - startTime
                val tmpTime = tmpWorkTime / 1000
                val seconds = tmpTime % 60
                val minutes = tmpTime / 60 % 60
                val hour = tmpTime / 3600
                tv_sound_record_duration.text = String.format("%02d:%02d:%02d", hour, minutes, seconds)
            } else {
                startTime = 0
            }
        }
    }
    /**
     * The database row for the current file. It is assigned only in toText(), so load(),
     * recognizeResult() and both requests need toText() to have run first.
     */
    private lateinit var recordModel: ToTextRecordModel
    /**
     * These three values feed the flash recognizer in distinguish() and the request signing in
     * loadParams(). secretId goes into the Credential and secretKey into the key derivation.
     */
    private val appId: String? = "YOUR_APP_ID"
    private val secretId: String? = "YOUR_SECRET_ID"
    private val secretKey: String? = "YOUR_SECRET_KEY"
    private lateinit var idealRecorder: IdealRecorder
    private lateinit var recordConfig: IdealRecorder.RecordConfig
    /**
     * Main-looper handler, so the timer runnable updates the duration label on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by the clear button before it stops the recorder, so the file saved by that stop is not
     * transcribed. fragmentAdClose() sets it back to false before each record().
     */
    private var isReset = false
    override fun init() {

    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        showFeedAd(fl)
        //设置标题栏
        topBar.setTitle("语音转文字")
        idealRecorder = IdealRecorder.getInstance()
        // 22,050 Hz, mono, 16-bit PCM. The duration formula in onFileSaveSuccess() assumes exactly
        // this format, so a change here must be matched there.
        recordConfig = IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        mediaModel = MediaModel()
        ib_sound_record.setOnClickListener { showVideoAd() }
        fuzhi.setOnClickListener { fuzhiText() }
        reset.setOnClickListener {
            isReset = true
            ed_to_text.text = ""
            Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show()
            idealRecorder.stop()
        }
        // Without the needed permissions, an empty view covers the screen with a button that
        // requests them.
        if (hasPermission()) {
            empty_view.hide()
            isPermission = true
        } else {
            empty_view.show(false, "", "未授予储存权限及录音权限，无法使用此功能", "去授权"
            ) {
                // Requests RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. On a grant, it hides the empty
                // view and sets isPermission.
                MyPermissionsUtils.requestPermissionsTurn(this@YuyinFragment1, "",
                        object : MyPermissionsUtils.HavePermissionListener {
                            override fun havePermission() {
                                //得到权限
                                empty_view.hide()
                                isPermission = true
                            }
                        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * Posts to the button's queue, so the check and the record() call run on the UI thread after
     * this callback returns. Without permission, it shows a tip and does not record.
     */
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        ib_sound_record.post {
            if (!isPermission) {
                topBar.post { showErrorTip(topBar, "请先授权") }
            } else {
                isReset = false
                record()
            }
        }
    }

    /**
     * Needs RECORD_AUDIO together with either WRITE_EXTERNAL_STORAGE or MANAGE_EXTERNAL_STORAGE.
     */
    private fun hasPermission(): Boolean {
        return XXPermissions.isGranted(requireContext(), Permission.RECORD_AUDIO)
                && (XXPermissions.isGranted(requireContext(), Permission.WRITE_EXTERNAL_STORAGE)
                || XXPermissions.isGranted(requireContext(), Permission.MANAGE_EXTERNAL_STORAGE))
    }

    /**
     * Copies the text field to the clipboard as plain text. An empty field only shows a toast.
     */
    private fun fuzhiText() {
        val text: CharSequence = ed_to_text.text
        if (text.isNotEmpty()) {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            //创建一个新的文本clip对象
            val clip = ClipData.newPlainText("Label", ed_to_text.text)
            //把clip对象放在剪贴板中
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "没有可以复制的内容！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The getter builds a new listener on each read. record() reads it once per start, and
     * onDestroyView() replaces it on the shared recorder.
     */
    private val statusListener: StatusListener
        get() = object : StatusListener() {
            override fun onStartRecording() {
                startRecord = true
                // Posts the runnable at once. Its first tick records startTime, and later ticks
                // fall on whole seconds.
                handler.post(runnable)
                ib_sound_record.setImageResource(R.mipmap.pause_icon)
            }

            override fun onStopRecording() {
                // Only clears the flag; the runnable notices this on its next tick and stops
                // rescheduling.
                startRecord = false
                ib_sound_record.setImageResource(R.mipmap.start_icon)
            }

            override fun onFileSaveFailed(error: String?) {
                recordSuccess = 1
                // Removes the failed file from the media store and from disk.
                MediaUtils.deleteAudio(context, savePath)
                FileUtils.delFile(savePath)
                Toast.makeText(context, "录音保存失败！", Toast.LENGTH_SHORT).show()
            }

            override fun onFileSaveSuccess(fileUri: String?) {
                recordSuccess = 2
                ImageUtils.refreshSystemMedia(context, savePath)
                // 点击清除后停止的录音不再转文字
                if (!isReset) {
                    mediaModel.path = savePath.toString()
                    mediaModel.name = name.toString()
                    // load() routes by size and duration: 22,050 Hz mono 16-bit PCM is 44,100
                    // bytes a second after the 44-byte WAV header.
                    mediaModel.size = File(mediaModel.path).length()
                    // Example: 4,410,044 bytes gives (4,410,044 − 44) × 1000 / 44,100 = 100,000
                    // ms, which is 100 s.
                    mediaModel.duration = (mediaModel.size - 44) * 1000 / 44100
                    if (savePath != null) {
                        toText(savePath!!)
                    }
                    Log.d("TAG", "onFileSaveSuccess: " + savePath)
                }
            }
        }

    /**
     * Toggles recording: while startRecord is true, a press stops the recorder, and the saved file
     * then reaches onFileSaveSuccess(). Otherwise it picks a new timestamped path, applies the
     * config with no practical time limit and 200 ms volume intervals, attaches the listener and
     * starts.
     */
    private fun record() {
        if (!havePermission) {
            QMUIDialog.MessageDialogBuilder(context)
                    .setMessage("您未授予相关权限，录音无法使用！")
                    .addAction("确定"
                    ) { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                    .show()
        } else {
            if (startRecord) {
                //已经开始录音再次点击即为结束录音
                idealRecorder.stop()
            } else {
                name = ImageUtils.getTimeStamp() + ".wav"
                savePath = App.getContext().audioPath + "/record_" + name
                //储存后的音频路径
                idealRecorder.setRecordFilePath(savePath)
                idealRecorder.setRecordConfig(recordConfig)
                        .setMaxRecordTime(Int.MAX_VALUE.toLong())
                        .setVolumeInterval(200)
                // The listener is set before start() so onStartRecording() reaches this fragment.
                idealRecorder.setStatusListener(statusListener)

                idealRecorder.start()
            }
        }
    }

    /**
     * Shows one message when the last save failed (recordSuccess == 1) and another for every other
     * value.
     */
    private fun sure() {
        if (recordSuccess == 1) {
            QMUIDialog.MessageDialogBuilder(context)
                    .setMessage("录音保存失败，无法进行确认操作！")
                    .addAction("确定"
                    ) { dialog: QMUIDialog, _: Int ->
                        dialog.dismiss()
                    }
                    .show()
        } else {
            QMUIDialog.MessageDialogBuilder(context)
                    .setMessage("录音未开始或结束！")
                    .addAction("确定"
                    ) { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                    .show()
        }
    }

    /**
     * Limits transcriptions with a "times" counter in the "sp" preferences, which reads as 1 when
     * absent. Each allowed call increments it, so stored values 1 to 4 proceed and the fifth call
     * sees 5 and is refused. The counter also increments when the stored result is only reused.
     */
    private fun toText(path: String) {
        val sharedPreferencesUtils = SharedPreferencesUtils(context, "sp")
        if (sharedPreferencesUtils.getValue("times", 1) >= 5) {
            //进行弹窗
            sharedPreferencesUtils.showError()
        } else {
            sharedPreferencesUtils.putValue("times", sharedPreferencesUtils.getValue("times", 1) + 1)
            //根据路径查找已有的记录，已有结果则直接显示，否则继续识别
            val toTextRecordModel = LitePal.where("path=?", path).findFirst(ToTextRecordModel::class.java)
            if (toTextRecordModel == null) {
                //没有则进行新增
                recordModel = ToTextRecordModel()
                recordModel.path = mediaModel.path
                load()
            } else {
                //有则进行判断
                recordModel = toTextRecordModel
                // Status values as used here: 0 or 1 pending, 2 done, 3 failed. Status 3, or a
                // pending row whose taskId is 0, does nothing.
                if (recordModel.status == 2) {
                    //返回结果
                    ed_to_text.text = recordModel.text
                } else if (recordModel.taskId != 0L && (recordModel.status == 0 || recordModel.status == 1)) {
                    // loadParams("Query") signs a body with the stored taskId, which
                    // requestQuery() sends.
                    loadParams("Query")
                    requestQuery()
                }
            }
        }
    }

    private fun load() {
        showLoading("")
        // Size is in bytes and duration in ms. The integer divisions truncate to whole minutes
        // before the float divide. Example: 7,199,999 ms gives 119 min, which is 1.983 h, still
        // under 2. Files under 100 MiB (104,857,600 bytes) and 2 h use the flash recognizer. Files
        // up to 512 MiB and 5 h go through an OSS upload and CreateRecTask. Larger ones are refused.
        // Each file takes exactly one route.
        if (mediaModel.size < 100 * 1024 * 1024 && mediaModel.duration / 1000 / 60 / 60f < 2) {
            distinguish()
        } else if (mediaModel.size <= 512 * 1024 * 1024L && mediaModel.duration / 1000 / 60 / 60f <= 5) {
            //先上传OSS，再调用识别接口
            uploadAudio()
        } else {
            //大于5小时或文件大小大于512MB的不适用
            QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage("请选择时长不能长于5小时且文件大小不超过512MB的音频文件")
                    .addAction("确定") { dialog, _ -> dialog.dismiss() }
                    .show()
        }
    }

    /**
     * Sends the local file to the flash recognizer; the result arrives in recognizeResult(). The
     * format is the text after the last dot in the name, which is "wav" for recordings made here.
     * A name without a dot yields the whole name, because lastIndexOf returns −1.
     */
    private fun distinguish() {
        val recognizer = QCloudFlashRecognizer(appId, secretId, secretKey)
        recognizer.setCallback(this)
        //设置识别请求的参数
        val param = QCloudFlashRecognitionParams.defaultRequestParams() as QCloudFlashRecognitionParams
        param.setPath(mediaModel.path)
        //语音格式设置
        var audioFormat = mediaModel.name
        audioFormat = audioFormat.substring(audioFormat.lastIndexOf(".") + 1) //语音文件保存的类型
        param.setVoiceFormat(audioFormat)
        //开始文件识别
        recognizer.recognize(param)
    }

    /**
     * Hides the loading indicator and marks the row as failed (3) on an empty result. Otherwise it
     * parses the JSON into ToTextModel. Only code 0 with a non-empty flash_result counts as
     * success; it takes the text of the first entry and sets status 2. Any other case shows the
     * server message and sets status 3.
     */
    override fun recognizeResult(recognizer: QCloudFlashRecognizer?, result: String?, exception: java.lang.Exception?) {
        hideLoading()
        //设置回调内容结果
        if (result.isNullOrEmpty()) {
            showErrorTip(topBar, "转文字失败")
            recordModel.status = 3
        } else {
            val gson = Gson()
            val type = object : TypeToken<ToTextModel>() {}.type
            val toTextModel = gson.fromJson<ToTextModel>(result, type)
            var haveResult = false
            if (toTextModel.code == 0) {
                if (!toTextModel.flash_result.isNullOrEmpty()) {
                    recordModel.text = toTextModel.flash_result[0].text
                    recordModel.status = 2
                    ed_to_text.setText(recordModel.text)
                    haveResult = true
                }
            }
            if (!haveResult) {
                recordModel.status = 3
                QMUIDialog.MessageDialogBuilder(activity)
                        .setMessage(toTextModel.message)
                        .addAction("确定"
                        ) { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                        .show()
            }
        }
        // saveOrUpdate with the row's id condition updates the stored row, or inserts it when no
        // row matches, as happens for a freshly created model.
        recordModel.saveOrUpdate("id=?", recordModel.id.toString())
    }

    private var havePermission: Boolean = true
    /**
     * Uploads the file to OSS. On success it stores the returned URL on the row, signs a
     * CreateRecTask body for that URL and sends it. On failure it only hides loading and shows a
     * dialog; the row's status is left as it was.
     */
    private fun uploadAudio() {
        OssRequest.getInstance().uploadFile(mediaModel.path, object : OssPutCallBack {
            override fun onCallBack(url: String) {
                //OSS文件地址
                recordModel.url = url
                recordModel.saveOrUpdate("id=?", recordModel.id.toString())
                //上传OSS成功后开始调用识别接口
                loadParams("Distinguish")
                requestDistinguish()
            }

            override fun onFailure() {
                //上传失败了，进行处理
                hideLoading()
                QMUIDialog.MessageDialogBuilder(activity)
                        .setMessage("文件上传失败了！")
                        .addAction("确定"
                        ) { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                        .show()
            }
        })
    }

    /**
     * Written by loadParams() and sent as the X-TC-Timestamp and Authorization headers by the next
     * request.
     */
    private var requestTimestamp: String = ""
    private var authorization: String = ""


    /**
     * Builds a TC3-HMAC-SHA256 signature for a POST to the ASR endpoint. The signature covers the
     * SHA-256 of this exact JSON string, so the body that requestDistinguish() or requestQuery()
     * sends must serialize to the same fields and values. A field changed in one place must be
     * changed in the other.
     */
    private fun loadParams(type: String) {
        var request =
                if ("Distinguish" == type) {
                    """{"EngineModelType":"16k_zh","ChannelNum":1,"ResTextFormat":0,"SourceType":0,"Url":"${recordModel.url}"}"""
                } else {
                    """{"TaskId":${recordModel.taskId}}"""
                }
        val httpRequestMethod = "POST" // HTTP 请求方法
        val canonicalUri = "/" // URI 参数
        val canonicalQueryString = ""  // 请求字符串
        // Header names are lowercase and each line ends in its own newline, so a blank line
        // follows them in the canonical request.
        val canonicalHeaders: String = "content-type:application/json; charset=utf-8\n" +
                "host:asr.tencentcloudapi.com\n"
        val signedHeaders: String = "content-type;host"
        val hashedRequestPayload = ThisUtils.getSHA256Str(request)
        // Raw-string lines are joined by single newlines. The continuation lines start at column 0
        // because any indentation would become part of the signed text.
        val canonicalRequest = """$httpRequestMethod
$canonicalUri
$canonicalQueryString
$canonicalHeaders
$signedHeaders
$hashedRequestPayload"""
        Log.d("111111", "1. 拼接规范请求串\n$canonicalRequest")
        // 获取时间戳
        val currentTime = System.currentTimeMillis() / 1000
        requestTimestamp = currentTime.toString()
        // 签名使用 UTC 日期
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The credential scope uses the UTC calendar day as yyyy-MM-dd.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = dateFormat.format(Date())

        // ************* 步骤 2：拼接待签名字符串 *************
        val service = "asr"
        val endWith = "/tc3_request"
        val algorithm = "TC3-HMAC-SHA256"
        val hashedCanonicalRequest = ThisUtils.getSHA256Str(canonicalRequest)
        // Example scope: "<date>/asr/tc3_request".
        val credentialScope = "$date/$service$endWith"
        val stringToSign = """$algorithm
$requestTimestamp
$credentialScope
$hashedCanonicalRequest"""
        Log.d("111111", "2. 拼接规范请求串\n$stringToSign")

        // ************* 步骤 3：计算签名 *************
        val secretKeyBytes = "TC3$secretKey".toByteArray()
        val secretDate = ThisUtils.getHmacSHA256(secretKeyBytes, date)
        val secretService = ThisUtils.getHmacSHA256(secretDate, service)
        val secretSigning = ThisUtils.getHmacSHA256(secretService, endWith.substring(1))
        val signData = ThisUtils.byte2Hex(ThisUtils.getHmacSHA256(secretSigning, stringToSign))

        // ************* 步骤 4：拼接 Authorization *************
        authorization = "$algorithm Credential=$secretId/$credentialScope, " + "SignedHeaders=$signedHeaders, Signature=$signData"
    }


    /**
     * Starts an asynchronous CreateRecTask for the uploaded URL. RxLife delivers the result on the
     * main thread, bound to this fragment's lifecycle. On success, the row becomes pending (1) and
     * keeps the server's taskId, which a later toText() uses to query. An error body sets status
     * 3. Both outcomes are saved.
     */
    private fun requestDistinguish() {
        RxHttp.postJson("https://asr.tencentcloudapi.com")
                .addHeader("X-TC-Action", "CreateRecTask")
                .addHeader("X-TC-Version", "2019-06-14")
                .addHeader("X-TC-Timestamp", requestTimestamp)
                .addHeader("Authorization", authorization)
                .add("EngineModelType", "16k_zh")
                .add("ChannelNum", 1)
                .add("ResTextFormat", 0)
                .add("SourceType", 0)
                .add("Url", recordModel.url)
                .asClass(ToTextRequestBackModel::class.java)
                .to(RxLife.toMain(this))
                .subscribe(object : ResourceObserver<ToTextRequestBackModel>() {
                    override fun onNext(responseBack: ToTextRequestBackModel) {
                        if (responseBack.response.error != null) {
                            //出错了
                            recordModel.status = 3
                            QMUIDialog.MessageDialogBuilder(mContext)
                                    .setMessage("""${responseBack.response.error.code}：
${responseBack.response.error.message}""")
                                    .addAction("确定") { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                                    .show()
                        } else {
                            QMUIDialog.MessageDialogBuilder(mContext)
                                    .setMessage("文件过大或时长过长，将在3小时内完成识别，请稍后查询！")
                                    .addAction("确定") { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                                    .show()
                            recordModel.status = 1
                            recordModel.taskId = responseBack.response.data.taskId
                        }
                        //数据保存到数据库中
                        recordModel.saveOrUpdate("id=?", recordModel.id.toString())
                    }

                    // A transport or parse failure also marks the row as failed (3) and saves it.
                    // The loading indicator is hidden here because onComplete does not follow
                    // onError.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        hideLoading()
                        showErrorTip(topBar, "识别失败")
                        recordModel.status = 3
                        recordModel.saveOrUpdate("id=?", recordModel.id.toString())
                    }

                    override fun onComplete() {
                        hideLoading()
                    }
                })
    }

    /**
     * Asks for the status of the stored taskId and copies the server's status onto the row. At 0
     * or 1 it tells the user to check later. At 2 it stores and shows the result text. At 3 it
     * shows the server's error message. Any other value only gets saved.
     */
    private fun requestQuery() {
        RxHttp.postJson("https://asr.tencentcloudapi.com")
                .addHeader("X-TC-Action", "DescribeTaskStatus")
                .addHeader("X-TC-Version", "2019-06-14")
                .addHeader("X-TC-Timestamp", requestTimestamp)
                .addHeader("Authorization", authorization)
                .add("TaskId", recordModel.taskId)
                .asClass(ToTextQueryBackModel::class.java)
                .to(RxLife.toMain(this))
                .subscribe(object : ResourceObserver<ToTextQueryBackModel>() {
                    override fun onNext(responseBack: ToTextQueryBackModel) {
                        if (responseBack.response.error != null) {
                            //出错了
                            recordModel.status = 3

                            QMUIDialog.MessageDialogBuilder(mContext)
                                    .setMessage("""${responseBack.response.error.code}：
${responseBack.response.error.message}""")
                                    .addAction("确定"
                                    ) { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                                    .show()
                        } else {
                            recordModel.status = responseBack.response.data.status
                            when (recordModel.status) {
                                0, 1 -> {
                                    QMUIDialog.MessageDialogBuilder(mContext)
                                            .setMessage("文件过大或时长过长，正在后台识别，将在3小时内完成识别，请稍后查询！")
                                            .addAction("确定"
                                            ) { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                                            .show()
                                }
                                2 -> {
                                    recordModel.text = responseBack.response.data.result
                                    ed_to_text.text = recordModel.text

                                }
                                3 -> {
                                    QMUIDialog.MessageDialogBuilder(mContext)
                                            .setMessage(responseBack.response.data.errorMsg)
                                            .addAction("确定"
                                            ) { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
                                            .show()
                                }
                            }
                        }
                        //数据保存到数据库中
                        recordModel.saveOrUpdate("id=?", recordModel.id.toString())
                    }

                    // Marks the row as failed (3) on a transport or parse error, so later toText()
                    // calls no longer query this task.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        showErrorTip(topBar, "查询识别失败")
                        recordModel.status = 3
                        recordModel.saveOrUpdate("id=?", recordModel.id.toString())
                    }

                    override fun onComplete() {
                        hideLoading()
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sound_record
    }

    /**
     * Leaving the screen stops the timer and a running recording. The recorder is shared, so it
     * gets a listener that touches none of this fragment's views first.
     */
    override fun onDestroyView() {
        handler.removeCallbacks(runnable)
        startRecord = false
        idealRecorder.setStatusListener(object : StatusListener() {})
        idealRecorder.stop()
        super.onDestroyView()
    }

    /**
     * Re-checks permissions after returning from the system settings screen. If they are now
     * granted, it unlocks the screen; otherwise it leaves everything as it was.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (hasPermission()) {
            isPermission = true
            empty_view.hide()
        }
    }
}
