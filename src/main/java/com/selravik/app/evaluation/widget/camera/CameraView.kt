package com.selravik.app.evaluation.widget.camera

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.ImageCapture
import androidx.camera.core.VideoCapture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.util.concurrent.Executor

/**
 * Camera preview of the comment camera: lens (0 front, 1 back), flash (0 auto, 1 on, 2 off),
 * capture mode, and the picture / video captures. The camera is a device this build does not
 * reach, so the view shows no frames (black) and captures report their errors through the
 * callbacks.
 */
class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class CaptureMode {
        IMAGE, VIDEO, MIXED
    }

    val cameraModule = CameraModule()

    init {
        setBackgroundColor(Color.BLACK)
    }

    /**
     * Binds the captures to the owner: a recording stops when it is destroyed.
     */
    fun bindToLifecycle(owner: LifecycleOwner) {
        cameraModule.bindToLifecycle(owner)
    }

    /**
     * Switches between the back and the front lens.
     */
    fun toggleCamera() {
        cameraModule.lensFacing = if (cameraModule.lensFacing == LENS_FACING_FRONT) LENS_FACING_BACK else LENS_FACING_FRONT
    }

    fun getCameraLensFacing(): Int? = cameraModule.lensFacing

    fun setFlash(flashMode: Int) {
        cameraModule.flashMode = flashMode
    }

    fun setCaptureMode(captureMode: CaptureMode) {
        cameraModule.captureMode = captureMode
    }

    fun takePicture(
        outputFileOptions: ImageCapture.OutputFileOptions,
        executor: Executor,
        callback: ImageCapture.OnImageSavedCallback
    ) {
        cameraModule.takePicture(outputFileOptions, executor, callback)
    }

    fun startRecording(file: File, executor: Executor, callback: VideoCapture.OnVideoSavedCallback) {
        cameraModule.startRecording(file, executor, callback)
    }

    fun stopRecording() {
        cameraModule.stopRecording()
    }

    /**
     * State and use cases behind the view.
     */
    class CameraModule {
        var lensFacing: Int? = LENS_FACING_BACK
        var flashMode: Int = FLASH_MODE_OFF
        var captureMode: CaptureMode = CaptureMode.IMAGE
        val mVideoCaptureConfigBuilder = VideoCaptureConfigBuilder()
        private val imageCapture: ImageCapture = ImageCapture.Builder().build()
        private var recordingCallback: VideoCapture.OnVideoSavedCallback? = null

        fun bindToLifecycle(owner: LifecycleOwner) {
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    stopRecording()
                }
            })
        }

        fun takePicture(
            outputFileOptions: ImageCapture.OutputFileOptions,
            executor: Executor,
            callback: ImageCapture.OnImageSavedCallback
        ) {
            imageCapture.takePicture(outputFileOptions, executor, callback)
        }

        /**
         * No camera delivers frames, so the recording ends at once with an error.
         */
        fun startRecording(file: File, executor: Executor, callback: VideoCapture.OnVideoSavedCallback) {
            recordingCallback = callback
            executor.execute {
                if (recordingCallback === callback) {
                    recordingCallback = null
                    callback.onError(VIDEO_ERROR_INVALID_CAMERA, "No camera is available", null)
                }
            }
        }

        fun stopRecording() {
            recordingCallback = null
        }
    }

    /**
     * Video encoding settings: frames a second and bits a second.
     */
    class VideoCaptureConfigBuilder {
        var frameRate: Int = 30
            private set
        var videoBitRate: Int = 8 * 1024 * 1024
            private set

        fun setVideoFrameRate(videoFrameRate: Int): VideoCaptureConfigBuilder {
            this.frameRate = videoFrameRate
            return this
        }

        fun setBitRate(bitRate: Int): VideoCaptureConfigBuilder {
            this.videoBitRate = bitRate
            return this
        }
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val VIDEO_ERROR_INVALID_CAMERA = 4
    }
}
