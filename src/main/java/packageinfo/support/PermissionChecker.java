/*
 * Checks a permission against this process's pid and uid through the Context in AppContext; a
 * permission Robolectric has granted reads as true, as DeviceInfoTest shows.
 */
package packageinfo.support;

import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionChecker {

    /**
     * Whether this process holds the permission, as the application Context reports it.
     */
    public static boolean hasPermission(String permission) {
        return AppContext.getContext().checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
