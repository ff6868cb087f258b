/*
 * Runs a Camera2 preview in a SurfaceView and keeps the last still photo as a bitmap. addSurface
 * sizes the holder and registers the callback. When the surface is created, a camera thread, a
 * JPEG ImageReader and the CameraManager are set up and the camera is opened. Once the camera
 * opens, a session on the preview surface and the reader starts a repeating preview. takePhoto
 * sends one still request to the reader, whose listener decodes and stores the image for getFile
 * to crop and write. addSurface must run before the surface exists, and takePhoto needs the
 * configured session, otherwise its exception is only printed.
 */
package io.flutter.plugins.flutter_vf_camera.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.OrientationEventListener
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.File

class CameraUtils(val activity: Activity, val isFront: Boolean) {

    /**
     * Every call goes through ?. so with no listener the stages run without notice.
     */
    private var cameraListener:CameraListener? = null

    //相机管理器
    private lateinit var cameraManager: CameraManager

    //相机设备
    private lateinit var cameraDevice: CameraDevice

    //用来预览的surface构建器
    private lateinit var builder: CaptureRequest.Builder

    //预览画面
    private lateinit var surface: SurfaceView

    //相机线程与主线程的Handler
    private lateinit var handler: Handler
    private lateinit var mainHandler: Handler

    //图片读取器
    private lateinit var imageReader: ImageReader
    private lateinit var session: CameraCaptureSession

    /**
     * Written by the reader listener and read by getFile; calling getFile before any capture
     * throws because it is lateinit.
     */
    private lateinit var upBitmap: Bitmap

    fun addListener(cameraListener:CameraListener) {
        this.cameraListener = cameraListener
    }

    /**
     * Example: a 1080x2340 display gives shortSide 1080 and bufferSide 1080 + 270 = 1350, so the
     * buffer is fixed at 1350x1350 whatever the view's shape.
     */
    fun addSurface(surface: SurfaceView) {
        this.surface = surface
        //surface宽高适配
        val shortSide =
            if (activity.windowManager.defaultDisplay.width > activity.windowManager.defaultDisplay.height) {
                activity.windowManager.defaultDisplay.height.toLong()
            } else {
                activity.windowManager.defaultDisplay.width.toLong()
            }
        val bufferSide = shortSide + shortSide / 4

        val holder = surface.holder
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.setFixedSize(bufferSide.toInt(), bufferSide.toInt())
        holder.addCallback(callback)
    }

    //surface状态监听
    private val callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // A new "camera" thread is started on every surface creation and quit when the surface
            // is destroyed. Camera callbacks and capture requests run on it.
            val handlerThread = HandlerThread("camera")
            handlerThread.start()
            handler = Handler(handlerThread.looper)
            mainHandler = Handler(Looper.getMainLooper())
            try {
                //初始化图片读取器
                imageReader = ImageReader.newInstance(surface.width, surface.height, ImageFormat.JPEG, 20)
                imageReader.setOnImageAvailableListener(imageReaderListener, mainHandler)
                cameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager

                // Called after the reader and manager exist, since openCamera below needs both.
                cameraListener?.surfaceCreated()

                openCamera()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            try {
                // If the camera never opened, reading the lateinit device throws and only the
                // trace is printed.
                cameraDevice.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // surfaceCreated makes a new reader and thread, so this surface's ones are released.
            imageReader.close()
            handler.looper.quitSafely()
        }
    }

    @SuppressLint("MissingPermission")
    fun openCamera() {
        cameraListener?.openCamera()

        // The id is the fixed string "1" for front and "0" otherwise, not looked up from the
        // camera list, and the state callbacks run on the camera thread.
        cameraManager.openCamera(""+(if (isFront) 1 else 0), stateCallback, handler)
    }

    private val imageReaderListener: ImageReader.OnImageAvailableListener = ImageReader.OnImageAvailableListener {

        // Closing the device ends the preview and session, so another shot needs openCamera called
        // again first.
        cameraDevice.close()

        val image = it.acquireNextImage()
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        // The reader holds at most 20 images, so each one is released once its bytes are copied.
        image.close()
        // decodeByteArray gives null for undecodable bytes, and then nothing is stored and
        // takeSuccess is not called.
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        bitmap?.let {
            if (isFront) {
                // takePhoto asks for JPEG orientation 0 on the front camera, so the turn is
                // applied here instead.
                bitmap = it.getBitmapRotate(-90f)
            }

            cameraListener?.takeSuccess()

            upBitmap = bitmap!!
        }
    }

