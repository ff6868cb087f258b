/*
 * Stand-in for the Flutter engine's logger (no registry serves Flutter's embedding): hands on to
 * android.util.Log.
 */
package io.flutter;

import androidx.annotation.NonNull;

public final class Log {

    public static void d(@NonNull String tag, @NonNull String message) {
        android.util.Log.d(tag, message);
    }
}
