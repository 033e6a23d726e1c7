/*
 * MVP view callbacks reporting whether a follow or unfollow attempt succeeded.
 */
package com.evdeza.xchat_core.follow;

import com.evdeza.papa.libcommon.base.MvpView;

public interface IFollowView extends MvpView {
    void onFollow(boolean success);
    void onUnFollow(boolean success);
}
