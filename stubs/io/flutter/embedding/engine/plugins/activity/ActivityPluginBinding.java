/*
 * Stand-in for the Flutter engine's plugin API (no registry serves Flutter's embedding): the host
 * that loads the plugin implements it, handing over its Activity and passing that Activity's
 * results to the listeners added here.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import androidx.annotation.NonNull;
import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {

    @NonNull
    Activity getActivity();

    /**
     * Flutter's binding also has removeActivityResultListener; this one has none.
     */
    void addActivityResultListener(@NonNull PluginRegistry.ActivityResultListener listener);
}
