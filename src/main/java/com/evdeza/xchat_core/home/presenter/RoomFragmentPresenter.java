/*
 * Drives the home room screen: it fetches the index configuration, turns it into an ordered list
 * of typed sections, then appends the rooms of one label tag as a final section and pages through
 * that tag. The section list and the tag's room list are fields shared by the refresh chain, tag
 * switching and paging. Paging therefore works only after a refresh or first tag load has put the
 * room section at the end. Separate methods check whether the current user already has a valid
 * room, otherwise request entry into the user's own room, and report the outcome through the view
 * with the OPEN_ROOM_* codes.
 */
package com.evdeza.xchat_core.home.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.RoomResult;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evdeza.xchat_core.home.bean.FollowsRoomInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.home.bean.LabelInfo;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;
import com.evdeza.xchat_core.home.bean.RecommendInfo;
import com.evdeza.xchat_core.home.bean.RoomIndex;
import com.evdeza.xchat_core.home.view.IRoomFragmentView;
import com.evdeza.xchat_core.manager.YouthModelManager;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RoomFragmentPresenter extends BaseMvpPresenter<IRoomFragmentView> {
    private static final String TAG = "RoomFragmentPresenter";
    /**
     * Used only by requestExitRoom, to leave the current room before entering the user's own one.
     */
    private final AvRoomModel avRoomModel;
    //当前首页列表
    List<IndexItem> mIndexItemList;
    //标签分类房间列表
    List<HomeRoom> mCategoryRoomList;
    /**
     * Selected label id, where 0 means none chosen yet and a refresh then falls back to the first
     * label. It is kept across refreshes, so a reload stays on the tag the user picked.
     */
    private int mCurrentTagId;
    /**
     * One-based page index of the category room list; each refresh or tag load resets it, and
     * loadMoreCategoryList advances it.
     */
    private int mPage = PAGE_START;
    /**
     * A page that returns exactly this many rooms is taken to mean more may follow, which keeps
     * load-more enabled.
     */
    public static final int PAGE_SIZE = 20;
    public static final int PAGE_START = 1;
    /**
     * Result codes passed to requestOpenRoomResult.
     */
    public static final int OPEN_ROOM_SUCCESS = 1;
    public static final int OPEN_ROOM_FAIL = 2;
    public static final int OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM = 3;

    public RoomFragmentPresenter() {
        mIndexItemList = new ArrayList<>();
        mCategoryRoomList = new ArrayList<>();
        avRoomModel = new AvRoomModel();
    }

    /**
     * Holds the running index refresh so a new refresh or presenter destruction can cancel it.
     */
    private Disposable indexConfigDisposable;

    public void loadDataByRx() {
        // Cancel a refresh still in flight so an older chain cannot deliver its sections after a
        // newer one has started.
        if (indexConfigDisposable != null) {
            indexConfigDisposable.dispose();
            indexConfigDisposable = null;
        }
        mPage = PAGE_START;
        final RoomFragmentPresenter presenter = this;
        indexConfigDisposable = ApiManage.getServiceInstance()
                .getRoomIndexConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // A missing config yields an empty list instead of calling transformData.
                    if (result.getData() == null) {
                        List<IndexItem> list = new ArrayList<>();
                        return list;
                    }
                    return transformData(result.getData());
                }).observeOn(Schedulers.io())
                .flatMap(indexList -> {
                    // Look for the first label section (type 5) that holds at least one label; its
                    // first label becomes the default tag.
                    LabelInfo defLabel = null;
                    for (IndexItem indexItem : indexList) {
                        if (indexItem.getItemType() == 5) {
                            List<LabelInfo> labels = (List<LabelInfo>) indexItem.getIndexItem();
                            if (labels != null && labels.size() > 0) {
                                defLabel = labels.get(0);
                                break;
                            }
                        }
                    }
                    if (defLabel != null) {
                        // A tag already chosen wins. With mCurrentTagId 12 and a first label of id
                        // 3, page 1 of tag 12 is fetched; 3 is used only while mCurrentTagId is 0.
                        mCurrentTagId = mCurrentTagId == 0 ? defLabel.getId() : mCurrentTagId;
                        mPage = PAGE_START;
                        return ApiManage.getServiceInstance().getCategoryRooms(mCurrentTagId + "", mPage, PAGE_SIZE).map(new Function<ServiceResult<List<HomeRoom>>, List<IndexItem>>() {
                            @Override
                            public List<IndexItem> apply(ServiceResult<List<HomeRoom>> result) {
                                // Replace rather than append, since this is page 1 of a fresh
                                // load. The type-6 section then lands after the label section that
                                // transformData built, which changeCategoryRoomList relies on by
                                // targeting the last position.
                                mCategoryRoomList.clear();
                                List<HomeRoom> roomList = result.getData();
                                if (roomList != null && roomList.size() > 0) {
                                    mCategoryRoomList.addAll(roomList);
                                }
                                IndexItem indexItem = new IndexItem(mCategoryRoomList, 6);
                                mIndexItemList.add(indexItem);
                                return mIndexItemList;
                            }
                        });
                    }
                    // With no usable label, the shared section list is emitted as it stands,
                    // without a room section.
                    return Observable.just(mIndexItemList);
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(indexItems -> {
            // getMvpView returns a placeholder view while detached, so this check does not skip
            // delivery.
            if (presenter.getMvpView() != null) {
                if (indexItems.size() > 0) {
                    presenter.getMvpView().loadHomeDataSuccess(indexItems);
                    // The view also gets the labels on their own: only the first non-null label
                    // list found.
                    for (IndexItem indexItem : indexItems) {
                        if (indexItem.getItemType() == 5) {
                            List<LabelInfo> labels = (List<LabelInfo>) indexItem.getIndexItem();
                            if (labels != null) {
                                presenter.getMvpView().loadHomeLabelsSuccess(labels);
                                break;
                            }
                        }
                    }
                } else {
                    presenter.getMvpView().onNoHomeData();
                }
            }
        }, error -> {
            // Any failure in the chain, including the category request, reaches the view as a
            // single error message.
            if (presenter.getMvpView() != null) {
                presenter.getMvpView().loadHomeDataFail(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (indexConfigDisposable != null) {
            indexConfigDisposable.dispose();
            indexConfigDisposable = null;
        }
    }

    /**
     * Rebuilds mIndexItemList in display order: banner 1, ranking 2, follows 3, daily recommend 4,
     * labels 5. Any section whose data is null or empty is skipped, and the same shared list
     * instance is returned, not a copy.
     */
    private List<IndexItem> transformData(RoomIndex roomIndex) {
        mIndexItemList.clear();
        // bannerList 滚动banner
        if (YouthModelManager.getInstance().isReadyOpenYouthModel()) {
            List<BannerInfo> bannerList = new ArrayList<>();
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.setBannerName("青少年模式");
            bannerInfo.setSkipUri(UriProvider.getYouthModelBannerUrl());
            bannerInfo.setSkipType(100);
            bannerList.add(bannerInfo);
            IndexItem<List<BannerInfo>> bannerIndexItem = new IndexItem(bannerList, 1);
            mIndexItemList.add(bannerIndexItem); // 放在第一顺位显示
        } else {
            List<BannerInfo> bannerList = roomIndex.banners;
            if (bannerList != null && bannerList.size() > 0) {
                IndexItem<List<BannerInfo>> bannerIndexItem = new IndexItem(bannerList, 1);
                mIndexItemList.add(bannerIndexItem); // 放在第一顺位显示
            }
        }

        //排行榜
        List<RankingEnterInfo> rankingList = roomIndex.rankings;
        if (rankingList != null && rankingList.size() > 0) {
            IndexItem<List<RankingEnterInfo>> rankingEnterInfoList = new IndexItem(rankingList,
                    2);
            mIndexItemList.add(rankingEnterInfoList);
        }

        //房间内关注
        FollowsRoomInfo followsRoomInfo = roomIndex.followInRoom;
        if (followsRoomInfo != null && followsRoomInfo.getFollows() != null && followsRoomInfo.getFollows().size() > 0) {
            IndexItem<FollowsRoomInfo> followsRoomIndexItem = new IndexItem(followsRoomInfo,
                    3);
            mIndexItemList.add(followsRoomIndexItem);
        }

        // 每日推荐
        RecommendInfo recommendInfo = roomIndex.dayRecommend;
        if (recommendInfo != null && recommendInfo.getRoomList() != null && recommendInfo.getRoomList().size() > 0) {
            IndexItem<RecommendInfo> recommendInfoIndexItem = new IndexItem(recommendInfo,
                    4);
            mIndexItemList.add(recommendInfoIndexItem);
        }

        // 标签
        List<LabelInfo> labelInfoList = roomIndex.labels;
        if (labelInfoList != null && labelInfoList.size() > 0) {
            IndexItem<List<LabelInfo>> roomLabels = new IndexItem(labelInfoList,
                    5);
            mIndexItemList.add(roomLabels);
        }

        return mIndexItemList;
    }

    /**
     * Switches to tagId and fetches its page 1. With firstLoad, the room section is appended to
     * the section list and the whole list is re-sent; otherwise only the last section is replaced,
     * through changeCategoryRoomList.
     */
    public void loadCategoryList(final int tagId, final boolean firstLoad) {
        mCurrentTagId = tagId;
        mPage = PAGE_START;
        ApiManage.requestCategoryRooms(mCurrentTagId + "", mPage, PAGE_SIZE, new ApiCallback<List<HomeRoom>>() {
            @Override
            public void onSuccess(List<HomeRoom> data) {
                if (firstLoad) {
                    mCategoryRoomList.clear();
                    if (data != null && data.size() > 0) {
                        mCategoryRoomList.addAll(data);
                    }
                    IndexItem indexItem = new IndexItem(mCategoryRoomList, 6);
                    // This appends and does not remove any type-6 section already in the list.
                    mIndexItemList.add(indexItem);
                    getMvpView().loadHomeDataSuccess(mIndexItemList);
                } else {
                    changeCategoryRoomList(data, true);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    // A failed first page is also reported through the load-more failure callback.
                    getMvpView().loadHomeDataMoreFail(error);
                }
            }
        });
    }

    public void loadMoreCategoryList() {
        // The page is advanced before the request and undone on failure. If page 3 fails, mPage
        // drops back to 2 and the next call asks for page 3 again.
        mPage++;
        ApiManage.requestCategoryRooms(mCurrentTagId + "", mPage, PAGE_SIZE, new ApiCallback<List<HomeRoom>>() {
            @Override
            public void onSuccess(List<HomeRoom> data) {
                // A later page is appended to the rooms already loaded, not substituted.
                changeCategoryRoomList(data, false);
            }

            @Override
            public void onFail(int code, String error) {
                mPage--;
                if (getMvpView() != null) {
                    getMvpView().loadHomeDataMoreFail(error);
                }
            }
        });
    }

    /**
     * With reload true the accumulated rooms are replaced; with false the new page is appended.
     */
    private void changeCategoryRoomList(List<HomeRoom> data, boolean reload) {
        if (reload) {
            mCategoryRoomList.clear();
        }
        if (data != null) {
            mCategoryRoomList.addAll(data);
        }
        // A new type-6 item wraps the same shared room list. The view is told to place it at the
        // last index of the section list, so the room section must be the final entry there.
        IndexItem indexItem = new IndexItem(mCategoryRoomList, 6);
        getMvpView().loadCategoryRoomsSuccess(mIndexItemList.size() - 1, indexItem);
        // Load-more stays on only when a full page came back: 20 rooms enables it, while 13 rooms
        // or null data disables it.
        getMvpView().onLoadMoreEnable(data != null && data.size() == PAGE_SIZE);
    }

    /**
     * 选择房间，去查询是否是自己的房间
     */
    public void requestOpenRoom() {
        // Looks up the room owned by the current uid to decide whether to show it or to enter the
        // user's own room.
        ApiManage.getServiceInstance()
                .getRoomInfo(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<RoomResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        Logger.error(TAG, error.getErrorStr());
                        if (getMvpView() != null) {
                            getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
                        }
                    }

                    @Override
                    public void onSuccess(RoomResult roomResult) {
                        if (roomResult != null) {
                            if (roomResult.isSuccess()) {
                                if (roomResult.getData() != null) {
                                    // A valid existing room goes to the view unchanged; a null or
                                    // invalid room leads to openRoom instead.
                                    if (roomResult.getData().isValid()) {
                                        getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, roomResult.getData());
                                    } else {
                                        openRoom();
                                    }
                                } else {
                                    openRoom();
                                }
                            } else {
                                if (getMvpView() != null) {
                                    // The server answered but flagged failure, so its own error
                                    // message is passed on.
                                    getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, roomResult.getErrorMessage());
                                }
                            }
                        } else {
                            if (getMvpView() != null) {
                                // A null result gets a fixed fallback message.
                                getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, "进入房间失败");
                            }
                        }
                    }
                });
    }

    /**
     * Leaves the current room through avRoomModel and, only if that succeeds, enters the user's
     * own room.
     */
    public void requestExitRoom() {
        com.orhanobut.logger.Logger.t(TAG).e("---发起退出房间");
        avRoomModel.exitRoom(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                openRoom();
            }

            @Override
            public void onFail(int code, String error) {
                // An exit failure goes to the same callback and code as a failed room lookup.
                getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
            }
        });
    }

    /**
     * Enters the current user's own room by passing the uid as both arguments to userRoomIn.
     */
    private void openRoom() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        ApiManage.getServiceInstance().userRoomIn(String.valueOf(uid), String.valueOf(uid))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OldHttpObserver<ServiceResult>() {
            @Override
            public void onFail(RequestError error) {
                Logger.error(TAG, error.getErrorStr());
                if (getMvpView() != null) {
                    getMvpView().inMyselfRoomFaile(error.getErrorStr());
                }
            }

            @Override
            public void onSuccess(ServiceResult serviceResult) {
                // A null or unsuccessful result ends silently, with no view callback, unlike a
                // transport failure, which reaches inMyselfRoomFaile.
                if (serviceResult == null || !serviceResult.isSuccess()) {
                    return;
                }
                if (getMvpView() != null) {
                    getMvpView().inMyselfRoomSuccess(uid);
                }
            }
        });
    }


    @Override
    public IRoomFragmentView getMvpView() {
        // This never returns null. While no view is attached, each call returns a new
        // FakeIRoomFragmentView, so callbacks that arrive after detach go to that instance instead
        // of throwing.
        if (super.getMvpView() == null) {
            return new IRoomFragmentView.FakeIRoomFragmentView();
        }
        return super.getMvpView();
    }
}
