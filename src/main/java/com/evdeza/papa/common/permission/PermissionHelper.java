/*
 * Static helpers with no shared state for the runtime permission flow. hasPermissions checks, and
 * requestPermissions asks, with an optional explanation dialog first. The activity then forwards
 * the system's answer to onRequestPermissionsResult, which splits it into granted and denied lists
 * for a PermissionResultListener and passes requestCode through unchanged.
 * showPermissionSettingDialog can then send the user to the app's settings page.
 */
package com.evdeza.papa.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请（需要时先说明原因）、分发申请结果、引导去系统设置打开权限。
 */
public class PermissionHelper {

    /**
     * 权限申请结果。
     */
    public interface PermissionResultListener {
        /**
         * 这次允许了的权限（至少一个）。
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * 这次申请的权限全部允许。
         */
        void onPermissionsAllGranted();

        /**
         * 这次被拒绝的权限（至少一个）。
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // A null array means nothing to check and gives true; an empty array also ends with true,
        // because the loop never runs.
        if (perms == null) {
            return true;
        }
        for (String perm : perms) {
            // Stops at the first missing permission, so true needs every one granted.
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限；系统建议说明原因时（用户拒绝过一次）先弹出 rationale，确定后再申请。
     * 结果回到 activity 的 onRequestPermissionsResult。
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission that asks for an explanation is enough to show the dialog for the
            // whole batch.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showRationale = true;
                break;
            }
        }
        // Without rationale text the request goes straight out, even when the system suggests an
        // explanation.
        if (showRationale && rationale != null && !rationale.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OK sends the request; Cancel has no listener and just closes
                            // the dialog, so that attempt produces no result callback at all.
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * 把系统的申请结果分成允许 / 拒绝两组交给 listener（listener 实现 PermissionResultListener 时）。
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, Object listener) {
        // The listener is typed Object, so any caller can be passed; one that does not implement
        // the interface, or an empty permissions array, ends here with no callbacks.
        if (!(listener instanceof PermissionResultListener) || permissions.length == 0) {
            return;
        }
        PermissionResultListener resultListener = (PermissionResultListener) listener;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied: permissions [A, B] with
            // grantResults [GRANTED] give granted [A] and denied [B].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Callback order: the granted list first, if any, then exactly one of all-granted or
        // denied; with everything allowed both onPermissionsGranted and onPermissionsAllGranted
        // run.
        if (!granted.isEmpty()) {
            resultListener.onPermissionsGranted(requestCode, granted);
        }
        if (denied.isEmpty()) {
            resultListener.onPermissionsAllGranted();
        } else {
            resultListener.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * 提示去系统设置里打开权限：确定打开本应用的设置页，取消调用 negativeListener（可为 null）。
     *
     * @param deniedPerms 被拒绝的权限（只用于判断是否需要提示，为空时不提示）
     */
    public static void showPermissionSettingDialog(final Activity activity, String message,
                                                   @StringRes int positiveButton, @StringRes int negativeButton,
                                                   DialogInterface.OnClickListener negativeListener,
                                                   List<String> deniedPerms) {
        // Nothing is shown for a null or finishing activity or an empty denied list; the list's
        // contents are not otherwise read.
        if (activity == null || activity.isFinishing() || deniedPerms == null || deniedPerms.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, built from its package
                        // name; the dialog cannot be cancelled, so one of the two buttons must be
                        // pressed, and returning from settings reports nothing back here.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negativeButton, negativeListener)
                .show();
    }
}
