package exif

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.File

object ExifRotationReader {
    private fun _getRotation(byteArray: ByteArray): Int {
        val inputStream = ByteArrayInputStream(byteArray)
        val exif = ExifInterface(inputStream)
        return exif.rotationDegrees
    }

    /**
     * Any failure to open or parse the file, including a missing file, returns 0, the same as an
     * unrotated image.
     */
    fun getRotationFromFile(file: File): Int {
        try {
            val exif = ExifInterface(file.absolutePath)
            val degree = exif.rotationDegrees
            return degree
        } catch (e: Exception) {
            return 0
        }
    }


    /**
     * Unparseable bytes also give 0.
     */
    fun getRotationFromBytes(_bytes: ByteArray): Int {
        try {
            return _getRotation(_bytes)
        } catch (e: Exception) {
            return 0;
        }
    }
}
