/* Stand-in for LinkedME's PermissionMapper: the app-op behind a runtime permission, and whether that op is allowed for a package. */
package com.microquation.linkedme.android.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

final class PermissionMapper {
    private PermissionMapper() {
    }

    /** The app-op of the permission, or null when it has none (or before Android 6). */
    static String permissionToOp(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return AppOpsManager.permissionToOp(permission);
    }

    /** AppOpsManager.MODE_* of the op for the package, as noted for this app. */
    static int checkOp(Context context, String op, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return AppOpsManager.MODE_ALLOWED;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps == null ? AppOpsManager.MODE_ALLOWED : appOps.noteProxyOpNoThrow(op, packageName);
    }
}
