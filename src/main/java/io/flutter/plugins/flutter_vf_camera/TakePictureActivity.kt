/*
 * Full-screen activity that takes a plain photo through CameraUtils with no overlay frame and
 * returns the file path to the caller. initView binds the views and registers this activity as
 * CameraUtils' listener; of its callbacks, only takeSuccess acts, hiding take and showing operate.
 * From there, sure returns RESULT_OK with the path under Constant.FilePath, cancel restores the
 * take button and reopens the camera, and back returns RESULT_CANCELED.
 */
package io.flutter.plugins.flutter_vf_camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import io.flutter.plugins.flutter_vf_camera.util.CameraUtils

class TakePictureActivity : AppCompatActivity(), CameraUtils.CameraListener {

    private lateinit var cameraUtils: CameraUtils
    private lateinit var surface: SurfaceView
    private lateinit var take: ImageView
    private lateinit var back: ImageView
    private lateinit var sure: ImageView
    private lateinit var cancel: ImageView
    private lateinit var operate: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_take_picture)
        initView()
    }

    private fun initView() {
        surface = findViewById(R.id.surface)
        take = findViewById(R.id.take)
        back = findViewById(R.id.back)
        sure = findViewById(R.id.sure)
        cancel = findViewById(R.id.cancel)
        operate = findViewById(R.id.operate)

        // The listener is added only after every lateinit view is bound, so takeSuccess can safely
        // reach take and operate.
        cameraUtils = CameraUtils(this, false)
        cameraUtils.addSurface(surface)
        cameraUtils.addListener(this)

        take.setOnClickListener {
            cameraUtils.takePhoto()
        }
        back.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        sure.setOnClickListener {
            // setResult must come before finish so that the caller receives RESULT_OK together
            // with the path.
            val file = cameraUtils.getFile()
            val intent = Intent()
            intent.putExtra(Constant.FilePath, file.absolutePath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        cancel.setOnClickListener {
            // Returns to the pre-capture state: take is shown, operate is hidden, and the camera
            // is opened again for another shot.
            take.visibility = View.VISIBLE
            operate.visibility = View.INVISIBLE
            cameraUtils.openCamera()
        }
    }


    override fun surfaceCreated() {
    }

    override fun openCamera() {
    }

    override fun openedCamera() {
    }

    override fun takeSuccess() {
        operate.visibility = View.VISIBLE
        take.visibility = View.INVISIBLE
    }

    override fun closedCamera() {
    }

}
