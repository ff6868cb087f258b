package packageinfo.support;

import android.content.pm.PackageManager;

public class PermissionChecker {

    /**
     * Whether the application Context holds the permission.
     */
    public static boolean hasPermission(String permission) {
        return AppContext.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
