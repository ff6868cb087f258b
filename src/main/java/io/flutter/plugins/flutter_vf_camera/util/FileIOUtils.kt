/*
 * Helpers for saving photos. compressBySampleSize scales a bitmap down to fit within bounds,
 * compressByQuality turns a bitmap into JPEG bytes under a size limit, and
 * writeFileFromBytesByStream writes bytes to a file.
 */
package io.flutter.plugins.flutter_vf_camera.util

import android.graphics.Bitmap
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileIOUtils {

    /**
     * Writes the bytes to the file, creating its folder. Returns false when the write fails.
     */
    fun writeFileFromBytesByStream(file: File, bytes: ByteArray): Boolean {
        // The result of mkdirs is not checked; a folder that cannot be made shows up as an
        // IOException from the stream, and the method then returns false.
        file.parentFile?.mkdirs()
        return try {
            BufferedOutputStream(FileOutputStream(file)).use { it.write(bytes) }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * JPEG bytes of the bitmap at the highest quality, in steps of 5, whose size is at most
     * maxByteSize; quality 0 when none is small enough.
     */
    fun compressByQuality(bitmap: Bitmap, maxByteSize: Long): ByteArray {
        var quality = 100
        while (true) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            // Quality steps through 100, 95 and so on down to 0, at most 21 encodings, each into a
            // fresh stream; 100 is a multiple of 5, so the loop always reaches 0 exactly.
            if (out.size() <= maxByteSize || quality == 0) return out.toByteArray()
            quality -= 5
        }
    }

    /**
     * Shrinks the bitmap by the smallest power-of-two sample size that fits it within maxWidth x
     * maxHeight. A bitmap that already fits is returned as it is.
     */
    fun compressBySampleSize(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var sampleSize = 1
        // Integer division decides the fit: 4100 x 1000 within 2000 x 2000 is still 2050 wide at
        // sample size 2, fits at sample size 4, and so gives 1025 x 250.
        while (bitmap.width / sampleSize > maxWidth || bitmap.height / sampleSize > maxHeight) {
            sampleSize *= 2
        }
        if (sampleSize == 1) return bitmap
        return Bitmap.createScaledBitmap(bitmap, bitmap.width / sampleSize, bitmap.height / sampleSize, true)
    }
}
