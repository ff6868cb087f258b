/*
 * Stand-in for the Flutter engine's plugin API (no registry serves Flutter's embedding): the
 * engine attaches a plugin with a binding that carries the messenger its channels use.
 */
package io.flutter.embedding.engine.plugins;

import androidx.annotation.NonNull;
import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {

    void onAttachedToEngine(@NonNull FlutterPluginBinding binding);

    void onDetachedFromEngine(@NonNull FlutterPluginBinding binding);

    /**
     * Holds only the messenger; Flutter's binding also gives the application context.
     */
    class FlutterPluginBinding {
        private final BinaryMessenger binaryMessenger;

        public FlutterPluginBinding(@NonNull BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        @NonNull
        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}
