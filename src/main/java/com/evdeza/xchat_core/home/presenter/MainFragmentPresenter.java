/*
 * Builds and maintains the flat list of HomeItem entries that the home screen view renders, and
 * drives the flow of opening the current user's own room. loadHomeData fetches the home sections,
 * transformHomeData turns each section into typed HomeItems, and the category loaders replace or
 * append the paged room block at the end of the list. All of these share mHomeItemList, mPage and
 * the current tag fields. RxBus monster events and refreshTopMessageList patch entries in place
 * and tell the view which index changed. Room opening is asynchronous: requests go to IRoomCore
 * and the @CoreEvent handlers act on the replies.
 */
package com.evdeza.xchat_core.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.stetho.common.LogUtil;
import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evdeza.xchat_core.home.bean.CategoryInfo;
import com.evdeza.xchat_core.home.bean.HomeInfo;
import com.evdeza.xchat_core.home.bean.HomeItem;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.home.bean.NormalItemInfo;
import com.evdeza.xchat_core.home.bean.OtherBannerInfo;
import com.evdeza.xchat_core.home.bean.RecommendInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.bean.TopBannerInfo;
import com.evdeza.xchat_core.home.bean.TopMessage;
import com.evdeza.xchat_core.home.bean.VMTopMessage;
import com.evdeza.xchat_core.home.bean.VMTopMessageInfo;
import com.evdeza.xchat_core.home.model.HomeModel;
import com.evdeza.xchat_core.home.view.IMainFragmentView;
import com.evdeza.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.evdeza.xchat_core.monsterhunting.rxevent.MonsterUpdateEvent;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainFragmentPresenter extends BaseMvpPresenter<IMainFragmentView> {

    private static final String TAG = MainFragmentPresenter.class.getSimpleName();
    // 新星
    public static final int CATEGORY_TYPE_NEW_STAR = 2;
    // 默认
    public static final int CATEGORY_TYPE_DEFAULT = 3;
    // 热门
    public static final int CATEGORY_TYPE_HOT = 7;
    /**
     * Result codes passed as the first argument of requestOpenRoomResult by the room handlers
     * below.
     */
    public static final int OPEN_ROOM_SUCCESS = 1;
    public static final int OPEN_ROOM_FAIL_TYPE_IN_ROOM = 2;
    public static final int OPEN_ROOM_FAIL = 3;
    public static final int OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM = 4;
    /**
     * Room type to open. requestOpenRoom, requestExitRoom and requestCloseRoom each set it to 3,
     * and onGetRoomInfo compares an existing room's type against it to decide whether that room
     * must be closed first.
     */
    private int roomType = 3;
    /**
     * The tag id, tag type and page of the room block currently shown. loadMoreCategoryListData
     * reuses them, so loadCategoryListData(int, int, int) or loadHomeData must set them first.
     */
    private int mCurrentTagId;
    private int mCurrentTagType;
    /**
     * Page 1 replaces the room block when its response arrives, and any higher page appends to it.
     */
    private int mPage = 1;

    private final HomeModel mainFragmentModel;
    private final AvRoomModel avRoomModel;
    /**
     * Holds only the RxBus subscription; network calls are ended separately through
     * bindUntilEvent. It is created in onCreatePresenter and disposed and nulled in
     * onDestroyPresenter.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * The same instance is handed to the view in loadHomeDataSuccess and returned by
     * getHomeItemList. In-place edits here, followed by notifyDataSetChanged with an index,
     * therefore stay in step with what the view shows.
     */
    private List<HomeItem> mHomeItemList = new ArrayList<>();
    /**
     * The raw sections that the current list was built from; updateTopMessages compares a fresh
     * response against them to decide whether a full reload is needed.
     */
    private List<HomeInfo> homeInfos;

    public MainFragmentPresenter() {
        mainFragmentModel = new HomeModel();
        avRoomModel = new AvRoomModel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i(TAG, "onSaveInstanceState~~");
        // Saves the list only when it is non-empty. The cast relies on the list being an
        // ArrayList, which holds for every list this class creates and for the one restored from
        // the Bundle.
        if (!ListUtils.isListEmpty(mHomeItemList)) {
            outState.putParcelableArrayList("key_home_list", (ArrayList) mHomeItemList);
        }
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        LogUtil.i(TAG, "onCreatePresenter~~");
        if (savedInstanceState != null) {
            // Restoring replaces the list. If the Bundle holds no entry under this key,
            // getParcelableArrayList returns null; transformHomeData and onGetHomeHotDataSuccess
            // check for that case.
            mHomeItemList = savedInstanceState.getParcelableArrayList("key_home_list");
        }
        // The container is created only when absent, so that addRxBusEvent has somewhere to
        // register its subscription.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        addRxBusEvent();

    }

    /**
     * 监听
     */
    private void addRxBusEvent() {
        // Each MonsterUpdateEvent list is treated as the complete set of monsters: syncMonsterData
        // updates, inserts and removes -10 items to match it. The subscription ends when
        // onDestroyPresenter disposes the container.
        RxBus.subscribe(MonsterUpdateEvent.class, mCompositeDisposable, new io.reactivex.functions.Consumer<MonsterUpdateEvent>() {
            @Override
            public void accept(MonsterUpdateEvent event) throws Exception {
                syncMonsterData(event.getMonsterList());
            }
        });
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (mCompositeDisposable != null) {
            // Nulling the field lets a later onCreatePresenter build a fresh container, since a
            // disposed CompositeDisposable disposes anything added to it afterwards.
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    /**
     * 获取首页数据
     */
    public void loadHomeData() {
        // Runs only when the auth core has a non-empty ticket; otherwise nothing is requested and
        // the view gets no callback.
        if (!TextUtils.isEmpty((CoreManager2.getCore(IAuthCore.class).getTicket()))) {
            // Resets paging to page 1 of the hot tag (id 0, type CATEGORY_TYPE_HOT), so a
            // following loadMoreCategoryListData continues the hot list with page 2.
            mPage = 1;
            mCurrentTagId = 0;
            mCurrentTagType = CATEGORY_TYPE_HOT;
            mainFragmentModel.loadHomeList(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()))
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .subscribe(new SingleObserver<ServiceResult<List<HomeInfo>>>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onSuccess(ServiceResult<List<HomeInfo>> response) {
                            // An unsuccessful response and a thrown error both end in
                            // loadHomeDataFail; the first passes the server's error text and the
                            // second passes the exception message.
                            if (response.isSuccess()) {
                                onGetHomeDataSuccess(response.getData());
                            } else {
                                onGetHomeDataFail(response.getError());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onGetHomeDataFail(e.getMessage());
                        }
                    });
        }
    }

    private void onGetHomeDataSuccess(List<HomeInfo> data) {
        // Clears the old items before rebuilding. A null or empty section list reports
        // onNoHomeData and leaves the list empty.
        if (mHomeItemList != null) {
            mHomeItemList.clear();
        }
        if (!ListUtils.isListEmpty(data)) {
            transformHomeData(data);
        } else {
            getMvpView().onNoHomeData();
        }
    }

    /**
     * Stores the selection and page, then picks a loader by tag type. A tag type other than the
     * three CATEGORY_TYPE values stores the state but loads nothing.
     */
    public void loadCategoryListData(int tagId, int tagType, int page) {
        mCurrentTagId = tagId;
        mCurrentTagType = tagType;
        mPage = page;
        if (mCurrentTagType == CATEGORY_TYPE_HOT) {
            loadMainHotListData();
        } else if (mCurrentTagType == CATEGORY_TYPE_NEW_STAR) {
            loadNewStarListData();
        } else if (mCurrentTagType == CATEGORY_TYPE_DEFAULT) {
            loadCategoryListData();
        }
    }

    public void loadMoreCategoryListData() {
        // Advances the page before dispatching so the loader requests the next one. For example,
        // after page 1 this requests page 2, and onGetMoreHomeHotDataSuccess appends its response.
        mPage++;
        if (mCurrentTagType == CATEGORY_TYPE_HOT) {
            loadMainHotListData();
        } else if (mCurrentTagType == CATEGORY_TYPE_NEW_STAR) {
            loadNewStarListData();
        } else if (mCurrentTagType == CATEGORY_TYPE_DEFAULT) {
            loadCategoryListData();
        }
    }

    public void loadCategoryListData() {
        // Requests 12 rooms per page for mCurrentTagId. onGetHomeHotDataSuccess uses the same size
        // of 12 to detect a short last page.
        mainFragmentModel.loadCategoryListData(mCurrentTagId, mPage, 12)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<List<HomeRoom>>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeRoom>> response) {
                        if (response.isSuccess()) {
                            // mPage is read when the response arrives, so the page value at that
                            // moment decides between replacing and appending.
                            if (mPage == 1) {
                                onGetHomeHotDataSuccess(response.getData());
                            } else {
                                onGetMoreHomeHotDataSuccess(response.getData());
                            }
                        } else {
                            onGetHomeHotDataFail(response.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetHomeHotDataFail(e.getMessage());
                    }
                });
    }

    public void loadNewStarListData() {
        // Same paging and result handling as loadCategoryListData, but the request carries no tag
        // id.
        mainFragmentModel.getNewStarList(mPage, 12)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<List<HomeRoom>>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeRoom>> response) {
                        if (response.isSuccess()) {
                            if (mPage == 1) {
                                onGetHomeHotDataSuccess(response.getData());
                            } else {
                                onGetMoreHomeHotDataSuccess(response.getData());
                            }
                        } else {
                            onGetHomeHotDataFail(response.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetHomeHotDataFail(e.getMessage());
                    }
                });
    }

    public void loadMainHotListData() {
        // Sends the current uid with the page, and hands on only the listRoom field of the
        // returned HotInfo. transformHomeData also calls this loader when it meets a type 4
        // section.
        mainFragmentModel.loadMainHotData(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), mPage, 12)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<HotInfo>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<HotInfo> response) {
                        if (response.isSuccess()) {
                            if (mPage == 1) {
                                onGetHomeHotDataSuccess(response.getData().listRoom);
                            } else {
                                onGetMoreHomeHotDataSuccess(response.getData().listRoom);
                            }
                        } else {
                            onGetHomeHotDataFail(response.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetHomeHotDataFail(e.getMessage());
                    }
                });
    }

    private void onGetHomeHotDataFail(String error) {
        getMvpView().loadHomeHotDataFail(error);
    }

    /**
     * Replaces the room block. It builds one -12 item holding the rooms, removes every existing
     * -12 and -100 item, then appends the new -12 item followed by a -100 item. For example, [4,
     * 2, -12, -100] with 12 rooms returned becomes [4, 2, -12, -100] with fresh rooms. With 5
     * rooms the view is also told onNoMoreHomeData, because 5 < 12.
     */
    private void onGetHomeHotDataSuccess(List<HomeRoom> data) {
        HomeItem<HotInfo> homeItem = new HomeItem(-12);
        HotInfo hotInfo = new HotInfo();
        // With null or empty data the HotInfo keeps its default listRoom, yet the block is still
        // added.
        if (!ListUtils.isListEmpty(data)) {
            hotInfo.listRoom = data;
        }

        if (mHomeItemList == null) {
            mHomeItemList = new ArrayList<>();
        }
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited.
        for(int i=mHomeItemList.size() - 1; i>=0; i--) {
            HomeItem item = mHomeItemList.get(i);
            if(item.getItemType()==-12||item.getItemType()==-100) {
                mHomeItemList.remove(item);
            }
        }

        homeItem.setData(hotInfo);
        mHomeItemList.add(homeItem);
        mHomeItemList.add(new HomeItem<>(-100));
        // Fewer than 12 rooms, or none, marks the last page; the view still receives the list
        // afterwards.
        if (data == null || data.size() < 12) {
            getMvpView().onNoMoreHomeData();
        }
        getMvpView().loadHomeDataSuccess(mHomeItemList);
    }

    /**
     * Appends a page. Only the trailing -100 items are removed, so earlier -12 items stay and each
     * page adds its own. For example, [4, -12, -100] plus page 2 becomes [4, -12, -12, -100]. An
     * empty or null page only reports onNoMoreHomeData and leaves the list unchanged.
     */
    private void onGetMoreHomeHotDataSuccess(List<HomeRoom> data) {
        if (!ListUtils.isListEmpty(data)) {
            HomeItem<HotInfo> homeItem = new HomeItem(-12);
            HotInfo hotInfo = new HotInfo();
            hotInfo.listRoom = data;
            homeItem.setData(hotInfo);

            for(int i=mHomeItemList.size() - 1; i>=0; i--) {
                HomeItem item = mHomeItemList.get(i);
                if(item.getItemType()==-100) {
                    mHomeItemList.remove(item);
                }
            }
            mHomeItemList.add(homeItem);
            mHomeItemList.add(new HomeItem<>(-100));
            getMvpView().loadHomeDataSuccess(mHomeItemList);
        } else {
            getMvpView().onNoMoreHomeData();
        }
    }

    /**
     * Converts each section, by its type, into HomeItems whose item type equals the section type,
     * parsing the section's JSON payload with Gson into the matching bean list. Null sections are
     * skipped, and a null list or null data returns with no changes. The raw list is kept in
     * homeInfos for updateTopMessages.
     */
    private void transformHomeData(List<HomeInfo> data) {
        boolean hasData = false;
        if (mHomeItemList == null || data == null) {
            return;
        }
        homeInfos = data;
        for (HomeInfo homeInfo : data) {
            if(homeInfo == null) {
                continue;
            }
            // Type 1 keeps only the first parsed banner; an empty array adds nothing.
            if (homeInfo.getType() == 1) {//顶部banner
                HomeItem<TopBannerInfo> homeItem = new HomeItem(1);
                List<TopBannerInfo> topBannerInfos = new com.google.gson.Gson().fromJson(homeInfo.getData(), new com.google.gson.reflect.TypeToken<List<TopBannerInfo>>() {
                }.getType());
                if (topBannerInfos != null && topBannerInfos.size() >0) {
                    homeItem.setData(topBannerInfos.get(0));//只取第一条
                    mHomeItemList.add(homeItem);
                    hasData = true;
                }

            } else if (homeInfo.getType() == 2) {
                // Sections of types 2, 9, 3, 4, 5 and 6 are skipped unless their data is a
                // non-empty JSON array, so the later null checks on getData in those branches
                // always pass.
                if (homeInfo.getData() == null || !homeInfo.getData().isJsonArray() || homeInfo.getData().getAsJsonArray().size() <= 0) {
                    continue;
                }
                // Types 2, 9 and 3 are built the same way: one RecommendInfo with the title, the
                // icon and the parsed room list, stored under its own item type.
                HomeItem<RecommendInfo> homeItem = new HomeItem(2);
                RecommendInfo recommendInfo = new RecommendInfo();
                recommendInfo.setTitle(homeInfo.getTitle());
                recommendInfo.setIcon(homeInfo.getIcon());
                List<HomeRoom> infos = new ArrayList<>();
                if (homeInfo.getData() != null) {
                    infos = new com.google.gson.Gson().fromJson(homeInfo.getData(), new com.google.gson.reflect.TypeToken<List<HomeRoom>>() {
                    }.getType());
                }
                recommendInfo.setRoomList(infos);
                homeItem.setData(recommendInfo);
                mHomeItemList.add(homeItem);
                hasData = true;
            } else if (homeInfo.getType() == 9) {
                if (homeInfo.getData() == null || !homeInfo.getData().isJsonArray() || homeInfo.getData().getAsJsonArray().size() <= 0) {
                    continue;
                }
                HomeItem<RecommendInfo> homeItem = new HomeItem(9);
                RecommendInfo recommendInfo = new RecommendInfo();
                recommendInfo.setTitle(homeInfo.getTitle());
                recommendInfo.setIcon(homeInfo.getIcon());
                List<HomeRoom> infos = new ArrayList<>();
                if (homeInfo.getData() != null) {
                    infos = new com.google.gson.Gson().fromJson(homeInfo.getData(), new com.google.gson.reflect.TypeToken<List<HomeRoom>>() {
                    }.getType());
                }
                recommendInfo.setRoomList(infos);
                homeItem.setData(recommendInfo);
                mHomeItemList.add(homeItem);
                hasData = true;
            } else if (homeInfo.getType() == 3) {
                if (homeInfo.getData() == null || !homeInfo.getData().isJsonArray() || homeInfo.getData().getAsJsonArray().size() <= 0) {
                    continue;
                }
                HomeItem<RecommendInfo> homeItem = new HomeItem(3);
                RecommendInfo recommendInfo = new RecommendInfo();
                recommendInfo.setTitle(homeInfo.getTitle());
                recommendInfo.setIcon(homeInfo.getIcon());
                List<HomeRoom> infos = new ArrayList<>();
                if (homeInfo.getData() != null) {
                    infos = new com.google.gson.Gson().fromJson(homeInfo.getData(), new com.google.gson.reflect.TypeToken<List<HomeRoom>>() {
                    }.getType());
                }
                recommendInfo.setRoomList(infos);
                homeItem.setData(recommendInfo);
                mHomeItemList.add(homeItem);
                hasData = true;
            } else if (homeInfo.getType() == 4) {//分类
                if (homeInfo.getData() == null || !homeInfo.getData().isJsonArray() || homeInfo.getData().getAsJsonArray().size() <= 0) {
                    continue;
                }
                HomeItem<CategoryInfo> homeItem = new HomeItem(4);
                CategoryInfo recommendInfo = new CategoryInfo();
                recommendInfo.setTitle(homeInfo.getTitle());
                recommendInfo.setIcon(homeInfo.getIcon());
                List<TabInfo> infos = new ArrayList<>();
                if (homeInfo.getData() != null) {
                    infos = new com.google.gson.Gson().fromJson(homeInfo.getData(), new com.google.gson.reflect.TypeToken<List<TabInfo>>() {
                    }.getType());
                }
                recommendInfo.setTabInfos(infos);
                homeItem.setData(recommendInfo);
                mHomeItemList.add(homeItem);
                // Besides the tab list, a category section starts loadMainHotListData with the
                // current mPage. When loadHomeData has reset mPage to 1, the response takes the
                // replace path and puts a -12 room block and a -100 item at the end of the list.
                loadMainHotListData();
                hasData = true;
            } else if (homeInfo.getType() == 5) {//带标签的推荐
                if (homeInfo.getData() == null || !homeInfo.getData().isJsonArray() || homeInfo.getData().getAsJsonArray().size() <= 0) {
                    continue;
                }
                HomeItem<RecommendInfo> homeItem = new HomeItem(5);
                RecommendInfo recommendInfo = new RecommendInfo();
                recommendInfo.setTitle(homeInfo.getTitle());
                recommendInfo.setIcon(homeInfo.getIcon());
                // Unlike types 2, 9 and 3, type 5 also carries the section's tag id.
                recommendInfo.setTagId(homeInfo.getTagId());
                List<HomeRoom> infos = new ArrayList<>();
                if (homeInfo.getData() != null) {
                    infos = new com.google.gson.Gson().fromJson(homeInfo.getData(), new com.google.gson.reflect.TypeToken<List<HomeRoom>>() {
                    }.getType());
                }
                recommendInfo.setRoomList(infos);
                homeItem.setData(recommendInfo);
                mHomeItemList.add(homeItem);
                hasData = true;
            } else if (homeInfo.getType() == 6) {//其他banner 集合
                if (homeInfo.getData() == null || !homeInfo.getData().isJsonArray() || homeInfo.getData().getAsJsonArray().size() <= 0) {
                    continue;
                }
                HomeItem<OtherBannerInfo> homeItem = new HomeItem(6);
                // Type 6 wraps the parsed BannerInfo list under the section title; no icon is
                // copied.
                OtherBannerInfo recommendInfo = new OtherBannerInfo();
                recommendInfo.setTitle(homeInfo.getTitle());
                List<BannerInfo> infos = new ArrayList<>();
                if (homeInfo.getData() != null) {
                    infos = new com.google.gson.Gson().fromJson(homeInfo.getData(), new com.google.gson.reflect.TypeToken<List<BannerInfo>>() {
                    }.getType());
                }
                recommendInfo.setData(infos);
                homeItem.setData(recommendInfo);
                mHomeItemList.add(homeItem);
                hasData = true;
            } else if (homeInfo.getType() == 7) {
                //每个房间一项，第一项标记位置
                if (homeInfo.getData() != null) {
                    // Type 7 expands into one item per room rather than one per section. Only the
                    // first item gets position 1, which marks where the group starts. An empty
                    // array adds nothing and leaves hasData false.
                    List<HomeRoom> infoRooms = new com.google.gson.Gson().fromJson(homeInfo.getData(), new com.google.gson.reflect.TypeToken<List<HomeRoom>>() {
                    }.getType());
                    for (int i = 0; i < infoRooms.size(); i++) {
                        if (i == 0) {
                            HomeItem<NormalItemInfo> homeItem = new HomeItem(7);
                            NormalItemInfo recommendInfo = new NormalItemInfo();
                            recommendInfo.setTitle(homeInfo.getTitle());
                            recommendInfo.setIcon(homeInfo.getIcon());
                            recommendInfo.setPosition(1);
                            recommendInfo.setHomeRoom(infoRooms.get(i));
                            homeItem.setData(recommendInfo);
                            mHomeItemList.add(homeItem);
                        } else {
                            HomeItem<NormalItemInfo> homeItem = new HomeItem(7);
                            NormalItemInfo recommendInfo = new NormalItemInfo();
                            recommendInfo.setTitle(homeInfo.getTitle());
                            recommendInfo.setIcon(homeInfo.getIcon());
                            recommendInfo.setHomeRoom(infoRooms.get(i));
                            homeItem.setData(recommendInfo);
                            mHomeItemList.add(homeItem);
                        }
                        hasData = true;
                    }
                }
            }else if (homeInfo.getType() != -10 && homeInfo.getType() != -11){
                 if(homeInfo.getType() == 8) {//置顶消息
                     if(homeInfo.getData() != null) {
                         if ( homeInfo.getData().isJsonArray() && homeInfo.getData().getAsJsonArray().size() > 0){
                             HomeItem<VMTopMessageInfo> homeItem = new HomeItem(8);
                             // The type 8 messages are grouped into pairs by
                             // transformHomeData2TopMessageInfos.
                             homeItem.setData(transformHomeData2TopMessageInfos(homeInfo));
                             mHomeItemList.add(homeItem);
                             hasData = true;
                         }

                     }
                 }
            }
            //只在分类列表后面追加一项
            if (hasData) {
                // Resetting hasData makes this check run once for each section that added items. A
                // -100 item is appended only when the last item is a category item (type 4).
                // onGetHomeHotDataSuccess later removes that -100 and adds a new one after the
                // room block.
                hasData = false;
                int size = mHomeItemList.size();
                HomeItem lastHomeItem = mHomeItemList.get(size - 1);
                if (6 == lastHomeItem.getItemType() || 7 == lastHomeItem.getItemType() || -10 == lastHomeItem.getItemType()) {
                    //这些类型后面不追加
                } else if (4 == lastHomeItem.getItemType()) {
                    mHomeItemList.add(new HomeItem<>(-100));
                }
            }
        }
    }

    /**
     * Parses the messages and keeps at most the first 6, grouped in pairs in order. For example, 5
     * messages give [m0, m1], [m2, m3], [m4], and 9 messages give three full pairs and drop the
     * rest.
     */
    private VMTopMessageInfo transformHomeData2TopMessageInfos(HomeInfo topMessageInfo) {
        int topCount = 6;
        List<TopMessage> topMessages = new com.google.gson.Gson().fromJson(topMessageInfo.getData(), new com.google.gson.reflect.TypeToken<List<TopMessage>>() {
        }.getType());
        VMTopMessageInfo vmTopMessageInfo = new VMTopMessageInfo();
        vmTopMessageInfo.setTitle(topMessageInfo.getTitle());
        List<VMTopMessage> vTopMessageList = new ArrayList<>();
        VMTopMessage vmTopMessage = null;
        if(topMessages.size()<=topCount){
            topCount = topMessages.size();
        }
        // 每两条消息分为一组
        for (int i = 0;i<topCount;i++) {
            // An even index starts a new group, so vmTopMessage is already set when index 0 is
            // added.
            if(i%2 == 0){
                vmTopMessage = new VMTopMessage();
                vmTopMessage.setTopMessageList(new ArrayList<TopMessage>());
                vTopMessageList.add(vmTopMessage);
            }
            if(vmTopMessage != null){
                vmTopMessage.getTopMessageList().add(topMessages.get(i));
            }
        }

        vmTopMessageInfo.setVmTopMessageList(vTopMessageList);
        return vmTopMessageInfo;
    }

    private void onGetHomeDataFail(String error) {
        getMvpView().loadHomeDataFail(error);
    }

    public int getPage() {
        return mPage;
    }

    /**
     * Changing the page outside a load affects which path the next response takes and which page
     * loadMoreCategoryListData requests.
     */
    public void setPage(int mPage) {
        this.mPage = mPage;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers are seen by this
     * presenter.
     */
    public List<HomeItem> getHomeItemList() {
        return mHomeItemList;
    }

    /**
     * 发起打开房间的请求
     */
    public void requestOpenRoom() {
        // Asks the room core for the current user's room info with request code 102. onGetRoomInfo
        // and onGetRoomInfoFail act only on that code.
        roomType = 3;
        CoreManager2.getCore(IRoomCore.class).requestRoomInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 102);
    }
    /**
     * 退出当前房间，成功后重新开房间
     */
    public void requestExitRoom(){
        Logger.t(TAG).e("MainFragmentPresenter---发起退出房间");
        roomType = 3;
        // On success a new room of type 3 is opened; on failure the view gets OPEN_ROOM_FAIL with
        // the returned message.
        avRoomModel.exitRoom(new com.evdeza.papa.libcommon.callback.ApiCallback<String>(){

            @Override
            public void onSuccess(String data) {
                openRoom();
            }

            @Override
            public void onFail(int errorNo, String data) {
                getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, data);
            }
        });
    }

    private void requestCloseRoom() {
        roomType = 3;
        // The uid is sent as a string; onCloseRoomInfo and onCloseRoomInfoFail handle the outcome.
        CoreManager2.getCore(IRoomCore.class).closeRoomInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "");
    }

    private void openRoom() {
        // Uses the cached login user's uid, not the auth core's current uid. onOpenRoom,
        // onOpenRoomFail and onAlreadyOpenedRoom report the outcome to the view.
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        CoreManager2.getCore(IRoomCore.class).openRoom(userInfo.getUid(), roomType, null, null, null,null);
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onGetRoomInfo(RoomInfo data, int requestCode) {
        // For the room-info reply, a valid room of the requested type is reported as success at
        // once. A valid room of another type is closed first, and onCloseRoomInfo then opens a new
        // one. A null or invalid room leads straight to openRoom. For example, with roomType 3, an
        // existing type 3 room means success, while a type 1 room means close, then open.
        if (requestCode == 102) {
            if (data != null) {
                if (data.isValid()) {
                    //如果房间类型与请求的房间一致，则可以直接进入房间，否则需要关掉以前的房间
                    if (data.getType() != roomType) {
                        requestCloseRoom();
                    } else {
                        getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, data);
                    }
                } else {
                    openRoom();
                }
            } else {
                openRoom();
            }

        }
    }

    @Override
    public IMainFragmentView getMvpView() {
        // When no view is attached, a new FakeIMainFragmentView is returned on each call, so late
        // callbacks land on that object instead of a null view.
        return super.getMvpView() == null ? new IMainFragmentView.FakeIMainFragmentView(): super.getMvpView();
    }

    /**
     * Second step of the close-then-open path that onGetRoomInfo starts.
     */
    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onCloseRoomInfo() {
        // 可以直接开房间了
        openRoom();
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onCloseRoomInfoFail(String errorStr) {

        // 显示异常
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, errorStr);
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onGetRoomInfoFail(String error, int requestCode) {
        if (requestCode == 102) {
            getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
        }
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onOpenRoom(RoomInfo data) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, data);
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onOpenRoomFail(String error) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onAlreadyOpenedRoom(RoomInfo info){
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM,info);
    }


    /**
     * 同步打怪数据
     */
    private void syncMonsterData(List<MonsterProtocol.DataBean> monsterList) {
        // The first pass updates or inserts. Each monster replaces the data of the -10 item with
        // the same monster id, or, if none matches, a new -10 item is inserted at index 1. Later
        // insertions therefore sit ahead of earlier ones.
        for (int i = 0; i < monsterList.size(); i++) {
            MonsterProtocol.DataBean dataBean1 = monsterList.get(i);
            boolean findIt = false;
            for (int j = 0; j < mHomeItemList.size(); j++) {
                HomeItem homeItem = mHomeItemList.get(j);
                if (-10 == homeItem.getItemType()) {
                    MonsterProtocol.DataBean data = (MonsterProtocol.DataBean) homeItem.getData();
                    if (data.getMonsterId() == dataBean1.getMonsterId()) {
                        findIt = true;
                        homeItem.setData(dataBean1);
                        break;
                    }
                }
            }
            if (!findIt) {
                //添加怪物
                HomeItem monsteritem = new HomeItem(-10);
                monsteritem.setData(dataBean1);
                mHomeItemList.add(1,monsteritem);
            }

        }

        //移除
        for (Iterator<HomeItem> iterator = mHomeItemList.iterator(); iterator.hasNext(); ) {
            HomeItem homeItem = iterator.next();
            if (-10 == homeItem.getItemType()) {
                MonsterProtocol.DataBean data = (MonsterProtocol.DataBean) homeItem.getData();
                boolean findIt = false;
                for (int i = 0; i < monsterList.size(); i++) {
                    MonsterProtocol.DataBean dataBean1 = monsterList.get(i);
                    if (dataBean1.getMonsterId() == data.getMonsterId()) {
                        findIt = true;
                        break;
                    }
                }
                // The index is taken before the removal, so it is the position the removed item
                // had.
                int index = mHomeItemList.indexOf(homeItem);
                if (!findIt) {
                    iterator.remove();
                    getMvpView().notifyDataSetChanged(2,index,0);
                }else {
                    getMvpView().notifyDataSetChanged(1,index,0);
                }
            }

        }
    }


    /**
     * Reports whether the list holds a -10 item with the same monster id, matching in the same way
     * as the first pass of syncMonsterData.
     */
    private boolean findMonster(MonsterProtocol.DataBean dataBean1) {
        boolean find = false;
        for (Iterator<HomeItem> iterator = mHomeItemList.iterator(); iterator.hasNext(); ) {
            HomeItem homeItem = iterator.next();
            if (-10 == homeItem.getItemType()) {
                MonsterProtocol.DataBean data = (MonsterProtocol.DataBean) homeItem.getData();
                if (data.getMonsterId() == dataBean1.getMonsterId()) {
                    find = true;
                    break;
                }

            }

        }
        return find;
    }

    /**
     * Refetches all sections only to refresh the type 8 messages. Errors and unsuccessful
     * responses are ignored, leaving the current list as it is.
     */
    public void refreshTopMessageList() {
        mainFragmentModel.loadHomeList(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<List<HomeInfo>>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeInfo>> response) {
                        if (response.isSuccess()) {
                            updateTopMessages(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void updateTopMessages(List<HomeInfo> topMessageInfos) {
        // A full loadHomeData runs when nothing has been loaded yet, the section count differs, or
        // any section type differs at the same position; for example, old types [1, 8, 4] against
        // new [1, 4, 8] trigger a reload.
        if(homeInfos == null || homeInfos.size() != topMessageInfos.size()) {
            loadHomeData();
            return;
        }
        for(int i=0; i<homeInfos.size(); i++) {
            if(homeInfos.get(i).getType() != topMessageInfos.get(i).getType()) {
                loadHomeData();
                return;
            }
        }
        // Otherwise only the first type 8 section is rebuilt and swapped into the first type 8
        // item, with a code 1 notice for that item's index. If no type 8 section exists, nothing
        // changes.
        VMTopMessageInfo info = null;
        for(HomeInfo topMessageInfo : topMessageInfos) {
            if(topMessageInfo.getType() == 8) {
                info = transformHomeData2TopMessageInfos(topMessageInfo);
                break;
            }
        }
        if(info != null) {
            for(int i=0; i<mHomeItemList.size(); i++) {
                HomeItem item = mHomeItemList.get(i);
                if(item.getItemType() == 8) {
                    item.setData(info);
                    getMvpView().notifyDataSetChanged(1, i, 0);
                    break;
                }
            }
        }
    }
}
