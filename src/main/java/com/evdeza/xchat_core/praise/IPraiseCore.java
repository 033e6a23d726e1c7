package com.evdeza.xchat_core.praise;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 关注（点赞）。结果通过 {@link IPraiseClient} 通知。
 */
public interface IPraiseCore extends CoreHandle {

    /**
     * 关注，结果 onPraise / onPraiseFaith
     */
    void praise(long likedUid);

    /**
     * 取消关注，结果 onCanceledPraise / onCanceledPraiseFaith
     */
    void cancelPraise(long canceledUid);

    /**
     * uid 是否关注了 likedUid，结果 onIsLiked / onIsLikedFail
     */
    void isPraised(long uid, long likedUid);
}
