/*
 * Tests small helpers from separate packages under Robolectric: EXIF rotation read from a JPEG
 * file or its bytes, a registry of format handlers keyed by type, a per-thread random source,
 * optional named regex groups, a no-op call and fresh cache photo paths. Each test builds its own
 * inputs from the Robolectric application context, so the tests share no state except whatever
 * HandlerRegistry, reached without an instance, keeps.
 */
package library

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import compat.version.noOp
import exif.ExifRotationReader
import format.FormatHandler
import io.flutter.plugins.flutter_vf_camera.util.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import random.ThreadLocalKotlinRandom
import regex.getNamedGroup
import registry.HandlerRegistry
import java.io.File
import kotlin.concurrent.thread

/** The small library parts. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun exifRotationFromFileAndBytesOrZeroWhenUnreadable() {
        val photo = File(context.cacheDir, "rotated.jpg")
        // A real 8x4 JPEG has to exist on disk before ExifInterface can add tags to it and save
        // them.
        photo.outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // setAttribute takes text, so the rotate-270 constant is written as its decimal string;
        // the reader is expected to turn that tag back into 270 degrees.
        ExifInterface(photo.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_270}") }.saveAttributes()
        assertEquals(270, ExifRotationReader.getRotationFromFile(photo))
        assertEquals(270, ExifRotationReader.getRotationFromBytes(photo.readBytes()))
        // A missing file and bytes that are not an image are both expected to give 0, not an
        // exception.
        assertEquals(0, ExifRotationReader.getRotationFromFile(File(context.cacheDir, "missing.jpg")))
        assertEquals(0, ExifRotationReader.getRotationFromBytes("not an image".toByteArray()))
    }

    class Handler(override val type: Int) : FormatHandler

    @Test
    fun handlerRegistryFindsByTypeAndRepeatReplaces() {
        val first = Handler(41)
        val repeat = Handler(41)
        HandlerRegistry.registerHandler(Handler(43))
        HandlerRegistry.registerHandler(first)
        assertSame(first, HandlerRegistry.getHandler(41))
        // assertSame compares identity, which is what tells first and repeat apart, since Handler
        // is a plain class without equals.
        HandlerRegistry.registerHandler(repeat)
        assertSame(repeat, HandlerRegistry.getHandler(41))
        assertEquals(43, HandlerRegistry.getHandler(43)!!.type)
        assertNull(HandlerRegistry.getHandler(42))
    }

    @Test
    fun threadLocalRandomDrawsOnEachCallingThread() {
        val random = ThreadLocalKotlinRandom()
        var drawn = emptyList<Int>()
        // join() makes the list written on the other thread visible here; with 100 draws, each of
        // 3, 4 and 5 is missed with chance (2/3)^100, and 6 must never appear.
        thread { drawn = List(100) { random.nextInt(3, 6) } }.join()
        assertEquals(setOf(3, 4, 5), drawn.toSet())
        assertTrue(random.nextLong(10L, 12L) in 10L..11L && random.nextDouble(2.0) < 2.0)
    }

    @Test
    fun namedGroupValueOrNullWhenItTookNoPart() {
        // In "2026-" the optional month group takes no part, so getNamedGroup is expected to give
        // null for it rather than throw.
        val groups = Regex("(?<year>\\d{4})-(?<month>\\d{2})?").find("2026-")!!.groups
        assertEquals("2026", groups.getNamedGroup("year")!!.value)
        assertNull(groups.getNamedGroup("month"))
    }

    @Test
    fun noOpDoesNothing() {
        noOp()
    }

    @Test
    fun cachePicPathIsNewUnderCreatedFolder() {
        val path = FileUtil.getCachePicPath(context)
        // The path doubles as the failure message, so a mismatch shows the actual path.
        assertTrue(path, Regex(".*/cache/pic/pic_[0-9a-f]{32}\\.jpg").matches(path))
        assertTrue(File(path).parentFile!!.isDirectory)
        assertNotEquals(path, FileUtil.getCachePicPath(context))
    }
}
