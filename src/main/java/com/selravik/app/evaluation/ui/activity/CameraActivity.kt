/*
 * Runs a full-screen portrait camera that takes one photo or one video and hands it back to the
 * calling activity. The `camera_mode` extra picks photo only (0), video only (1), or both (any
 * other value), where a horizontal swipe switches between them. Setup runs only after the CAMERA
 * and RECORD_AUDIO permissions are granted; that step creates the single-thread executor that the
 * save callbacks run on. Those callbacks store the file in `mediaUri` and post `showPreviewLayout`
 * back through `handler`. From the preview, return deletes the file and confirm scans it and
 * finishes with a `Photo` result. `capturingImage` and `recordShort` carry the capture kind and
 * the keep-or-discard decision from the click handlers to the callbacks.
 */
package com.selravik.app.evaluation.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.VideoCapture
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.bumptech.glide.Glide
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.evaluation.ui.CameraPreVideo
import com.selravik.app.evaluation.widget.CaptureButton
import com.selravik.app.evaluation.widget.RecordView
import com.selravik.app.evaluation.widget.camera.CameraView
import com.selravik.app.evaluation.widget.camera.CameraView.CaptureMode
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.ui.BaseAppActivity
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.PermissionUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.extensions.ExtrasDelegate
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.utils.media.DurationUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

public final class CameraActivity : BaseAppActivity() {
    /**
     * File URI of the latest saved capture. It is written on the executor thread by the save
     * callbacks and read on the main thread by preview, return and confirm. It stays null until a
     * capture succeeds.
     */
    private var mediaUri: Uri? = null
    /**
     * Set to true by a photo click and to false when recording starts. `showPreviewLayout` uses it
     * to choose the image or video view, and `hidePreviewLayout` uses it to decide whether the
     * video bars need resetting.
     */
    private var capturingImage: Boolean = false
    public var capturing = false
    /**
     * Set by the RecordView listener before `stopRecording`, so `onVideoSaved`, which runs later,
     * knows whether to delete the file (true after a cancel) or keep it.
     */
    private var recordShort: Boolean = false
    private var mediaPlayer: MediaPlayer? = null
    private var touchStartX: Float = 0f
    /**
     * The 50dp swipe distance is converted to pixels once, at construction, through the
     * application instance; `dispatchTouchEvent` compares the finger's x travel against it.
     */
    private val swipeThreshold: Int = DpUtil.dp2px(BaseApplication.instance, 50f)
    /**
     * Read from the intent extra `camera_mode`, with 2 passed as the default. Values 0 and 1 lock
     * the screen to photo or video; any other value shows both tabs and enables swiping.
     */
    private val cameraMode: Int by ExtrasDelegate<Int>("camera_mode", 2)
    /**
     * Starts OFF, so the first tap on the flash button moves it to AUTO.
     */
    private var flashMode: Int = CameraView.FLASH_MODE_OFF
    private var captureMode: CaptureMode = CaptureMode.IMAGE
    /**
     * Created on the main thread with the no-argument constructor, so posted work runs on that
     * thread's looper. This is how executor callbacks reach the UI. `onDestroy` clears every
     * pending post.
     */
    private val handler: Handler = Handler()
    /**
     * Created only in `setupCamera`, after permissions are granted. If permission is denied the
     * activity finishes without creating it, which is why `onDestroy` checks `isInitialized`.
     */
    private lateinit var executorService: ExecutorService
    private lateinit var cameraView: CameraView

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun initData() {
    }

