/*
 * Checks the capture screens' own rules, on screens launched through PluginHost or built directly.
 * It covers how the card frame and masks are sized and how the card art blinks. It also covers how
 * a recreated surface swaps its camera resources, how the JPEG orientation is derived, and how
 * FileIOUtils scales, compresses and writes a photo. Several checks reach private fields and
 * methods by name through reflection, so renaming cameraUtils, imageReader, handler or
 * getJpegOrientation breaks them.
 */
package io.flutter.plugins.flutter_vf_camera

import android.content.Context
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.view.OrientationEventListener
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import io.flutter.plugins.flutter_vf_camera.example.PluginHost
import io.flutter.plugins.flutter_vf_camera.util.CameraUtils
import io.flutter.plugins.flutter_vf_camera.util.CardAnimation
import io.flutter.plugins.flutter_vf_camera.util.FileIOUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** The capture screens' layout, card blink, orientation and saving rules. */
@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    private val host = PluginHost()

    private fun screen(method: String): android.app.Activity {
        host.send(method)
        return host.launchScreen()!!
    }

    /**
     * The lookup starts from the root view, so views beside the surface are found, not only views
     * inside it.
     */
    private fun <T : View> View.find(id: Int): T = rootView.findViewById(id)

    private fun assertCardRect(sideOf: (View) -> Int) {
        val screen = screen("pickImage")
        val root = screen.findViewById<View>(R.id.surface)
        val operate = root.find<View>(R.id.operate)
        val rect = root.find<View>(R.id.rect).layoutParams as RelativeLayout.LayoutParams
        // The frame's long side matches the operate bar's width in portrait and its height in
        // landscape.
        assertEquals(sideOf(operate), rect.width)
        // The height keeps the card's 8.6 to 5.4 proportion, truncated: a side of 720 gives 3888 /
        // 8.6 = 452.09, so 452.
        assertEquals((sideOf(operate) * 5.4 / 8.6).toInt(), rect.height)
        assertEquals(RelativeLayout.TRUE, rect.rules[RelativeLayout.CENTER_IN_PARENT])
        // The masks above and below each fill half the space the frame leaves, less 5: a root of
        // 1000 and a frame of 452 give 274 - 5 = 269.
        val padding = (root.height - rect.height) / 2 - 5
        assertEquals(padding, root.find<View>(R.id.transparentTop).layoutParams.height)
        assertEquals(padding, root.find<View>(R.id.transparentBottom).layoutParams.height)
    }

    @Test
    fun cardRectFollowsOperateWidthInPortrait() = assertCardRect { it.width }

    @Test
    @Config(qualifiers = "land")
    fun cardRectFollowsOperateHeightInLandscape() = assertCardRect { it.height }

    @Test
    fun faceRectTakesSurfaceSize() {
        val surface = screen("pickFace").findViewById<SurfaceView>(R.id.surface)
        val rect = surface.find<View>(R.id.rect).layoutParams
        // The face screen's frame covers the whole surface instead of taking a card shape.
        assertEquals(surface.width to surface.height, rect.width to rect.height)
    }

    @Test
    fun recreatedSurfaceReleasesOldReaderAndThread() {
        val screen = screen("pickPicture")
        val camera = ReflectionHelpers.getField<CameraUtils>(screen, "cameraUtils")
        val reader = ReflectionHelpers.getField<ImageReader>(camera, "imageReader")
        val thread = ReflectionHelpers.getField<Handler>(camera, "handler").looper.thread
        val holder = shadowOf(screen.findViewById<SurfaceView>(R.id.surface)).fakeSurfaceHolder
        // Destroying and then recreating the surface must release the first reader and end the
        // first camera thread; the join waits up to 5 s for that thread to stop.
        holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        PluginHost.settle()
        thread.join(5000)
        assertFalse(thread.isAlive)
        // A closed reader throws IllegalStateException on acquire, which is how the test sees that
        // the first reader was released.
        assertThrows(IllegalStateException::class.java) { reader.acquireNextImage() }
        // Taking a photo still works, which shows the new surface got a working reader.
        host.tap(screen, "take")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.operate).visibility)
    }

    @Test
    fun cardBlinksNineStepsThenStaysHidden() {
        val card = ImageView(RuntimeEnvironment.getApplication())
        val animation = CardAnimation(card)
        val looper = shadowOf(Looper.getMainLooper())
        animation.start()
        looper.idle()
        // The nine steps alternate between hidden for 300 ms and shown for 500 ms, 5 x 300 + 4 x
        // 500 = 3500 ms in all, and end hidden; waiting longer changes nothing.
        for (step in 0..8) {
            assertEquals("step $step", if (step % 2 == 0) View.GONE else View.VISIBLE, card.visibility)
            looper.idleFor(Duration.ofMillis(if (step % 2 == 0) 300L else 500L))
        }
        assertEquals(View.GONE, card.visibility)
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, card.visibility)

        animation.start()
        looper.idleFor(Duration.ofMillis(300))
        // A second start in mid-blink restarts the cycle from hidden instead of running two cycles
        // at once, so the card shows again only after a full 300 ms.
        animation.start()
        looper.idle()
        assertEquals(View.GONE, card.visibility)
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, card.visibility)
        // stop hides the card at once and cancels every step still posted.
        animation.stop()
        assertEquals(View.GONE, card.visibility)
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, card.visibility)
    }

    @Test
    fun cardBlinksWhileCameraIsOpenAndTakeStopsIt() {
        val screen = screen("pickImage")
        val card = screen.findViewById<View>(R.id.card)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // 300 ms after the screen opens the card is shown, so the blink runs while the camera is
        // open, and take then hides the card for good.
        assertEquals(View.VISIBLE, card.visibility)
        host.tap(screen, "take")
        assertEquals(View.GONE, card.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, card.visibility)
    }

    @Test
    fun jpegOrientationFollowsSensorAndDisplayRotation() {
        val cameras = host.host.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val method = CameraUtils::class.java.getDeclaredMethod("getJpegOrientation", CameraCharacteristics::class.java, Int::class.java)
        method.isAccessible = true
        // getJpegOrientation is private, so it is called by reflection with each camera's
        // characteristics and a display rotation from 0 to 3.
        val orientation = { id: String, rotation: Int -> method.invoke(CameraUtils(host.host, false), cameras.getCameraCharacteristics(id), rotation) }
        // Back camera "0" has sensor 90, front camera "1" sensor 270.
        assertEquals(listOf(90, 0, 270, 180), (0..3).map { orientation("0", it) })
        assertEquals(listOf(270, 0, 90, 180), (0..3).map { orientation("1", it) })
        // ORIENTATION_UNKNOWN is handled separately and gives 0, where the back-camera formula
        // would give (90 + 90 + 360) mod 360 = 180.
        assertEquals(0, orientation("0", OrientationEventListener.ORIENTATION_UNKNOWN))
    }

    @Test
    fun photoNeverTakenIsNotSaved() {
        // The shutter before the camera opens does nothing.
        host.send("pickPicture")
        val started = shadowOf(host.host).nextStartedActivityForResult
        // This screen is built straight from the intent instead of through launchScreen, so no
        // surfaceCreated is delivered and the camera never opens.
        val closed = Robolectric.buildActivity(TakePictureActivity::class.java, started.intent).setup().get()
        closed.findViewById<View>(R.id.take).performClick()
        PluginHost.settle()
        assertEquals(View.INVISIBLE, closed.findViewById<View>(R.id.operate).visibility)
        // Confirming with no photo taken fails instead of saving.
        val open = screen("pickPicture")
        assertThrows(UninitializedPropertyAccessException::class.java) { open.findViewById<View>(R.id.sure).performClick() }
    }

    @Test
    fun savedPhotoIsScaledWithinBoundsAndCompressedUnderLimit() {
        val wide = Bitmap.createBitmap(4100, 1000, Bitmap.Config.ARGB_8888)
        val scaled = FileIOUtils.compressBySampleSize(wide, 2000, 2000)
        assertEquals(1025 to 250, scaled.width to scaled.height)
        // A bitmap that already fits comes back as the same object, not as a copy.
        assertSame(scaled, FileIOUtils.compressBySampleSize(scaled, 2000, 2000))

        val pixels = IntArray(400 * 400) { it * 2654435761L.toInt() }
        val photo = Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888)
        // Long.MAX_VALUE is met at quality 100, the largest output, so a limit one byte below that
        // size forces at least one step down.
        val best = FileIOUtils.compressByQuality(photo, Long.MAX_VALUE)
        val limited = FileIOUtils.compressByQuality(photo, best.size - 1L)
        assertTrue(limited.size < best.size)

        val file = File(RuntimeEnvironment.getApplication().cacheDir, "new/photo.jpg")
        assertTrue(FileIOUtils.writeFileFromBytesByStream(file, limited))
        assertTrue(file.readBytes().contentEquals(limited))
        // Writing to a path that is a folder fails, and the helper reports false instead of
        // throwing.
        assertFalse(FileIOUtils.writeFileFromBytesByStream(file.parentFile!!, limited))
    }
}
