/*
 * A later setContext replaces the held Context for every reader, and nothing ever clears it.
 */
package packageinfo.support;

import android.content.Context;

/**
 * Holds the application Context for the static helpers. The application hands it in once, before
 * any of them runs.
 */
public class AppContext {

    /**
     * This is null until setContext runs, so a helper that uses it before then fails with a
     * NullPointerException.
     */
    private static Context context;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
