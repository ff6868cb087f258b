/*
 * Full-screen camera activity for photographing one side of a card, chosen by the
 * Constant.CardType extra, which returns the saved file path. onCreate picks a portrait or
 * landscape layout from the display shape, binds the views, then creates a CardAnimation on the
 * card image. CameraUtils drives the rest through its listener: openCamera starts the animation,
 * surfaceCreated sizes the frame rect and the two transparent bands, and takeSuccess swaps the
 * take button for the confirm and cancel controls.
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
import io.flutter.plugins.flutter_vf_camera.util.CardAnimation

class TakePhotoActivity : AppCompatActivity(), CameraUtils.CameraListener {

    private lateinit var transparentTop: View
    private lateinit var transparentBottom: View
    private lateinit var hint: TextView
    private lateinit var rect: RelativeLayout
    private lateinit var cameraUtils: CameraUtils
    private lateinit var surface: SurfaceView
    private lateinit var take: ImageView
    private lateinit var back: ImageView
    private lateinit var sure: ImageView
    private lateinit var cancel: ImageView
    private lateinit var operate: ConstraintLayout
    private lateinit var card: ImageView
    private var cardFace = true
    private var isPortrait = true
    /**
     * Stays null until onCreate builds it after initView, so every use goes through ?. and does
     * nothing before then.
     */
    private var cardAnimation:CardAnimation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The layout has to be set before initView looks up views, and isPortrait must be set
        // before surfaceCreated reads it.
        this.initLandPort()
        initView()
        cardAnimation = CardAnimation(card)
    }

    override fun openCamera() {
        cardAnimation?.start()
    }

    /**
     * 初始化横竖屏布局
     */
    private fun initLandPort() {
        //判断横竖屏
        val defaultDisplay = this.windowManager.defaultDisplay
        // isPortrait is set true when the display is narrower than tall, and it selects the
        // width-based sizing in surfaceCreated.
        if (defaultDisplay.width < defaultDisplay.height) {
            //竖屏
            setContentView(R.layout.activity_take_photo)
            isPortrait = true
        } else {
            //横屏
            setContentView(R.layout.activity_take_photo_land)
            isPortrait = false
        }

    }

    private fun initView() {

        card = findViewById(R.id.card)
        surface = findViewById(R.id.surface)
        take = findViewById(R.id.take)
        back = findViewById(R.id.back)
        sure = findViewById(R.id.sure)
        cancel = findViewById(R.id.cancel)
        operate = findViewById(R.id.operate)
        hint = findViewById(R.id.hint)
        rect = findViewById(R.id.rect)
        transparentTop = findViewById(R.id.transparentTop)
        transparentBottom = findViewById(R.id.transparentBottom)

        cameraUtils = CameraUtils(this, false)
        cameraUtils.addSurface(surface)
        cameraUtils.addListener(this)

        take.setOnClickListener {
            // The animation is stopped before capture; the openCamera callback is the only place
            // here that starts it again.
            cardAnimation?.stop()
            cameraUtils.takePhoto()
        }
        back.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        sure.setOnClickListener {
            val file = cameraUtils.getFile()
            val intent = Intent()
            intent.putExtra(Constant.FilePath, file.absolutePath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        cancel.setOnClickListener {
            take.visibility = View.VISIBLE
            operate.visibility = View.INVISIBLE
            cameraUtils.openCamera()
        }
        //卡正反面
        cardFace = intent.getBooleanExtra(Constant.CardType, true)
        card.setImageResource(if (cardFace) R.drawable.ic_card_front else R.drawable.ic_card_back)
        hint.text = getString(if (cardFace) R.string.hint_front else R.string.hint_back)
    }

    override fun surfaceCreated() {
        var layoutParams: RelativeLayout.LayoutParams
        if (isPortrait) { //竖屏
            val width = operate.width
            // Height follows a fixed 5.4:8.6 ratio of the operate bar's width; for example, width
            // 860 gives (860*5.4/8.6).toInt() = 540.
            val height = (operate.width * 5.4 / 8.6).toInt()
            layoutParams = RelativeLayout.LayoutParams(width, height)
        } else { //横屏
            // In landscape the operate bar's height serves as the frame width; for example, 1080
            // gives a height of 678 after truncating 678.1.
            val width = operate.height
            val height = (operate.height * 5.4 / 8.6).toInt()
            layoutParams = RelativeLayout.LayoutParams(width, height)
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        rect.layoutParams = layoutParams
        // Each band takes half the space the centred rect leaves in the surface, minus 5 pixels;
        // for example, a surface of 1920 and a rect of 540 give (1920-540)/2-5 = 685.
        val padding = (surface.height - rect.layoutParams.height) / 2 - 5
        transparentTop.layoutParams.height = padding
        transparentBottom.layoutParams.height = padding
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
