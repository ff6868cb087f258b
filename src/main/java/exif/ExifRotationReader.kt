/*
 * Reads an image's EXIF orientation as a rotation in degrees, from a file path or from a byte
 * array. Both public methods catch any exception and return 0, the same value an unrotated image
 * gives. getRotation itself does not catch.
 */
package exif

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.File

object ExifRotationReader {
    private fun getRotation(byteArray: ByteArray): Int {
        val inputStream = ByteArrayInputStream(byteArray)
        val exif = ExifInterface(inputStream)
        return exif.rotationDegrees
    }

    fun getRotationFromFile(file: File): Int {
        try {
            val exif = ExifInterface(file.absolutePath)
            return exif.rotationDegrees
        } catch (e: Exception) {
            return 0
        }
    }


    fun getRotationFromBytes(bytes: ByteArray): Int {
        try {
            return getRotation(bytes)
        } catch (e: Exception) {
            return 0;
        }
    }
}