    /**
     * Looks up the camera view first so `setupCamera` can use it, then requests both permissions
     * together. Grant continues into setup; denial shows a toast and closes the screen.
     */
    override fun initView() {
        this.cameraView = findViewById<CameraView>(R.id.camera_view)
        val rxPermissions = RxPermissions(this)
        PermissionUtil.requestPermissions(object :
            PermissionUtil.RequestPermissionCallBack {
            public override fun onGranted() {
                setupCamera()
            }

            public override fun onDenied() {
                ToastUtils.show(BaseApplication.instance, "需要权限继续使用拍照功能")
                finish()
            }
        }, rxPermissions, this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")
    }

    override fun initListener() {
        // Finishing here without `setResult` gives the caller `RESULT_CANCELED`. Because system
        // back is ignored, this icon and the confirm button are the only ways out.
        this.findViewById<ImageView>(R.id.iv_back).clickWithTrigger { _: Any? ->
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Full screen and portrait orientation are both applied before
        // super.onCreate.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.onCreate(savedInstanceState)
    }

    /**
     * Maps `cameraMode` to a capture mode (for example, 5 falls to `else` and gives IMAGE), hides
     * the unused tab in the locked modes, and wires every control. It then applies the mode and
     * video settings to CameraView and binds it to the lifecycle.
     */
    private fun setupCamera() {
        this.captureMode = when (this.cameraMode) {
        0 -> {
            CaptureMode.IMAGE
        }
        1 -> {
            CaptureMode.VIDEO
        }
        else -> {
            CaptureMode.IMAGE
        }
        }
        // For mode 2 or any other value, neither branch runs, so both tabs keep their layout
        // defaults and swipes can switch between them.
        when (this.cameraMode) {
            0 -> {
                val tvImageCapture = this.findViewById<TextView>(R.id.tv_capture_image)!!
                this.setTabSelected(tvImageCapture)
                val tvVideoCapture = this.findViewById<TextView>(R.id.tv_capture_video)!!
                tvVideoCapture.setVisibility(View.GONE)
                val captureBtn = this.findViewById<CaptureButton>(R.id.capture_btn)!!
                captureBtn.showHint = false
            }
            1 -> {
                val tvVideoCapture = this.findViewById<TextView>(R.id.tv_capture_video)!!
                this.setTabSelected(tvVideoCapture)
                val tvImageCapture = this.findViewById<TextView>(R.id.tv_capture_image)!!
                tvImageCapture.setVisibility(View.GONE)
                val captureBtn = this.findViewById<CaptureButton>(R.id.capture_btn)!!
                captureBtn.showHint = true
            }
        }
        // A single thread runs the photo and video save callbacks one at a time. They touch views
        // only through `handler.post`.
        this.executorService = Executors.newSingleThreadExecutor()
        this.findViewById<ImageView>(R.id.camera_switch).clickWithTrigger { _: Any? ->
            cameraView.toggleCamera()
            // The lens is read after the toggle, so it is the newly active lens. A null value is
            // treated like the back lens and keeps the flash button visible.
            val lensFacing = cameraView.getCameraLensFacing()
            val cameraFlash = findViewById<ImageView>(R.id.camera_flash)!!
            // The flash button is hidden for the front lens.
            if (lensFacing == null || lensFacing != CameraView.LENS_FACING_FRONT) {
                cameraFlash.setVisibility(View.VISIBLE)
            } else {
                cameraFlash.setVisibility(View.GONE)
            }
        }
        this.findViewById<ImageView>(R.id.camera_flash).clickWithTrigger { _: Any? ->
            // Cycles the flash mode auto -> on -> off -> auto.
            when (flashMode) {
                CameraView.FLASH_MODE_AUTO -> {
                    flashMode = CameraView.FLASH_MODE_ON
                    findViewById<ImageView>(R.id.camera_flash)!!.setImageResource(R.drawable.ic_flash_on)
                }
                CameraView.FLASH_MODE_ON -> {
                    flashMode = CameraView.FLASH_MODE_OFF
                    findViewById<ImageView>(R.id.camera_flash)!!.setImageResource(R.drawable.ic_flash_off)
                }
                CameraView.FLASH_MODE_OFF -> {
                    flashMode = CameraView.FLASH_MODE_AUTO
                    findViewById<ImageView>(R.id.camera_flash)!!.setImageResource(R.drawable.ic_flash_auto)
                }
            }
            // The new mode goes to CameraView after the icon is updated. If `flashMode` ever held
            // a value outside the three cases, no branch would run and the unchanged value would
            // be passed.
            cameraView.setFlash(flashMode)
        }
        // Tapping the tab that is already active does nothing; only a real change reaches
        // `switchCaptureMode`.
        this.findViewById<TextView>(R.id.tv_capture_image).clickWithTrigger { _: Any? ->
            if (captureMode != CaptureMode.IMAGE) {
                switchCaptureMode(CaptureMode.IMAGE)
            }
        }
        this.findViewById<TextView>(R.id.tv_capture_video).clickWithTrigger { _: Any? ->
            if (captureMode != CaptureMode.VIDEO) {
                switchCaptureMode(CaptureMode.VIDEO)
            }
        }
        this.findViewById<CaptureButton>(R.id.capture_btn).clickWithTrigger { _: Any? ->
            onCaptureClick()
        }
        // Completing a recording keeps the video. Cancelling discards it and shows the
        // short-recording hint.
        val recordView = this.findViewById<RecordView>(R.id.record_view)!!
        recordView.recordListener = object : RecordView.RecordListsner {
            public override fun onRecordComplete() {
                // The flag is cleared before stopping, because `onVideoSaved` reads it later on
                // the executor to decide whether to keep the file.
                recordShort = false
                cameraView.stopRecording()
            }

            public override fun onRecordCancel() {
                // The recording is discarded and a short hint is shown for two seconds.
                recordShort = true
                cameraView.stopRecording()
                // `capturingImage` is false during recording, so hiding the preview here also
                // hides the RecordView and slides both bars back into place.
                hidePreviewLayout()
                val tvRecordShort = findViewById<TextView>(R.id.tv_record_short)!!
                tvRecordShort.setAlpha(1f)
                // The hint is faded out after 2000 ms. A new capture click hides it sooner, and
                // `onDestroy` drops this post if the activity closes first.
                handler.postDelayed({
                    val tvRecordShort = findViewById<TextView>(R.id.tv_record_short)!!
                    tvRecordShort.setAlpha(0f)
                }, 2000L)
            }
        }
        // Stops any preview playback, hides the preview and deletes the captured file. If
        // `mediaUri` is null or not a `file:` URI, the exception is caught and nothing is deleted.
        this.findViewById<ImageView>(R.id.btn_return).clickWithTrigger { _: Any? ->
            releaseMediaPlayer()
            hidePreviewLayout()
            try {
                mediaUri!!.toFile().delete()
            } catch (e: java.lang.Exception) {
            }
        }
        // Ignores taps before any capture. Otherwise it registers the file with the media scanner
        // and returns it as a `Photo`, built from the name, URI, path, duration and MIME type,
        // with the remaining arguments passed as zero.
        this.findViewById<ImageView>(R.id.btn_confirm).clickWithTrigger { _: Any? ->
            if (mediaUri == null) {
                return@clickWithTrigger
            }
            notifyMediaScanner(mediaUri!!)
            val intent = Intent()
            val file = mediaUri!!.toFile()
            // The MIME type comes from the extension that `createTimestampedFile` gave the file:
            // `jpg` maps to `image/jpeg` and `mp4` to `video/mp4`.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
            val name = file.getName()
            val uri = mediaUri!!
            val absolutePath = file.getAbsolutePath()
            val duration = DurationUtils.getDuration(file.getAbsolutePath())
            intent.putExtra("camera_result", Photo(name, uri, absolutePath, 0L, 0, 0, 0L, duration, mimeType))
            // The caller receives RESULT_OK under request code 98 from startCamera.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Repeats the earlier mapping so CameraView starts in the same mode as the `captureMode`
        // field.
        var mode = when (cameraMode) {
            0 -> {
                CaptureMode.IMAGE
            }
            1 -> {
                CaptureMode.VIDEO
            }
            else -> {
                CaptureMode.IMAGE
            }
        }
        this.cameraView.setCaptureMode(mode)
        try {
            // Requests 25 frames per second and a bit rate of 2097152 through the module's video
            // config builder. Any exception is ignored, so the camera still opens with the builder
            // as it was.
            this.cameraView.cameraModule.mVideoCaptureConfigBuilder.setVideoFrameRate(25).setBitRate(2097152)
        } catch (e: java.lang.Exception) {
        }

        try {
            // Without the camera permission the view is never bound to
            // the lifecycle.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                return
            }

            // Any exception while binding shows a toast and closes the screen, so the user is
            // never left on a dead preview.
            this.cameraView.bindToLifecycle(this)
        } catch (e: java.lang.Exception) {
            ToastUtils.show(BaseApplication.instance, "相机打开失败")
            finish()
        }

    }

    /**
     * Keeps the `captureMode` field, CameraView and the tab labels in step. The newly active label
     * is styled as selected, and the other label is pushed 100dp to one side: the video label by a
     * left margin in photo mode, the image label by a right margin in video mode.
     */
    private fun switchCaptureMode(mode: CaptureMode) {
        this.captureMode = mode
        when (mode) {
            CaptureMode.IMAGE -> {
                this.cameraView.setCaptureMode(mode)
                val tvImageCapture = this.findViewById<TextView>(R.id.tv_capture_image)!!
                this.setTabSelected(tvImageCapture)
                val tvVideoCapture = this.findViewById<TextView>(R.id.tv_capture_video)!!
                this.layoutTabLabel(tvVideoCapture, false)
                val captureBtn = this.findViewById<CaptureButton>(R.id.capture_btn)!!
                captureBtn.showHint = false
            }
            CaptureMode.VIDEO -> {
                this.cameraView.setCaptureMode(mode)
                val tvVideoCapture = this.findViewById<TextView>(R.id.tv_capture_video)!!
                this.setTabSelected(tvVideoCapture)
                val tvImageCapture = this.findViewById<TextView>(R.id.tv_capture_image)!!
                this.layoutTabLabel(tvImageCapture, true)
                val captureBtn = this.findViewById<CaptureButton>(R.id.capture_btn)!!
                captureBtn.showHint = true
            }
            else -> {
            }
        }
    }

    /**
     * Styles the active label at 14sp in opaque white (-1 is 0xFFFFFFFF as ARGB), with no side
     * margins and an 8dp top margin.
     */
    private fun setTabSelected(textView: TextView) {
        textView.setTextSize(14f)
        textView.setTextColor(-1)
        val params = textView.getLayoutParams() as ConstraintLayout.LayoutParams
        params.leftMargin = 0
        params.rightMargin = 0
        params.topMargin = DpUtil.dp2px(this, 8f)
        textView.setLayoutParams(params)
    }

    /**
     * Styles an inactive label at 12sp in gray, 2dp lower than the selected one. `isRight` true
     * puts the 100dp margin on the right side, false puts it on the left.
     */
    private fun layoutTabLabel(textView: TextView, isRight: Boolean) {
        textView.setTextSize(12f)
        textView.setTextColor(ContextCompat.getColor(this, R.color.color999999))
        val params = textView.getLayoutParams() as ConstraintLayout.LayoutParams
        val margin = DpUtil.dp2px(this, 100f)
        val defaultMargin = 0
        if (isRight) {
            params.leftMargin = defaultMargin
            params.rightMargin = margin
        } else {
            params.leftMargin = margin
            params.rightMargin = defaultMargin
        }

        params.topMargin = DpUtil.dp2px(this, 10f)
        textView.setLayoutParams(params)
    }

    /**
     * Sees every touch before any child view does and always forwards it to `super`, so buttons
     * still work. For example, down at x=500 and up at x=300 gives deltaX -200. If that is at
     * least the threshold in photo mode, video mode is selected; a rightward swipe in photo mode
     * does nothing.
     */
    public override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // In mode 2 a horizontal swipe switches between photo and video.
        if (this.cameraMode == 2) {
            when (ev.getAction()) {
            // Only the start and end x are compared, so the
            // path between them does not matter.
            MotionEvent.ACTION_DOWN -> {
                this.touchStartX = ev.getX()
            }
            MotionEvent.ACTION_UP -> {
                val deltaX = ev.getX() - this.touchStartX
                if (abs(deltaX) >= this.swipeThreshold) {
                    if (this.captureMode == CaptureMode.IMAGE && deltaX < 0) {
                        this.switchCaptureMode(CaptureMode.VIDEO)
                    } else if (this.captureMode == CaptureMode.VIDEO && deltaX > 0) {
                        this.switchCaptureMode(CaptureMode.IMAGE)
                    }
                }
            }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Below API 24 it also sends the legacy new-picture broadcast. On every version it then asks
     * `MediaScannerConnection` to index the file's path with its extension-derived MIME type, so
     * galleries can list it.
     */
    private fun notifyMediaScanner(uri: Uri) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            val pictureIntent = Intent("android.hardware.action.NEW_PICTURE", uri)
            this.sendBroadcast(pictureIntent)
        }

        val mimeTypeMap = MimeTypeMap.getSingleton()
        val mimeType = mimeTypeMap.getMimeTypeFromExtension(uri.toFile().extension)
        MediaScannerConnection.scanFile(this.getApplicationContext(), arrayOf(uri.toFile().getAbsolutePath()), arrayOf(mimeType), null)
    }

    /**
     * Hides any leftover short-recording hint, then either saves a photo directly or slides the
     * bars away and starts recording once that animation ends.
     */
    private fun onCaptureClick() {
        val tvRecordShort = this.findViewById<TextView>(R.id.tv_record_short)!!
        tvRecordShort.setAlpha(0f)
        when (this.captureMode) {
        CaptureMode.IMAGE -> {
            this.capturingImage = true
            // The pattern includes milliseconds, so two captures made in the same second still get
            // different names.
            val photoFile = createTimestampedFile(getOutputDirectory(this), "yyyy-MM-dd-HH-mm-ss-SSS", ".jpg")
            val metadata = ImageCapture.Metadata()
            val lensFacing = this.cameraView.getCameraLensFacing()
            var reversed = false
            // A capture with the front lens is saved mirrored left to right.
            if (lensFacing == CameraView.LENS_FACING_FRONT) {
                reversed = true
            }

            metadata.isReversedHorizontal = reversed
            val optionsBuilder = ImageCapture.OutputFileOptions.Builder(photoFile)
            val outputOptions = optionsBuilder.setMetadata(metadata).build()
            // Both callbacks run on `executorService`. Only the preview step is posted back to the
            // main thread.
            this.cameraView.takePicture(outputOptions, this.executorService, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    // On failure `mediaUri` keeps its previous value and no preview is shown.
                    capturing = false
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // The saved URI can be null when saving to a `File`. The fallback makes sure
                    // `mediaUri` is a `file:` URI, which `toFile()` in the return and confirm
                    // handlers requires.
                    mediaUri = output.getSavedUri()
                    if (mediaUri == null) {
                        val fileUri = Uri.fromFile(photoFile)
                        mediaUri = fileUri
                    }

                    capturing = false
                    handler.post {
                        showPreviewLayout()
                    }
                }
            })
        }
        CaptureMode.VIDEO -> {
            val clTopBtn = this.findViewById<ConstraintLayout>(R.id.cl_top_btn)!!
            // The top bar slides up by its own height and the capture bar slides down by its own
            // height, both over 300 ms. `hidePreviewLayout` later resets both translations to 0.
            val topBarAnimator = ObjectAnimator.ofFloat(clTopBtn, "translationY", 0f, -clTopBtn.getHeight().toFloat())
            val clCaptureBtn = this.findViewById<ConstraintLayout>(R.id.cl_capture_btn)!!
            val captureBarAnimator = ObjectAnimator.ofFloat(clCaptureBtn, "translationY", 0f, clCaptureBtn.getHeight().toFloat())
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(topBarAnimator, captureBarAnimator)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                public override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    startVideoRecording()
                }
            })
            animatorSet.setDuration(300L)
            animatorSet.start()
        }
        else -> {
        }
        }
    }

    /**
     * Shows the RecordView and starts it, marks the capture as video for the preview, and starts
     * CameraView recording into a new `.mp4` file in the output directory.
     */
    private fun startVideoRecording() {
        val recordView = this.findViewById<RecordView>(R.id.record_view)!!
        recordView.setVisibility(View.VISIBLE)
        recordView.startRecording()
        this.capturingImage = false
        val photoFile = createTimestampedFile(getOutputDirectory(this), "yyyy-MM-dd-HH-mm-ss-SSS", ".mp4")
        this.cameraView.startRecording(photoFile, this.executorService, object : VideoCapture.OnVideoSavedCallback {
            override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                capturing = false
            }

            // Runs on the executor after `stopRecording`. When `recordShort` is true, the file is
            // deleted and `mediaUri` and the preview are left untouched.
            override fun onVideoSaved(output: File) {
                capturing = false
                if (recordShort) {
                    try {
                        output.delete()
                    } catch (e: java.lang.Exception) {
                    }

                    return
                }

                val fileUri = Uri.fromFile(output)
                mediaUri = fileUri
                handler.post {
                    showPreviewLayout()
                }
            }
        })
    }

    /**
     * Does nothing while `mediaUri` is null. A photo is loaded with Glide; a video is played in a
     * loop in CameraPreVideo with touch controls off. The return and confirm buttons then slide
     * apart.
     */
    private fun showPreviewLayout() {
        if (this.mediaUri != null) {
            val previewLayout = this.findViewById<FrameLayout>(R.id.preview_layout)!!
            previewLayout.setVisibility(View.VISIBLE)
            val isImage = this.capturingImage
            val imagePreview: ImageView
            val videoPreview: CameraPreVideo
            if (isImage) {
                imagePreview = this.findViewById<ImageView>(R.id.image_preview)!!
                imagePreview.setVisibility(View.VISIBLE)
                videoPreview = this.findViewById<CameraPreVideo>(R.id.video_preview)!!
                videoPreview.setVisibility(View.GONE)
                Glide.with(this).load(this.mediaUri).into(this.findViewById<ImageView>(R.id.image_preview))
            } else {
                imagePreview = this.findViewById<ImageView>(R.id.image_preview)!!
                imagePreview.setVisibility(View.GONE)
                videoPreview = this.findViewById<CameraPreVideo>(R.id.video_preview)!!
                videoPreview.setVisibility(View.VISIBLE)
                GSYVideoType.setShowType(4)
                val player = this.findViewById<CameraPreVideo>(R.id.video_preview)!!
                player.setIsTouchWiget(false)
                player.setLooping(true)
                player.setRotateViewAuto(false)
                player.setLockLand(true)
                val uri = this.mediaUri.toString()
                this.findViewById<CameraPreVideo>(R.id.video_preview).setUp(uri, false, "")
                this.findViewById<CameraPreVideo>(R.id.video_preview).triggerStartClick()
            }

            // Both buttons stay unclickable until the slide-out ends, so a tap cannot land while
            // they are moving.
            val btnReturn = this.findViewById<ImageView>(R.id.btn_return)!!
            btnReturn.setClickable(false)
            val btnConfirm = this.findViewById<ImageView>(R.id.btn_confirm)!!
            btnConfirm.setClickable(false)
            // 100dp converted to pixels: return moves left by this amount and confirm moves right
            // by it. `hidePreviewLayout` sets both back to 0.
            val dx = DpUtil.dp2px(this, 100f).toFloat()
            val returnTarget = this.findViewById<ImageView>(R.id.btn_return)!!
            val returnAnimator = ObjectAnimator.ofFloat(returnTarget, "translationX", 0f, -dx)
            val confirmTarget = this.findViewById<ImageView>(R.id.btn_confirm)!!
            val confirmAnimator = ObjectAnimator.ofFloat(confirmTarget, "translationX", 0f, dx)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(returnAnimator, confirmAnimator)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                public override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    val returnButton = findViewById<ImageView>(R.id.btn_return)!!
                    returnButton.setClickable(true)
                    val confirmButton = findViewById<ImageView>(R.id.btn_confirm)!!
                    confirmButton.setClickable(true)
                }
            })
            animatorSet.setDuration(300L)
            animatorSet.start()
        }

    }

    /**
     * Hides the preview and recentres the two buttons. The RecordView and the bars are restored
     * only for video, because only the video path moved them.
     */
    private fun hidePreviewLayout() {
        val previewLayout = this.findViewById<FrameLayout>(R.id.preview_layout)!!
        previewLayout.setVisibility(View.GONE)
        val btnReturn = this.findViewById<ImageView>(R.id.btn_return)!!
        btnReturn.setTranslationX(0f)
        val btnConfirm = this.findViewById<ImageView>(R.id.btn_confirm)!!
        btnConfirm.setTranslationX(0f)
        if (!this.capturingImage) {
            val recordView = this.findViewById<RecordView>(R.id.record_view)!!
            recordView.setVisibility(View.GONE)
            val clTopBtn = this.findViewById<ConstraintLayout>(R.id.cl_top_btn)!!
            clTopBtn.setTranslationY(0f)
            val clCaptureBtn = this.findViewById<ConstraintLayout>(R.id.cl_capture_btn)!!
            clCaptureBtn.setTranslationY(0f)
        }

    }

    /**
     * Overridden without calling `super`, so the system back button does nothing on this screen.
     */
    public override fun onBackPressed() {
    }

    /**
     * Stops playback, drops pending posts (preview show, hint fade) so they cannot touch views
     * after teardown, then shuts down the executor if setup created it.
     */
    public override fun onDestroy() {
        this.releaseMediaPlayer()
        this.handler.removeCallbacksAndMessages(null)
        if (this::executorService.isInitialized) {
            this.executorService.shutdown()
        }
        super.onDestroy()
    }

    /**
     * Releases every GSY player. The `MediaPlayer` field is stopped, released and cleared only
     * when it is non-null and currently playing.
     */
    private fun releaseMediaPlayer() {
        GSYVideoManager.releaseAllVideos()
        val player = this.mediaPlayer
        if (player != null) {
            if (player.isPlaying()) {
                this.mediaPlayer?.stop()

                this.mediaPlayer?.release()

                this.mediaPlayer = null
            }

        }
    }

    public companion object {

        /**
         * Opens the camera for a result under request code 98. Use 0 for photo only, 1 for video
         * only, or any other value for both.
         */
        public fun startCamera(activity: Activity, cameraMode: Int) {
            val intent = Intent(activity, CameraActivity::class.java)
            intent.putExtra("camera_mode", cameraMode)
            activity.startActivityForResult(intent, 98)
        }

        /**
         * Uses a `PhotoBox` folder inside the first external media directory and creates it with
         * `mkdirs`. If there is no media directory, the first entry is null, or the folder still
         * does not exist, it returns the app's internal files directory instead.
         */
        public fun getOutputDirectory(context: Context): File {
            val appContext = context.getApplicationContext()
            val mediaDirs = context.getExternalMediaDirs()
            val mediaRoot = if (mediaDirs.isEmpty()) null else mediaDirs[0]
            var outputDir: File? = null
            if (mediaRoot != null) {
                outputDir = File(mediaRoot, "PhotoBox")
                outputDir.mkdirs()
            }
            // Falls back to the app's internal files directory.
            return if (outputDir != null && outputDir.exists()) outputDir else appContext.getFilesDir()
        }

        /**
         * Only builds the `File` path and does not create the file on disk. The fixed locale keeps
         * the formatted digits independent of the device locale; two calls within the same
         * millisecond would produce the same name.
         */
        private fun createTimestampedFile(folder: File, timePattern: String, ext: String): File {
            val dateFormat = SimpleDateFormat(timePattern, Locale.CHINA)
            val timestamp = dateFormat.format(System.currentTimeMillis())
            return File(folder, "$timestamp$ext")
        }
    }
}
