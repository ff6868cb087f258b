/*
 * Returns the ContentResolver of the Context held in AppContext, which must have been set first.
 */
package packageinfo.support;

import android.content.ContentResolver;

public class DeviceUtils {

    public static ContentResolver getContentResolver2() {
        return AppContext.getContext().getContentResolver();
    }
}
