/*
 * Gives callers one call that closes any cursor reference they hold, null included; DeviceInfoTest
 * calls it with null.
 */
package packageinfo.support;

import android.database.Cursor;

public class CursorValues {

    /**
     * Closes the cursor; a null cursor is left alone.
     */
    public static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
