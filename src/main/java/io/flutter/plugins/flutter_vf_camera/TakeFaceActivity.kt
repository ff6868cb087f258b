/*
 * Full-screen activity that shows a camera preview on a SurfaceView, takes one picture through
 * CameraUtils and returns its file path to the caller. onCreate inflates the layout, and initView
 * binds the views, then wires CameraUtils to the surface and to this activity as its listener. The
 * capture flow moves between two states. Before a shot the take button is visible and operate is
 * hidden. After takeSuccess this is reversed: sure returns RESULT_OK with the path, and cancel
 * reopens the camera for another try.
 */
package io.flutter.plugins.flutter_vf_camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import io.flutter.plugins.flutter_vf_camera.util.CameraUtils

class TakeFaceActivity : AppCompatActivity(), CameraUtils.CameraListener {

    private lateinit var cameraUtils: CameraUtils
    private lateinit var surface: SurfaceView
    private lateinit var take: ImageView
    private lateinit var back: ImageView
    private lateinit var sure: ImageView
    private lateinit var cancel: ImageView
    private lateinit var operate: ConstraintLayout
    private lateinit var hint: TextView
    private lateinit var rect: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_take_face)
        initView()
    }

    private fun initView() {
        surface = findViewById(R.id.surface)
        take = findViewById(R.id.take)
        back = findViewById(R.id.back)
        sure = findViewById(R.id.sure)
        cancel = findViewById(R.id.cancel)
        operate = findViewById(R.id.operate)
        hint = findViewById(R.id.hint)
        rect = findViewById(R.id.rect)

        // Views are bound before the listener is registered, so callbacks that touch take, operate
        // or rect find their lateinit fields already set.
        cameraUtils = CameraUtils(this, true)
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
            // The path is stored under Constant.FilePath, and the caller reads it from the result
            // intent.
            val file = cameraUtils.getFile()
            val intent = Intent()
            intent.putExtra(Constant.FilePath, file.absolutePath)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        cancel.setOnClickListener {
            take.visibility = View.VISIBLE
            operate.visibility = View.INVISIBLE
            cameraUtils.openCamera()
        }
    }

    override fun surfaceCreated() {
        // rect is sized to the surface's current pixel size with no positioning rule added; for
        // example, a 1080x1920 surface gives a 1080x1920 rect.
        val width = surface.width
        val height = surface.height
        val layoutParams = RelativeLayout.LayoutParams(width, height)
        rect.layoutParams = layoutParams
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
