/*
 * Hosts a chat-room screen that swaps in the room's content child fragment once entry succeeds. It
 * tracks its own visibility (the user-visible hint plus onStart/onStop) through dataLoaded,
 * resumedVisible and userVisibleState to decide when to subscribe to chat-room events and ask the
 * presenter for room info. The presenter then drives the flow in order: requestRoomInfo,
 * requestRoomInfoSuccessView, userRoomIn, enterRoomSuccess, addRoomFragment. Room events coming
 * through the subscription update the background, show toasts or a recharge prompt, or handle a
 * kick-out. The background comes from the room's backPic and is either loaded as an image or
 * parsed and played as an SVGA animation.
 */
package com.evdeza.papa.avroom.chatroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.service.OpenBoxService;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.AvRoomPresenter;
import com.evdeza.xchat_core.room.view.IAvRoomView;
import com.evdeza.xchat_framework.util.util.StringUtils;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;
import com.evdeza.papa.ui.image.ImageLoader;
import io.reactivex.disposables.Disposable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p> 房间 </P>
 */
@CreatePresenter(AvRoomPresenter.class)
public class ChatRoomFragment extends BaseMvpFragment<IAvRoomView, AvRoomPresenter> implements IAvRoomView{
    /**
     * Mask shown while the room is loading or hidden; enterRoomSuccess fades it out and
     * onHideFromUser puts it back at full opacity.
     */
    private ImageView blurLoadingView;
    /**
     * Child room fragment currently committed into main_container; null until the first successful
     * entry, and replaced on each later addRoomFragment call.
     */
    private Fragment contentFragment;
    private RoomInfo roomInfo;
    /**
     * Chat-room event subscription; non-null means events are being handled, and onStart relies on
     * this to avoid a second subscription and a second room-info request.
     */
    private Disposable eventDisposable;
    /**
     * Not stored in the fragment arguments, so the caller must call setRoomUid before the fragment
     * becomes visible; requestRoomInfo, the child fragments and the failure notices all read it,
     * and it defaults to 0.
     */
    private long roomUid;
    private SVGAImageView svgaBackgroundView;
    private String backPicUrl;
    /**
     * Created in initViews; updateBackground uses it, so initViews must run before any background
     * update.
     */
    private SVGAParser svgaParser;

    public static ChatRoomFragment newInstance() {
        return new ChatRoomFragment();
    }
    public void setRoomUid(long roomUid){
        this.roomUid = roomUid;
    }

    @Override
    public void onGetActionDialogError(String errMsg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_room;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initViews() {
        // These views are used by updateBackground and the show/hide methods, which dereference
        // them without null checks.
        svgaBackgroundView = rootView.findViewById(R.id.svga_image_view_bg);
        blurLoadingView = rootView.findViewById(R.id.blur_loading);
        svgaParser = new SVGAParser(context);
    }

    @Override
    public void initData() {
        Logger.d("--- initiate ---" + roomUid);
    }

    private void handleRoomEvent(RoomEvent roomEvent) {
        // Null events and NONE events are ignored so the switch only sees real events.
        if (roomEvent == null || roomEvent.getEvent() == RoomEvent.NONE){
            return;
        }
        switch (roomEvent.getEvent()){
            case RoomEvent.ENTER_ROOM:
                onRoomEntered();
                break;
            case RoomEvent.KICK_OUT_ROOM:
                showReason(roomEvent.getReason());
                break;
            case RoomEvent.ROOM_INFO_UPDATE:
                // Reads the room info from the data manager rather than the event, so the
                // background follows whatever room is current.
                RoomInfo newRoom = AvRoomDataManager.get().mCurrentRoomInfo;
                if (newRoom != null) {
                    updateBackground(newRoom);
                }
                break;
            case RoomEvent.ROOM_MANAGER_ADD:
            case RoomEvent.ROOM_MANAGER_REMOVE:
                //如果当前的用户是房主，进行消息提示
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    if (roomEvent.getEvent() == RoomEvent.ROOM_MANAGER_ADD) {
                        showToast(R.string.set_room_manager);
                    } else if (roomEvent.getEvent() == RoomEvent.ROOM_MANAGER_REMOVE) {
                        showToast(R.string.remove_room_manager);
                    }
                }
                break;
            case RoomEvent.RECHARGE:
                showRechargeDialog();
                break;
            case RoomEvent.RTC_ENGINE_NETWORK_BAD:
                showToast("当前网络不稳定，请检查网络");
                break;
            case RoomEvent.RTC_ENGINE_NETWORK_CLOSE:
                showToast("当前网络异常，与服务器断开连接，请检查网络");
                break;
            case RoomEvent.GIFT_OUT_OF_DATE:
                showToast("该礼物已过期");
            default:
                break;
        }
    }


