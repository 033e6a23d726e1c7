/*
 * Keeps the seats in the room's shared mic queue map, held by AvRoomDataManager, filled with user
 * details and hat gifts. dealMicMemberUserId seeds each seat's account, nick and avatar from queue
 * entries and returns the user IDs. dealMicChatRoomMemberFromHttp takes such IDs, fetches full
 * user info and then hat gifts, and writes both into the same map. Seats are matched first by
 * chat-room account and then by the userId of the stored MicUserInfoBean, so hat gifts attach only
 * to seats that already carry user info. The reactive chains make their requests off the main
 * thread and apply their map writes after observeOn on the Android main thread.
 */
package com.evdeza.xchat_core.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.libcommon.callback.ResultCallback;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.utils.JsonUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.room.bean.RoomMicUserBeanOld;
import com.evdeza.xchat_core.user.bean.MicUserHatGiftBean;
import com.evdeza.xchat_core.user.bean.RxSingleOnceUserBean;
import com.evdeza.xchat_core.user.bean.RxSingleUserBean;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.orhanobut.logger.Logger;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理麦上人员信息
 */
public class MicUserManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile MicUserManager manager;

    private MicUserManager() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static MicUserManager getInstance() {
        if (manager == null) {
            synchronized (MicUserManager.class) {
                if (manager == null) {
                    manager = new MicUserManager();
                }
            }
        }
        return manager;
    }

    /**
     * 批量获取账户的信息（初始化进入房间，获取麦上人员详细信息）
     */
    public void requestMicUserInfo() {
        SparseArray<RoomQueueInfo> mics = AvRoomDataManager.get().mMicQueueMemberMap;
        int size = mics.size();
        List<String> accounts = new ArrayList<>();
        // Collects the account of every seat whose member has a non-empty account, skipping empty
        // seats, so a room with no one on the mics sends no request.
        for (int i = 0; i < size; i++) {
            RoomQueueInfo info = mics.valueAt(i);
            if (info.mChatRoomMember != null && !TextUtils.isEmpty(info.mChatRoomMember.getAccount())) {
                accounts.add(info.mChatRoomMember.getAccount());
            }
        }
        if (accounts.size() > 0) {
            ApiManage.getUsersInfo(accounts, new ResultCallback<List<UserInfo>>() {
                @Override
                public void onSuccess(List<UserInfo> data) {
                }

                @Override
                public void onFail(int code, String error) {
                }
            });
        }
    }

    /**
     * 麦上人员信息从云信IM服务器做首次赋值（有昵称,头像）
     */
    public List<String> dealMicMemberUserId(List<com.netease.nimlib.sdk.util.Entry<String, String>> queueMemberList) {
        // Each entry's value is JSON for one seated user and its key is the seat index; entries
        // whose JSON does not parse are left out of the returned IDs.
        List<String> userAccounts = new ArrayList<>();
        if (!ListUtils.isListEmpty(queueMemberList)) {
            for (com.netease.nimlib.sdk.util.Entry<String, String> chatRoomMicMember : queueMemberList) {
                RoomMicUserBeanOld bean = JsonUtils.fromJson(chatRoomMicMember.value, RoomMicUserBeanOld.class);
                if (bean != null) {
                    userAccounts.add(bean.userId);
                    //同步第一次赋值
                    RoomQueueInfo info = AvRoomDataManager.get().mMicQueueMemberMap.get(Integer.parseInt(chatRoomMicMember.key));
                    if (info != null) {
                        // An empty seat gets a new ChatRoomMember so the account, nick and avatar
                        // have an object to be stored on.
                        if (info.mChatRoomMember == null) {
                            info.mChatRoomMember = new ChatRoomMember();
                        }
                        info.mChatRoomMember.setAccount(bean.userId);
                        info.mChatRoomMember.setNick(bean.nick);
                        info.mChatRoomMember.setAvatar(bean.avatar);
                        info.gender = bean.gender;
                        AvRoomDataManager.get().mMicQueueMemberMap.put(Integer.valueOf(chatRoomMicMember.key), info);
                    }
                }
            }
        }
        return userAccounts;
    }

    /**
     * 一次性更新麦上所有人的信息（包含帽子礼物）
     */
    public Observable<SparseArray<RoomQueueInfo>> dealMicChatRoomMemberFromHttp(List<String> queueUserAccounts) {
        // With no accounts there is nothing to fetch, so the current map is emitted at once
        // without a network call.
        if (ListUtils.isListEmpty(queueUserAccounts)) {
            return Observable.just(AvRoomDataManager.get().mMicQueueMemberMap);
        }
        return Single.create((SingleOnSubscribe<RxSingleUserBean>) emitter -> {
            // Fails the Single when no current room is set; the account list was already checked
            // as non-empty above.
            if (AvRoomDataManager.get().mCurrentRoomInfo != null && !ListUtils.isListEmpty(queueUserAccounts)) {
                ApiManage.getUsersInfo(queueUserAccounts, new ResultCallback<List<UserInfo>>() {
                    @Override
                    public void onSuccess(List<UserInfo> userInfoList) {
                        // Hat gifts are requested only after user info succeeds, because the
                        // emitted bean pairs both lists.
                        ApiManage.getUserMicHatGift(queueUserAccounts, new ResultCallback<List<MicUserHatGiftBean>>() {
                            @Override
                            public void onSuccess(List<MicUserHatGiftBean> data) {
                                RxSingleUserBean bean = new RxSingleUserBean();
                                bean.userInfoList = userInfoList;
                                bean.micUserHatGiftBeanList = data;
                                emitter.onSuccess(bean);
                            }

                            // A hat-gift failure is not fatal: the Single still succeeds with the
                            // user info and a null hat list, and the later step then clears every
                            // seat's hats.
                            @Override
                            public void onFail(int code, String message) {
                                Logger.e("获取帽子礼物接口失败==" + message);
                                RxSingleUserBean bean = new RxSingleUserBean();
                                bean.userInfoList = userInfoList;
                                emitter.onSuccess(bean);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String error) {
                        emitter.onError(new Exception("批量获取用户信息接口报错：" + code));
                    }
                });
            } else {
                emitter.onError(new IllegalArgumentException("RoomInfo is null or accounts is null"));
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<RxSingleUserBean, SingleSource<SparseArray<RoomQueueInfo>>>) queueInfoBean -> {
                    // User info must be applied first, because initQueueUserHatGift matches seats
                    // by the userInfoBean this loop sets, so a seat without it gets no hats.
                    if (queueInfoBean.userInfoList != null) {
                        for (UserInfo userInfo : queueInfoBean.userInfoList) {
                            initQueueUserInfo(userInfo);
                        }
                    }
                    if (queueInfoBean.micUserHatGiftBeanList != null) {
                        for (MicUserHatGiftBean hatGiftBean : queueInfoBean.micUserHatGiftBeanList) {
                            initQueueUserHatGift(hatGiftBean);
                        }
                    } else {
                        clearQueueUserHatGift();
                    }
                    // Emits the shared map object itself, the same one other code reads and writes
                    // through AvRoomDataManager.
                    return Single.just(AvRoomDataManager.get().mMicQueueMemberMap);
                }).toObservable();
    }

    /**
     * 初始化麦上用户信息
     */
    private void initQueueUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        int size = AvRoomDataManager.get().mMicQueueMemberMap.size();
        // Scans seats in ascending key order and stops at the first whose chat-room account equals
        // the uid as a string, e.g. uid 1001 matches account "1001"; a user seated twice is filled
        // only on the lower seat.
        for (int i = 0; i < size; i++) {
            int key = AvRoomDataManager.get().mMicQueueMemberMap.keyAt(i);
            RoomQueueInfo info = AvRoomDataManager.get().mMicQueueMemberMap.get(key);
            if (info != null && info.mChatRoomMember != null && !TextUtils.isEmpty(info.mChatRoomMember.getAccount())) {
                if (info.mChatRoomMember.getAccount().equals(String.valueOf(userInfo.getUid()))) {
                    info.userInfoBean = userInfoToMicInfo(userInfo);
                    info.gender = userInfo.getGender();
                    break;
                }
            }
        }
    }

    /**
     * 初始化麦上用户的帽子礼物
     */
    private void initQueueUserHatGift(MicUserHatGiftBean micUserHatGiftBean) {
        if (micUserHatGiftBean == null) {
            return;
        }
        int size = AvRoomDataManager.get().mMicQueueMemberMap.size();
        for (int i = 0; i < size; i++) {
            int key = AvRoomDataManager.get().mMicQueueMemberMap.keyAt(i);
            RoomQueueInfo info = AvRoomDataManager.get().mMicQueueMemberMap.get(key);
            // Seats with no userInfoBean are skipped, so a hat entry for a user whose info did not
            // arrive is dropped.
            if (info != null && info.userInfoBean != null) {
                if (info.userInfoBean.userId.equals(String.valueOf(micUserHatGiftBean.userId))) {
                    info.hatGiftList = micUserHatGiftBean.hatGiftList;
                    break;
                }
            }
        }
    }

    /**
     * 清空麦上所有用户帽子礼物
     */
    private void clearQueueUserHatGift() {
        // Sets every seat's hat list to null and leaves its user info in place.
        int size = AvRoomDataManager.get().mMicQueueMemberMap.size();
        for (int i = 0; i < size; i++) {
            int key = AvRoomDataManager.get().mMicQueueMemberMap.keyAt(i);
            RoomQueueInfo info = AvRoomDataManager.get().mMicQueueMemberMap.get(key);
            if (info != null) {
                info.hatGiftList = null;
            }
        }
    }

    /**
     * 麦上某个用户的信息更新（更新信息的时候有用）
     */
    public boolean updateQueueUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        // Unlike initQueueUserInfo, this matches through the stored userInfoBean, so it refreshes
        // only seats already filled from HTTP; it returns true at the first match, and false when
        // nothing matches or userInfo is null.
        int size = AvRoomDataManager.get().mMicQueueMemberMap.size();
        for (int i = 0; i < size; i++) {
            int key = AvRoomDataManager.get().mMicQueueMemberMap.keyAt(i);
            RoomQueueInfo info = AvRoomDataManager.get().mMicQueueMemberMap.get(key);
            if (info != null && info.userInfoBean != null) {
                if (info.userInfoBean.isSameAccount(String.valueOf(userInfo.getUid()))) {
                    info.userInfoBean = userInfoToMicInfo(userInfo);
                    info.gender = userInfo.getGender();
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 重新请求并更新麦上某个用户的信息，返回更新的数量
     */
    public Observable<Integer> uploadMicUerInfo(String account) {
        // An empty or null account gives 0 updated seats without a request.
        if (TextUtils.isEmpty(account)) {
            return Observable.just(0);
        }
        List<String> accounts = new ArrayList<>();
        accounts.add(account);

        // The request starts on a computation thread rather than io; the result moves to the main
        // thread before any seat is changed.
        return Single.create((SingleOnSubscribe<List<UserInfo>>) emitter -> {
            // accounts always holds the one account here, so only a missing current room fails the
            // Single.
            if (AvRoomDataManager.get().mCurrentRoomInfo != null && !ListUtils.isListEmpty(accounts)) {
                //需要在次请求后台信息
                ApiManage.getUsersInfo(accounts, new ResultCallback<List<UserInfo>>() {
                    @Override
                    public void onSuccess(List<UserInfo> data) {
                        emitter.onSuccess(data);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        emitter.onError(new Exception("批量获取用户信息接口报错：" + code));
                    }
                });
            } else {
                emitter.onError(new IllegalArgumentException("RoomInfo is null or accounts is null"));
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()) //指定回调到主线程
                .flatMap((Function<List<UserInfo>, SingleSource<Integer>>) userInfos -> {
                    // Counts the seats actually changed, e.g. a response with one user seated on
                    // seat 3 gives 1, and a user on no seat gives 0.
                    int result = 0;
                    for (UserInfo info : userInfos) {
                        if (updateQueueUserInfo(info)) {
                            result++;
                        }
                    }
                    return Single.just(result);
                }).toObservable();

    }

    /***
     * 麦上某个用户的信息更新
     */
    public boolean uploadMicUerInfo(UserInfo userInfo) {
        // Same as updateQueueUserInfo, with no network request.
        return updateQueueUserInfo(userInfo);
    }


    /**
     * 请求最新上麦用户的信息和帽子礼物
     */
    public Observable<RxSingleOnceUserBean> getUpMicRoomMemberFromHttp(String account) {
        // The list always has one entry, even for a null or empty account, so the guard below
        // depends only on the current room.
        List<String> queueUserAccounts = new ArrayList<>();
        queueUserAccounts.add(account);
        return Single.create((SingleOnSubscribe<RxSingleUserBean>) emitter -> {
            if (AvRoomDataManager.get().mCurrentRoomInfo != null && !ListUtils.isListEmpty(queueUserAccounts)) {
                //需要在次请求后台信息
                ApiManage.getUsersInfo(queueUserAccounts, new ResultCallback<List<UserInfo>>() {
                    @Override
                    public void onSuccess(List<UserInfo> data) {
                        ApiManage.getUserMicHatGift(queueUserAccounts, new ResultCallback<List<MicUserHatGiftBean>>() {
                            @Override
                            public void onSuccess(List<MicUserHatGiftBean> hatList) {
                                RxSingleUserBean bean = new RxSingleUserBean();
                                bean.userInfoList = data;
                                bean.micUserHatGiftBeanList = hatList;
                                emitter.onSuccess(bean);
                            }

                            @Override
                            public void onFail(int code, String message) {
                                Logger.e("获取帽子礼物接口失败==" + message);
                                RxSingleUserBean bean = new RxSingleUserBean();
                                bean.userInfoList = data;
                                emitter.onSuccess(bean);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String error) {
                        emitter.onError(new Exception("批量获取用户信息接口报错：" + code));
                    }
                });
            } else {
                emitter.onError(new IllegalArgumentException("RoomInfo is null or accounts is null"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<RxSingleUserBean, SingleSource<RxSingleOnceUserBean>>) queueInfoBean -> {
                    // Only the first user info and the first hat entry are used; either field
                    // stays null when its list is null or empty, as after a hat-gift failure. The
                    // seat map is not touched here.
                    RxSingleOnceUserBean bean = new RxSingleOnceUserBean();
                    if (queueInfoBean.userInfoList != null && queueInfoBean.userInfoList.size() > 0) {
                        bean.micUserInfoBean = userInfoToMicInfo(queueInfoBean.userInfoList.get(0));
                    }
                    if (queueInfoBean.micUserHatGiftBeanList != null && queueInfoBean.micUserHatGiftBeanList.size() > 0) {
                        bean.micUserHatGiftBean = queueInfoBean.micUserHatGiftBeanList.get(0);
                    }
                    return Single.just(bean);
                }).toObservable();

    }

    /**
     * userInfo 转化为 麦上用户信息
     */
    private MicUserInfoBean userInfoToMicInfo(UserInfo info) {
        MicUserInfoBean bean = new MicUserInfoBean();
        bean.avatar = info.getAvatar();
        bean.gender = info.getGender();
        bean.nickName = info.getNick();
        // The numeric uid becomes a string, e.g. 1001 becomes "1001", the form the seat-matching
        // code compares against.
        bean.userId = "" + info.getUid();
        bean.headwear = info.realmGet$ornamentsUrl();
        bean.carUrl = info.realmGet$driverUrl();
        return bean;
    }

    /**
     * 更新麦上所有人的帽子礼物信息
     */
    public Observable<SparseArray<RoomQueueInfo>> refreshMicUserHatGift() {
        SparseArray<RoomQueueInfo> micUserMap = AvRoomDataManager.get().mMicQueueMemberMap;
        int size = micUserMap.size();
        List<String> accounts = new ArrayList<>();
        // Collects accounts of occupied seats in the same way as requestMicUserInfo.
        for (int i = 0; i < size; i++) {
            RoomQueueInfo info = micUserMap.valueAt(i);
            if (info.mChatRoomMember != null && !TextUtils.isEmpty(info.mChatRoomMember.getAccount())) {
                accounts.add(info.mChatRoomMember.getAccount());
            }
        }
        // Unlike dealMicChatRoomMemberFromHttp, a hat-gift failure here fails the whole Observable
        // through HatGiftListCallback, and the map is left unchanged.
        if (accounts.size() > 0) {
            return Single.create((SingleOnSubscribe<List<MicUserHatGiftBean>>) emitter -> {
                HatGiftListCallback hatGiftListCallback = new HatGiftListCallback(MicUserManager.this, emitter);
                ApiManage.getUserMicHatGift(accounts, hatGiftListCallback);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap((Function<List<MicUserHatGiftBean>, SingleSource<SparseArray<RoomQueueInfo>>>) hatList -> {
                        //处理数据.更新麦上帽子信息
                        clearQueueUserHatGift();
                        // Hats were cleared just before, so seats missing from the response end
                        // with no hats rather than old ones, and a null or empty response leaves
                        // every seat cleared.
                        if (hatList != null && hatList.size() > 0) {
                            for (MicUserHatGiftBean hatGiftBean : hatList) {
                                initQueueUserHatGift(hatGiftBean);
                            }
                        }
                        return Single.just(AvRoomDataManager.get().mMicQueueMemberMap);
                    }).toObservable();

        } else {
            // No occupied seats, so the map is emitted as it is.
            return Observable.just(AvRoomDataManager.get().mMicQueueMemberMap);
        }
    }


}
