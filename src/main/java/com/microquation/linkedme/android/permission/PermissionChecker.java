/*
 * Decides whether a process holds a permission in two stages. It first asks the Context for the
 * runtime permission, and then, for permissions that PermissionMapper maps to an app op, it checks
 * that op's mode for a package. The shorter overload fills in pid, uid and package name from the
 * current process before delegating.
 */
package com.microquation.linkedme.android.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.annotation.NonNull;

public final class PermissionChecker {

    public static int checkPermission(@NonNull Context context, @NonNull String permission) {
        final int pid = Process.myPid();
        final int uid = Process.myUid();
        final String packageName = context.getPackageName();

        return checkPermission(context, permission, pid, uid, packageName);
    }

    /**
     * A runtime denial returns at once. A null op from PermissionMapper counts as granted. A null
     * packageName is filled with the first package the PackageManager lists for uid, and no
     * package at all counts as denied. An op mode other than MODE_ALLOWED returns -2, which
     * callers can tell apart from PERMISSION_DENIED (-1).
     */
    public static int checkPermission(@NonNull Context context, @NonNull String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }

        String op = PermissionMapper.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }

        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }
        if (PermissionMapper.checkOp(context, op, packageName) != AppOpsManager.MODE_ALLOWED) {
            // denied by the app op
            return -2;
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
