/*
 * Builds a new JPEG path in the cache's "pic" folder, creating the folder if missing.
 */
package io.flutter.plugins.flutter_vf_camera.util

import android.content.Context
import java.io.File
import java.util.UUID

object FileUtil {

    fun getCachePicPath(context:Context):String {
        val file = File(context.cacheDir, "pic")
        if (file.exists()) {
            file.isDirectory
        } else {
            file.mkdirs()
        }

        // The dashless UUID gives each call a new name, and the file itself is not created.
        return file.path + File.separator + "pic_" + UUID.randomUUID().toString().replace(Regex("-"), "") + ".jpg"
    }
}
