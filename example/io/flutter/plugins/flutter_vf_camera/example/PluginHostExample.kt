/*
 * Drives one method call end to end from system properties. It sends the call, taps through the
 * screen the call starts and hands the result back. It then prints what Dart would receive, plus
 * the saved JPEG's size when a path comes back.
 */
package io.flutter.plugins.flutter_vf_camera.example

import android.graphics.BitmapFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Runs one call through the plugin as a Flutter app would:
 * mvn -q test -Dtest=PluginHostExample -Dmethod=pickImage -DcardType=false -Dtaps=take,sure
 */
@RunWith(RobolectricTestRunner::class)
class PluginHostExample {
    @Test
    fun run() {
        val method = System.getProperty("method", "pickPicture")
        // toBooleanStrict accepts only true or false and throws on anything else; without the
        // property no arguments are sent, which the plugin treats like cardType true.
        val cardType = System.getProperty("cardType")?.toBooleanStrict()
        val taps = System.getProperty("taps", "").split(',').filter { it.isNotBlank() }
        val host = PluginHost()
        println("Dart calls $method" + (cardType?.let { " {cardType: $it}" } ?: ""))
        val reply = host.send(method, cardType?.let { mapOf("cardType" to it) })
        // launchScreen returns null when the method started no screen, as an unknown method does;
        // the reply then prints notImplemented.
        host.launchScreen()?.let { screen ->
            println("${screen.javaClass.simpleName}, camera ${PluginHost.cameraId(screen)}: ${PluginHost.describe(screen)}")
            for (tap in taps) {
                host.tap(screen, tap)
                println("tap $tap: ${PluginHost.describe(screen)}")
            }
            host.finish(screen)
        }
        println("Dart receives: $reply")
        val path = reply.value as? String
        if (!path.isNullOrEmpty()) {
            // inJustDecodeBounds reads only the image size, without decoding any pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            println("JPEG ${bounds.outWidth}x${bounds.outHeight}, ${File(path).length()} bytes")
        }
    }
}