    /**
     * Only forwards to handleKickOut.
     */
    private void showReason(ChatRoomKickOutEvent chatRoomKickOutEvent) { handleKickOut(chatRoomKickOutEvent); }

    /**
     * Shows a toast only for a blacklist or a manager kick, and calls exitRecommend for every
     * non-null event; the host activity must be MainActivity or the cast fails.
     */
    private void handleKickOut(ChatRoomKickOutEvent chatRoomKickOutEvent) {
        if (chatRoomKickOutEvent == null) {
            return;
        }

        ChatRoomKickOutEvent.ChatRoomKickOutReason reason = chatRoomKickOutEvent.getReason();
        if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            showToast(getString(R.string.add_black_list));
        } else if(reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER){
            showToast(getString(R.string.kick_member_by_manager));
        }
        ((MainActivity)getActivity()).getMainPresenter().exitRecommend();
    }


    private void onRoomEntered() {
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;//获取房间信息
        updateBackground(roomInfo);

        // 取消dialog
        dismissDialog2();
        Logger.i("进入房间成功：" + roomInfo.getRoomId());
    }

    /**
     * 加载房间
     */
    private void addRoomFragment() {
        // Removes any earlier child first; commitAllowingStateLoss lets the removal go through
        // even if the activity state was already saved.
        if (contentFragment != null){
            Logger.e("addRoomFragment  fragment不为空");
            getChildFragmentManager().beginTransaction().remove(contentFragment).commitAllowingStateLoss();
            contentFragment = null;
        }

        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            updateBackground(roomInfo);//设置背景
            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            // A PK room gets PkRoomFragment and any other room gets RoomMainFragment, both built
            // with roomUid and true.
            if (roomInfo.isPkRoom()) {
                contentFragment = PkRoomFragment.newInstance(roomUid,true);
            } else {
                contentFragment = RoomMainFragment.newInstance(roomUid,true);
            }
            if (contentFragment != null) {
                trx.replace(R.id.main_container, contentFragment).commit();
            }
        }
    }

    private void updateBackground(RoomInfo roomInfo) {
        // Stops any running animation before the checks, so switching to a blank or static
        // background does not leave an old animation playing.
        svgaBackgroundView.stopAnimation();
        if (roomInfo == null || StringUtils.isBlank(roomInfo.getBackPic())) {
            return;
        }
        // Only resource types 2 and 4 change the view; any other type leaves the background as it
        // was.
        int type = NobleUtil.getResourceType(roomInfo.getBackPic());
        if (type == 2) {
            backPicUrl = roomInfo.getBackPic();
            ImageLoader.loadImage(context, backPicUrl, svgaBackgroundView);
            svgaBackgroundView.setBackgroundColor(Color.WHITE);
        } else if (type == 4) {
            backPicUrl = roomInfo.getBackPic();

            try {
                // Parsing is asynchronous: the drawable is set and started in onComplete, onError
                // does nothing, and a malformed URL is only printed, so on failure the view keeps
                // its previous content.
                svgaParser.parse(new URL(backPicUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaBackgroundView.setImageDrawable(drawable);
                        svgaBackgroundView.startAnimation();
                        svgaBackgroundView.setBackgroundColor(Color.WHITE);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求房间信息
     */
    private void requestRoomInfo() {
        // The uid is sent as a string; the answer comes back through requestRoomInfoSuccessView or
        // requestRoomInfoFailView.
        getPresenter().requestRoomInfoFromService(String.valueOf(roomUid));
    }

    /**
     * 退出房间
     */
    @Override
    public void exitRoom(RoomInfo roomInfo) {
        // Only stops OpenBoxService when it reports that it is running.
        if(OpenBoxService.isRunning){
            OpenBoxService.stop(context);
        }
    }



    @Override
    public void onRoomOnlineNumberSuccess(int onlineNumber) {
        // Only children that extend OnlineNumberFragment get the count; any other child ignores
        // it.
        if (contentFragment != null){
            if (contentFragment instanceof OnlineNumberFragment){
                ((OnlineNumberFragment)contentFragment).setOnlineNumber(onlineNumber);
            }
        }
    }


    public void showRechargeDialog() {
        // Skipped when the fragment is not resumed, so the prompt is not shown over another
        // screen.
        if (!isResumed()) {
            return;
        }
        //余额不足
        getDialogManager().showOkCancelDialog("余额不足，是否充值", true, new DialogManager.AbsOkDialogListener() {
            @Override
            public void onOk() {
                ChargeActivity.start(context);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Tears down dialogs, the animation and the event subscription, and resets dataLoaded so
        // the next view creation runs the first-visibility logic again.
        getDialogManager().dismissDialog();
        if(svgaBackgroundView != null) {
            svgaBackgroundView.stopAnimation();
        }
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
        dataLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void requestRoomInfoSuccessView(RoomInfo roomInfo) {
        // Callbacks can arrive after the fragment is detached or the activity is finishing; the
        // room is only handled while both are still alive.
        if (roomInfo != null&&!isDetached() && getActivity()!=null &&!getActivity().isFinishing()){
            this.roomInfo = roomInfo;

            // A password-protected room where the user is not a manager is not entered: the room
            // data is released and the entry failure is announced instead.
            if (this.roomInfo.hasPassword && !this.roomInfo.manager) {
                AvRoomDataManager.get().release();
                IMNetEaseManager.get().noticeEnterRoomFail(roomUid);

            } else {
                // Enters with an empty password only on first entry or when switching to another
                // room; repeating the same room skips userRoomIn.
                if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomInfo.getUid())) {
                    getPresenter().userRoomIn(roomInfo, "");
                }
            }
        }

    }

    @Override
    public void requestRoomInfoFailView(String reason) {
        if (!isDetached() && getActivity()!=null &&!getActivity().isFinishing()){
            showToast(reason);
        }

    }


    @Override
    public void enterRoomSuccess() {
        if (!isDetached() && getActivity()!=null &&!getActivity().isFinishing()){
            Logger.e("-enterRoom--进入房间成功--roomUid--"+roomUid);
            dismissDialog2();

            // Puts in the child fragment only after entry succeeds, then loads the chat members
            // and reports the visit for the current user.
            addRoomFragment();
            //进入IM聊天室成功
            getPresenter().getNormalChatMember();
            getPresenter().reportRecommend(roomUid, CoreManager.getCore(IAuthCore.class).getCurrentUid(),1);

            if (blurLoadingView.getVisibility() == View.VISIBLE && !isDetached()) {
                // Fades the mask out over 200 ms; hideLoadingView then hides it and restores alpha
                // to 1 so the next show displays a fully opaque mask.
                blurLoadingView.animate().alpha(0).setDuration(200).withEndAction(() -> hideLoadingView()).start();
            }
        }else {
            Logger.e("-enterRoom--进入房间成功--但fragment销毁--");
        }


    }

    private void hideLoadingView () {
        blurLoadingView.setVisibility(View.GONE);
        blurLoadingView.clearAnimation();
        blurLoadingView.setAlpha(1F);
    }

    @Override
    public void enterRoomFail(int code, String errorMessage) {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            Logger.e("-enterRoom--进入房间失败--但fragment销毁--");
            // Code -1102 takes the same exit path as a password or blacklist refusal; any other
            // code shows its message, unless the message is empty.
            if (code == -1102) {
                //用户房间异常回调，需要退出房间;强行弹出提示框
                AvRoomDataManager.get().release();
                IMNetEaseManager.get().noticeEnterRoomFail(roomUid);
            } else {
                if (TextUtils.isEmpty(errorMessage)) {
                    return;
                }
                showToast(errorMessage);
            }
        } else {
            Logger.e("-enterRoom--进入房间失败--但fragment销毁--");
        }
    }


    @Override
    public void showFinishRoomView() {
        dismissDialog2();
    }

    @Override
    public void showBlackEnterRoomView() {
        // Same release and failure notice as the password case in requestRoomInfoSuccessView.
        AvRoomDataManager.get().release();
        IMNetEaseManager.get().noticeEnterRoomFail(roomUid);
    }



    private void dismissDialog2() {
        getDialogManager().dismissDialog();
    }









    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the screen on for as long as the host window has this flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If the view was already marked loaded while visible, this starts the first show:
        // subscribe to events and request room info.
        if (getUserVisibleHint() && dataLoaded){
            onShowToUser();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        /* 这里这么处理：
         *  父fragment hide后第一次显示，该方法在setUserVisibleHint前被调用
         *  第一个条件：  默认值getUserVisibleHint的值返回true，值为1时才显示过
         */
        if ((userVisibleState == -1 ? getUserVisibleHint() : userVisibleState == 1) && !dataLoaded){
            // userVisibleState of -1 means setUserVisibleHint has not been called yet, so the
            // default hint decides; for example, a fragment shown straight away reads -1, the hint
            // returns true, and dataLoaded becomes true.
            dataLoaded = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleState = (isVisibleToUser ? 1 : 0);

        // 非第一次显示时，切换前显示在view创建，切换后显示在切换时
        if (isVisibleToUser && !dataLoaded && rootView != null){
            // Covers a later first showing: the view already exists, so the hint itself marks the
            // data as loaded.
            dataLoaded = true;
        }
        // Before the view exists, or before the first visible moment, only the state is recorded.
        if (!dataLoaded || rootView == null){
            return;
        }
        if (isVisibleToUser) {
            resumedVisible = true;
            onShowToUser();
        } else{
            resumedVisible = false;
            onHideFromUser();
        }

    }

    /**
     * Set once the view exists while visible; every show/hide path checks it first.
     */
    private boolean dataLoaded = false;
    /**
     * True while a show has run without a matching hide, so onStart and onStop do not repeat what
     * the hint callback already did.
     */
    private boolean resumedVisible = false;
    /**
     * -1 means the hint was never set, 0 means hidden, 1 means visible.
     */
    private int userVisibleState = -1;
    @Override
    public final void onStart() {
        super.onStart();
        // 第一次执行setUserVisibleHint在onStart前
        // 第一或恢复时只需判断一次即可
        if (!dataLoaded || resumedVisible || !getUserVisibleHint()){
            // Returns when nothing is loaded, when already shown, or when the fragment is not the
            // visible one.
            return;
        }
        resumedVisible = true;
        // If onActivityCreated already subscribed, onStart only marks the fragment as shown and
        // does not send a second room-info request.
        if (eventDisposable == null) {
            onShowToUser();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // 隐藏或退出时
        if (!dataLoaded || !resumedVisible || !getUserVisibleHint()){
            // Only a fragment that is loaded, currently shown and visible is torn down on stop.
            return;
        }
        resumedVisible = false;
        onHideFromUser();
    }

    // 显示到前台
    private void onShowToUser(){
        // Shows the mask before entry, then replaces any old subscription so events are not
        // handled twice, then requests room info.
        svgaBackgroundView.clearAnimation();
        blurLoadingView.setVisibility(View.VISIBLE);
        // 监听聊天室事件
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        eventDisposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(roomEvent -> handleRoomEvent(roomEvent));
        requestRoomInfo();
    }

    // 隐藏到后台
    private void onHideFromUser(){
        // 处理目前在前台的不是自己，或者在后台时
        if (AppContext.getCurrentActivity() == null
                || !(AppContext.getCurrentActivity() instanceof MainActivity)
                || isContentBusy()
                || AppContext.isBackground()){
            // The hide is skipped when the top activity is not MainActivity, when the child is
            // sharing, or when the app is in the background; in those cases the subscription and
            // the child's resources are kept.
            return;
        }
        // 显示遮罩
        blurLoadingView.clearAnimation();
        blurLoadingView.setAlpha(1F);
        blurLoadingView.setVisibility(View.VISIBLE);
        // Only RoomMainFragment children are asked to release resources.
        if (contentFragment != null  && contentFragment instanceof RoomMainFragment) {
            ((RoomMainFragment)contentFragment).releaseResources();
        }
        // Cleared to null so the next onStart or visible hint subscribes again.
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
    }

    /**
     * Reports whether the current child is sharing; with no child, or a child of any other type,
     * it returns false.
     */
    private boolean isContentBusy() {
        if (contentFragment != null){
            if (contentFragment instanceof RoomMainFragment){
                return ((RoomMainFragment)contentFragment).isSharing();

            }else if (contentFragment instanceof PkRoomFragment){
                return ((PkRoomFragment)contentFragment).isShareInProgress();
            }
        }
        return false;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        // Lazy loading is turned off because this fragment drives its own visibility through the
        // hint and onStart/onStop.
        return false;
    }

    /**
     * 隐藏遮罩层
     */
    public void hideCoverLayer() {
        // Hides the mask straight away, with no fade, and only while the fragment is attached and
        // the activity is not finishing.
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            blurLoadingView.setVisibility(View.GONE);
            Logger.t("Lazy").d("最外层fragment切换隐藏遮罩层 GONE");
        }
    }
}
