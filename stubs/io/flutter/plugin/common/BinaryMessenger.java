/*
 * Stand-in for the Flutter engine's messenger API (no registry serves Flutter's embedding). The
 * engine's messenger carries encoded bytes between Dart and the platform; this one carries the
 * decoded method calls, which is all that the plugin's channel uses.
 */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BinaryMessenger {

    /** Sets the handler that the calls sent on this channel reach; null clears it. */
    void setMessageHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler);
}
