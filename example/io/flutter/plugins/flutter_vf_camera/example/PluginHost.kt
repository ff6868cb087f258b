/*
 * Plays the Flutter engine and the window system around the plugin, so tests can drive it without
 * a device. The constructor attaches the plugin to a messenger and to a resumed HostActivity. send
 * delivers a method call and returns a Reply that fills in when the plugin answers. launchScreen
 * builds the Activity the plugin started for a result and creates its surface, and tap clicks a
 * view by its id name. settle drains the camera and main loopers, and finish passes the screen's
 * result to the host, whose listeners answer the pending call.
 */
package io.flutter.plugins.flutter_vf_camera.example

import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraDevice
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.flutter_vf_camera.FlutterVfCameraPlugin
import io.flutter.plugins.flutter_vf_camera.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/**
 * Does the Flutter engine's part for the plugin under Robolectric: attaches it to a messenger and
 * to a host Activity, sends it method calls as Dart would, and does the window system's part for
 * the screens it starts (laying them out, creating their surface, handing their result back).
 */
class PluginHost {
    val messenger = DartMessenger()
    val plugin = FlutterVfCameraPlugin()
    val engine = FlutterPlugin.FlutterPluginBinding(messenger)
    /**
     * setup drives the host through create, start and resume, so it can start screens for a result
     * straight away.
     */
    val host: HostActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    init {
        plugin.onAttachedToEngine(engine)
        // The engine is attached first and then the Activity, so a call sent right after
        // construction has both its channel and a host to start screens from.
        plugin.onAttachedToActivity(host)
    }

    /** Sends a call on the plugin's channel; the reply holds what Dart receives. */
    fun send(method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        // A method the plugin does not handle, or any call after the plugin has left the engine,
        // leaves the reply marked notImplemented, as PluginTest shows.
        messenger.send("flutter_vf_camera", MethodCall(method, arguments), reply)
        return reply
    }

    /** Starts the screen that the plugin asked for, laid out, with its surface created. */
    fun launchScreen(): Activity? {
        // This takes the next intent the host started for a result, so each screen is launched
        // once; null means the call started no screen.
        val started = shadowOf(host).nextStartedActivityForResult ?: return null
        val screenClass = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(screenClass, started.intent).setup().get()
        val holder = shadowOf(screen.findViewById<SurfaceView>(R.id.surface)).fakeSurfaceHolder
        // The callback list is copied first, so a callback that changes the holder's list does not
        // disturb the loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        settle()
        return screen
    }

    /** Taps the view with that id name, as a user would. */
    fun tap(screen: Activity, idName: String) {
        view(screen, idName)!!.performClick()
        settle()
    }

    /** Hands a finished screen's result back to the host, as the window system does. */
    fun finish(screen: Activity) {
        // screen.intent is the intent the host started, so the host's onActivityResult receives
        // the request code the plugin asked with.
        shadowOf(host).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    class Reply : MethodChannel.Result {
        var value: Any? = null
        var notImplemented = false

        override fun success(result: Any?) {
            value = result
        }

        override fun notImplemented() {
            notImplemented = true
        }

        /**
         * The value is printed in quotes, so an empty path shows as two quotes and a call not yet
         * answered shows as null in quotes.
         */
        override fun toString() = if (notImplemented) "notImplemented" else "\"$value\""
    }

    /** The Flutter app's Activity: its results reach the listeners that plugins add. */
    class HostActivity : Activity(), ActivityPluginBinding {
        val listeners = mutableListOf<PluginRegistry.ActivityResultListener>()

        override fun getActivity(): Activity = this

        override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
            listeners.add(listener)
        }

        /** True when a listener handled the result. */
        fun deliver(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            listeners.map { it.onActivityResult(requestCode, resultCode, data) }.any { it }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            deliver(requestCode, resultCode, data)
        }
    }

    companion object {
        /** Runs what the camera thread and the main thread have pending. */
        fun settle() {
            // Two rounds are run, so work that one looper posts to another during the first round,
            // and whatever that work posts back, still runs before settle returns.
            repeat(2) {
                ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        /** The screen's view with that id name, or null when the screen has none. */
        private fun view(screen: Activity, idName: String): View? =
            screen.findViewById(screen.resources.getIdentifier(idName, "id", screen.packageName))

        /** The id of the camera that the screen opened. */
        fun cameraId(screen: Activity): String =
            ReflectionHelpers.getField<CameraDevice>(ReflectionHelpers.getField(screen, "cameraUtils"), "cameraDevice").id

        /** Which of take, operate and card show, the card's art and the hint, as they are now. */
        fun describe(screen: Activity): String {
            // INVISIBLE and GONE both print as hidden, and a name the screen lacks is left out, so
            // a screen without one of these views prints no entry for it.
            val shown = listOf("take", "operate", "card").mapNotNull { name ->
                view(screen, name)?.let { "$name=" + if (it.visibility == View.VISIBLE) "visible" else "hidden" }
            }
            val art = screen.findViewById<ImageView>(R.id.card)
                ?.let { " art=" + screen.resources.getResourceEntryName(shadowOf(it.drawable).createdFromResId) } ?: ""
            val hint = screen.findViewById<TextView>(R.id.hint)?.let { " hint=\"${it.text}\"" } ?: ""
            return shown.joinToString(" ") + art + hint
        }
    }
}
