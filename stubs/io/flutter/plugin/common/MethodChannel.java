/*
 * Stand-in for the Flutter engine's MethodChannel (no registry serves Flutter's embedding): a named
 * channel on a messenger, whose handler answers the calls that Dart sends on that name.
 */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(@Nullable MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    /** The reply to one call, given once. */
    public interface Result {
        /**
         * There is no error method, unlike Flutter's Result, so a reply here is only success or
         * notImplemented.
         */
        void success(@Nullable Object result);

        void notImplemented();
    }
}
