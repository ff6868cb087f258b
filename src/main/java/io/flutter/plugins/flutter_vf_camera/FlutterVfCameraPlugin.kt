/*
 * Bridges the flutter_vf_camera method channel to three native capture screens and returns a file
 * path to Dart. A pickImage, pickFace or pickPicture call stores its Result in mResult and starts
 * the matching Activity with its own request code. onActivityResult later maps that code back and
 * answers the stored Result with the FilePath extra, or with an empty string. Only one call is
 * tracked at once, because each new call replaces mResult. Attaching to an Activity registers this
 * object as a result listener, so attachment must happen before any pick call.
 */
package io.flutter.plugins.flutter_vf_camera

import android.app.Activity
import android.content.Intent
import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

/** FlutterVfCameraPlugin */
class FlutterVfCameraPlugin: FlutterPlugin, MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
  // The MethodChannel that will the communication between Flutter and native Android
  //
  // This local reference serves to register the plugin with the Flutter Engine and unregister it
  // when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel


  private var mActivity: Activity? = null
  private var mResult: Result? = null
  /**
   * Each request code must differ from the other two, or onActivityResult could not tell the three
   * screens apart.
   */
  private val REQ_PHOTO = 10
  private val REQ_FACE = 20
  private val REQ_PICTURE = 30

  /**
   * Returns true only for the three request codes above and false for any other, leaving those
   * results unhandled here.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    Log.d("eeeeee", "DiyCamera onActivityResult")
    if (requestCode == REQ_PHOTO) {
      if (resultCode == Activity.RESULT_OK) {
        // RESULT_OK with no Intent or no FilePath extra still answers with an empty string, so
        // Dart gets a String in every branch.
        mResult?.success(data?.getStringExtra(Constant.FilePath) ?: "");
      } else {
        mResult?.success("");
      }
      return true
    } else if (requestCode == REQ_FACE) {
      if (resultCode == Activity.RESULT_OK) {
        mResult?.success(data?.getStringExtra(Constant.FilePath) ?: "");
      } else {
        mResult?.success("");
      }
      return true

    }else if (requestCode == REQ_PICTURE) {
      if (resultCode == Activity.RESULT_OK) {
        mResult?.success(data?.getStringExtra(Constant.FilePath) ?: "");
      } else {
        mResult?.success("");
      }
      return true
    }
    else {
      return false
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    mActivity = binding.activity ;
    binding.addActivityResultListener(this);
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_vf_camera")
    channel.setMethodCallHandler(this);    }

  override fun onDetachedFromActivity() {
    // A full detach also drops the pending Result, so a screen result arriving after this answers
    // nothing.
    mResult = null;
    mActivity = null;
  }

  /**
   * Config changes drop only the Activity: the pending call stays, so the screen's result still
   * answers it. Reattaching goes through onAttachedToActivity and registers the listener again.
   */
  override fun onDetachedFromActivityForConfigChanges() {
      mActivity = null;
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared; a later onAttachedToEngine builds a new channel.
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "pickImage") {
      // Read as a Boolean that is null when the argument is absent, and forwarded unchanged as the
      // CardType extra.
      val cardType = call.argument<Boolean>("cardType");
      mResult = result;
      // mActivity is dereferenced with !!, so this assumes onAttachedToActivity has already run.
      var intent = Intent(mActivity!!, TakePhotoActivity::class.java);
        intent.putExtra(Constant.CardType, cardType);
      mActivity!!.startActivityForResult(intent, REQ_PHOTO);
    }
    else if (call.method == "pickFace") {
      mResult = result;
      var intent = Intent(mActivity!!, TakeFaceActivity::class.java);
      mActivity!!.startActivityForResult(intent, REQ_FACE);
    }
    else if (call.method == "pickPicture") {
      var intent = Intent(mActivity!!, TakePictureActivity::class.java)
      mResult = result;
      mActivity!!.startActivityForResult(intent, REQ_PICTURE);
    }
    else {
      result.notImplemented()
    }
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }
}
