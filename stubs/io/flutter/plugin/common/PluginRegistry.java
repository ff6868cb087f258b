/*
 * Stand-in for the Flutter engine's plugin API (no registry serves Flutter's embedding).
 */
package io.flutter.plugin.common;

import android.content.Intent;
import androidx.annotation.Nullable;

public interface PluginRegistry {

    interface ActivityResultListener {
        /** True when this listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    }
}
