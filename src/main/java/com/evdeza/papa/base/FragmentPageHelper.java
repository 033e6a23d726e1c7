/*
 * Shows and hides status screens (loading, no data, network error) for one host fragment by
 * putting a status fragment into the view with id status_layout through the child fragment
 * manager. It also gives short toasts and a dialog manager. Each status call replaces the previous
 * status fragment and records it in currentStatus, and hideStatus removes that fragment. All
 * commits allow state loss, so they run even after the host has saved its state.
 */
package com.evdeza.papa.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.evdeza.papa.R;
import com.evdeza.papa.common.BaseStatusFragment;
import com.evdeza.papa.common.LoadingStatusFragment;
import com.evdeza.papa.common.NetworkErrorStatusFragment;
import com.evdeza.papa.common.NoDataStatusFragment;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;

/**
 * 几个 Fragment 基类共用的页面辅助：状态页（加载中 / 无数据 / 网络错误）放进根布局里 id 为 status_layout
 * 的容器（用子 FragmentManager），toast，以及对话框管理器（优先用宿主 BaseActivity 的）。
 */
final class FragmentPageHelper {

    /**
     * Every status fragment is added under this tag, so hideStatus can still find it when
     * currentStatus is null, as in a new helper instance.
     */
    private static final String STATUS_TAG = "STATUS_TAG";

    private final Fragment fragment;
    private DialogManager dialogManager;
    /**
     * Last status fragment committed by showStatus; hideStatus clears it.
     */
    private Fragment currentStatus;

    FragmentPageHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    void showLoading(View root) {
        showStatus(root, LoadingStatusFragment.newInstance(0, 0), null);
    }

    void showNoData(View root, CharSequence tip, View.OnClickListener reloadListener) {
        NoDataStatusFragment status = NoDataStatusFragment.newInstance(0, tip);
        showStatus(root, status, reloadListener);
    }

    void showNetworkErr(View root, View.OnClickListener reloadListener) {
        showStatus(root, new NetworkErrorStatusFragment(), reloadListener);
    }

    private void showStatus(View root, BaseStatusFragment status, View.OnClickListener reloadListener) {
        // Nothing is shown unless the fragment is added and not detached, because the child
        // fragment manager is only used while the fragment is attached.
        if (root == null || !fragment.isAdded() || fragment.isDetached()) {
            return;
        }
        View layout = root.findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            return;
        }
        // A null listener is not passed on, so the loading status never gets one.
        if (reloadListener != null) {
            status.setReloadListener(reloadListener);
        }
        // replace swaps out whatever the container holds, so showing a status twice leaves one
        // status fragment, not two.
        fragment.getChildFragmentManager().beginTransaction()
                .replace(layout.getId(), status, STATUS_TAG)
                .commitAllowingStateLoss();
        currentStatus = status;
    }

    void hideStatus() {
        if (!fragment.isAdded()) {
            return;
        }
        // The remembered fragment is preferred, and the tag lookup is the fallback.
        Fragment status = currentStatus != null ? currentStatus
                : fragment.getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        currentStatus = null;
        if (status != null) {
            fragment.getChildFragmentManager().beginTransaction().remove(status).commitAllowingStateLoss();
        }
    }

    void toast(CharSequence text) {
        // The application context is used, so a toast does not need the fragment to be attached.
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    void toast(int resId) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), resId, Toast.LENGTH_SHORT);
    }

    /**
     * 宿主是 BaseActivity 时用它的对话框管理器，否则自己建一个。
     */
    DialogManager getDialogManager() {
        Activity activity = fragment.getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getDialogManager();
        }
        // Built once per helper and reused; taps outside its dialogs do not cancel them.
        if (dialogManager == null) {
            dialogManager = new DialogManager(activity);
            dialogManager.setCanceledOnClickOutside(false);
        }
        return dialogManager;
    }
}
