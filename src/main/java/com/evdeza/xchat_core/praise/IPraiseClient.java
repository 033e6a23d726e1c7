/*
 * Callbacks for IPraiseCore. Each request ends in one success or one fail callback, and onIsLiked
 * carries likedUid so each answer can be matched to its user.
 */
package com.evdeza.xchat_core.praise;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * {@link IPraiseCore} 的通知；失败回调的 String 是可直接展示的错误说明
 */
public interface IPraiseClient extends ICoreClient {

    void onPraise(long likedUid);

    void onPraiseFaith(String error);

    void onCanceledPraise(long canceledUid);

    void onCanceledPraiseFaith(String error);

    void onIsLiked(boolean isLiked, long likedUid);

    void onIsLikedFail(String error);
}