    //相机状态监听
    private val stateCallback = object : CameraDevice.StateCallback() {
        @SuppressLint("NewApi")
        override fun onOpened(camera: CameraDevice) {
            cameraListener?.openedCamera()
            // Stored before requests are built because takePhoto and every close path read this
            // field.
            cameraDevice = camera
            try {
                builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                builder.addTarget(surface.holder.surface)
                // Both surfaces are registered now so that a still request can target the reader
                // without a new session.
                cameraDevice.createCaptureSession(listOf(surface.holder.surface, imageReader.surface), object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // Kept for takePhoto, which captures through this session.
                        this@CameraUtils.session = session
                        try {
                            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                            // The preview repeats with continuous autofocus, and its results are
                            // not observed.
                            session.setRepeatingRequest(builder.build(), null, handler)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {

                    }
                }, handler)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onDisconnected(camera: CameraDevice) {
            try {
                cameraDevice.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            cameraListener?.closedCamera()
        }

        override fun onError(camera: CameraDevice, error: Int) {

        }
    }

    fun takePhoto() {
        try {
            // A separate still builder aimed only at the reader, so the preview builder field
            // stays as it was.
            val builder: CaptureRequest.Builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            builder.addTarget(imageReader.surface)
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
            val rotation = activity.windowManager.defaultDisplay.rotation
            // Characteristics always come from camera "0", but on the front path their orientation
            // result is not used.
            val cameraCharacteristics = cameraManager.getCameraCharacteristics("0")
            builder.set(CaptureRequest.JPEG_ORIENTATION, if (isFront) 0 else getJpegOrientation(cameraCharacteristics, rotation));
            val request = builder.build()
            session.capture(request, null, handler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: sensor 90 on a back camera gives 90 for rotation 0, 90 - 90 = 0 for rotation 1 and
     * 90 - 270 = -180, so 180, for rotation 3.
     */
    private fun getJpegOrientation(c: CameraCharacteristics, deviceOrientation: Int): Int {
        var deviceOrientation = deviceOrientation
        if (deviceOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) return 0
        // A missing sensor orientation counts as 0.
        val sensorOrientation = c[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0

        // Convert the display rotation (0..3) to degrees
        deviceOrientation = deviceOrientation * -90

        // Reverse device orientation for front-facing cameras
        val facingFront = c[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_FRONT
        if (facingFront) deviceOrientation = -deviceOrientation

        // Calculate desired JPEG orientation relative to camera orientation to make
        // the image upright relative to the device orientation
        var jpegOrientation = (sensorOrientation + deviceOrientation) % 360
        // A negative angle is brought into 0..359. Example: sensor 90 on a back camera with
        // rotation 2 gives 90 - 180 = -90, so 270.
        if (jpegOrientation < 0) {
            jpegOrientation += 360
        }
        return jpegOrientation
    }

    private fun Bitmap.getBitmapRotate(rotateDegree: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotateDegree)
        // For a 90 degree turn width and height swap, so 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, false)
    }

    fun getFile():File {
        val file = File(FileUtil.getCachePicPath(activity))

        //剪切图片
        val h = upBitmap.height
        val w = upBitmap.width
        // A portrait image is cut to a centred square. Example: 3000x4000 gives offset 1000,
        // starts at y 500 and keeps 3000x3000. Landscape or square images keep their full height.
        val offset = if (h > w) h - w else 0
        val bm = Bitmap.createBitmap(upBitmap,0, offset / 2, w, h - offset)
        // Replacing upBitmap means a second call crops the already cropped image and writes it to
        // a new path.
        upBitmap = bm
        //图片压缩
        FileIOUtils.writeFileFromBytesByStream(file, FileIOUtils.compressByQuality(FileIOUtils.compressBySampleSize(upBitmap, 2000, 2000), 1024 * 1024L))
        return file
    }

    /**
     * Stages in order: surfaceCreated, openCamera, openedCamera, then takeSuccess per photo;
     * closedCamera comes only on disconnect, and openedCamera and closedCamera arrive on the
     * camera thread.
     */
    interface CameraListener {
        fun surfaceCreated()

        fun openCamera()

        fun openedCamera()

        fun takeSuccess()

        fun closedCamera()
    }
}
