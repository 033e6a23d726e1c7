/*
 * Only a holder for the callback type; the private constructor prevents instances.
 */
package com.evdeza.papa.common.permission;

/**
 * 权限申请的回调类型（BaseActivity.checkPermission 用）。
 */
public final class PermissionActivity {

    private PermissionActivity() {
    }

    /**
     * 所需权限都已经有了（本来就有，或用户刚刚全部允许）。
     */
    public interface PermissionListener {
        void superPermission();
    }
}
