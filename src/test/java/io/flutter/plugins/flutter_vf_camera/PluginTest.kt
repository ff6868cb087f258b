/*
 * Drives the plugin through PluginHost as the Flutter engine and the user would. It covers which
 * screen each method starts, which camera that screen opens and what path comes back. It also
 * covers how results and lifecycle changes reach the pending call. pick and jpegSize hold the
 * common steps: send, launch, tap and finish, then reading the saved JPEG's size from the path in
 * the reply.
 */
package io.flutter.plugins.flutter_vf_camera

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.flutter.plugins.flutter_vf_camera.example.PluginHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The plugin's jobs, through the channel, the host Activity and the screens it starts. */
@RunWith(RobolectricTestRunner::class)
class PluginTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own host and plugin.
     */
    private val host = PluginHost()

    /** Sends the call, taps through the screen it starts, hands the result back. */
    private fun pick(method: String, camera: String, vararg taps: String): PluginHost.Reply {
        val reply = host.send(method)
        val screen = host.launchScreen()!!
        // The camera id tells front from back: pickFace asks for camera 1 and the other methods
        // for camera 0.
        assertEquals(camera, PluginHost.cameraId(screen))
        taps.forEach { host.tap(screen, it) }
        host.finish(screen)
        return reply
    }

    private fun jpegSize(reply: PluginHost.Reply): Pair<Int, Int> {
        val file = File(reply.value as String)
        // The photo must sit in a folder ending in cache/pic and weigh between 1 byte and 1 MiB;
        // the path serves as the failure message.
        assertTrue(file.path, file.parentFile!!.path.endsWith("cache/pic") && file.length() in 1..1024 * 1024)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        return bounds.outWidth to bounds.outHeight
    }

    @Test
    fun channelReachesPluginUntilDetachedFromEngine() {
        host.send("pickPicture")
        val started = shadowOf(host.host).nextStartedActivityForResult
        assertEquals(TakePictureActivity::class.java.name, started.intent.component!!.className)
        // pickPicture starts TakePictureActivity with request code 30, and its result comes back
        // under that code.
        assertEquals(30, started.requestCode)
        host.plugin.onDetachedFromEngine(host.engine)
        // Once the plugin is detached from the engine, the channel no longer reaches it, so the
        // call is answered notImplemented.
        assertTrue(host.send("pickPicture").notImplemented)
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertTrue(host.send("pickVideo").notImplemented)
    }

    @Test
    fun pickImageShowsCardSideForCardType() {
        for ((cardType, art, hint) in listOf(
            Triple(true, R.drawable.ic_card_front, R.string.hint_front),
            Triple(false, R.drawable.ic_card_back, R.string.hint_back),
            Triple(null, R.drawable.ic_card_front, R.string.hint_front),
        )) {
            host.send("pickImage", cardType?.let { mapOf("cardType" to it) })
            val screen = host.launchScreen() as TakePhotoActivity
            assertEquals(art, shadowOf(screen.findViewById<ImageView>(R.id.card).drawable).createdFromResId)
            assertEquals(screen.getString(hint), screen.findViewById<TextView>(R.id.hint).text.toString())
        }
    }

    @Test
    fun pickImageReturnsPhotoAfterRetake() {
        val reply = host.send("pickImage", mapOf("cardType" to false))
        val screen = host.launchScreen()!!
        assertEquals("0", PluginHost.cameraId(screen))
        // More retakes than the reader holds images.
        repeat(20) {
            // Take shows the operate bar and hides the shutter, and cancel swaps them back.
            host.tap(screen, "take")
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.operate).visibility)
            assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.take).visibility)
            host.tap(screen, "cancel")
            assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.operate).visibility)
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.take).visibility)
        }
        host.tap(screen, "take")
        host.tap(screen, "sure")
        host.finish(screen)
        // Even after 20 retakes, the confirmed photo is saved and comes back as a 320 x 320
        // square.
        assertEquals(320 to 320, jpegSize(reply))
    }

    @Test
    fun pickFaceReturnsFrontPhotoTurned() {
        // The front camera's 320 x 470 frame is turned -90 degrees, so it is landscape and uncropped.
        assertEquals(470 to 320, jpegSize(pick("pickFace", "1", "take", "sure")))
    }

    @Test
    fun pickPictureReturnsSquarePhoto() {
        assertEquals(320 to 320, jpegSize(pick("pickPicture", "0", "take", "sure")))
    }

    @Test
    fun backAnswersEmpty() {
        for (method in listOf("pickImage", "pickFace", "pickPicture")) {
            val reply = host.send(method)
            val screen = host.launchScreen()!!
            host.tap(screen, "back")
            assertTrue(screen.isFinishing)
            // Back finishes the screen as cancelled, and the plugin answers with an empty string
            // rather than leaving the call pending.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
            host.finish(screen)
            assertEquals("", reply.value)
        }
    }

    @Test
    fun activityResultsOfPickCodesAreAnsweredAndClaimed() {
        for (code in listOf(10, 20, 30)) {
            val reply = host.send("pickPicture")
            // A result with a path answers the pending call with that path, and a result with no
            // data answers it with an empty string. Either way deliver returns true, so the plugin
            // claims every result under codes 10, 20 and 30.
            assertTrue(host.host.deliver(code, Activity.RESULT_OK, Intent().putExtra(Constant.FilePath, "/p$code")))
            assertEquals("/p$code", reply.value)
            val missing = host.send("pickPicture")
            assertTrue(host.host.deliver(code, Activity.RESULT_OK, null))
            assertEquals("", missing.value)
        }
        val other = host.send("pickPicture")
        // Code 40 belongs to no pick method, so the plugin does not claim it and the call stays
        // unanswered.
        assertFalse(host.host.deliver(40, Activity.RESULT_OK, Intent().putExtra(Constant.FilePath, "/p")))
        assertNull(other.value)
    }

    @Test
    fun configChangeKeepsPendingCallAndDetachDropsIt() {
        val kept = host.send("pickFace")
        host.plugin.onDetachedFromActivityForConfigChanges()
        val other = Robolectric.buildActivity(PluginHost.HostActivity::class.java).setup().get()
        // The call sent before the configuration change is still pending after the plugin
        // reattaches to a new Activity, whose results then answer it.
        host.plugin.onReattachedToActivityForConfigChanges(other)
        assertTrue(other.deliver(20, Activity.RESULT_OK, Intent().putExtra(Constant.FilePath, "/p")))
        assertEquals("/p", kept.value)

        val dropped = host.send("pickFace")
        // The new call's screen is started from the reattached Activity, with pickFace's request
        // code 20.
        assertEquals(20, shadowOf(other).nextStartedActivityForResult.requestCode)
        host.plugin.onDetachedFromActivity()
        assertTrue(other.deliver(20, Activity.RESULT_OK, Intent().putExtra(Constant.FilePath, "/p")))
        // After a full detach the result is still claimed, but the pending call is no longer
        // answered.
        assertNull(dropped.value)
        assertThrows(NullPointerException::class.java) { host.send("pickFace") }
    }
}
