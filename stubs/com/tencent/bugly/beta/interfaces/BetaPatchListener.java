/* Stand-in for Tencent Bugly Beta's BetaPatchListener: progress of a hot patch (received, downloaded, applied, rolled back). */
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
    void onPatchReceived(String patchFileUrl);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
