/*
 * Stand-in for the Flutter engine's MethodCall (no registry serves Flutter's embedding): a method
 * name and its arguments, a map of named values or null.
 */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Map;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(@NonNull String method, @Nullable Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when it or the arguments are absent. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T argument(@NonNull String key) {
        // Flutter's MethodCall also reads a JSONObject; here any non-Map arguments throw
        // ClassCastException.
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
