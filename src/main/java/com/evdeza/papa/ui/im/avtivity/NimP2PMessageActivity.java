/*
 * Point-to-point chat screen built on BaseMessageActivity. start puts the account, the uid and the
 * shared P2P customization into the intent, and createMessageFragment hands those extras, plus
 * session type P2P, to the MessageFragment. On create it registers for recording-state changes and
 * for custom notifications, shows the black-list button unless the partner is the secretary
 * account or canShowAddBlack returns false, and sets the online-state subtitle. Each resume
 * refreshes the title from the cached nickname and re-fetches the current user's black list to
 * show or hide the tip for this partner. onDestroy detaches both observers registered in onCreate.
 */
package com.evdeza.papa.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.audionotice.AudioObserver;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.setting.model.BlacklistModel;
import com.evdeza.xchat_core.Constants;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 点对点聊天界面
 */
public class NimP2PMessageActivity extends BaseMessageActivity implements AudioObserver {
    private ImageView addBlackListButton;
    /**
     * True from onResume until onStop. onCustomNotification checks it.
     */
    private boolean foreground = false;
    private TextView blackTipView;


    public static void start(Context context, String contactId, String uid) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("my-plate-from-uid", uid);
        // Read back in BaseMessageActivity.initIntentData, which turns its buttons into toolbar
        // icons.
        intent.putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        intent.setClass(context, NimP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听录音状态
        AudioObservable.getInstance().attach(this);

        // Runs after super.onCreate, which has already set up the toolbar that these lookups
        // search.
        initBlackTipView();
        initAddBlackListButton();
        initOnlineState();

        observeCustomNotification(true);
    }

    private void initBlackTipView() {
        blackTipView = getToolBar().findViewById(R.id.tv_add_black_tip);
    }

    private void initAddBlackListButton() {

        if (!canShowAddBlack()) {
            return;
        }

       // The account is compared as text with the secretary id. That conversation gets no
       // black-list button.
       if (account.equals(String.valueOf(Constants.SERVER_SECRETARY_ID))){
            return;
       }
        addBlackListButton = findView(R.id.iv_add_black_list);
        addBlackListButton.setVisibility(View.VISIBLE);
        // Opens AddBlackListActivity with this session's uid and account, in the order that its
        // start method takes them.
        addBlackListButton.setOnClickListener(this::onAddBlackClick);
    }

    private void onAddBlackClick(View view) {
        AddBlackListActivity.start(this, uid, account);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioObservable.getInstance().detach(this);

        observeCustomNotification(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitle();
        foreground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;
    }

    private void updateTitle() {
        String nickName = "";
        // Prefers the nickname from the cached HTTP user info. If it is missing or empty, the
        // title falls back to UserInfoHelper's name for the account.
        if (UserInfoCacheManager.getInstance().getHttpCacheUserInfo(uid)!=null){
            nickName = UserInfoCacheManager.getInstance().getHttpCacheUserInfo(uid).getNick();
        }
        TextView titleView = getToolBar().findViewById(R.id.tv_toolbar_title);

        if (TextUtils.isEmpty(nickName)){
            nickName = UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
        }
        titleView.setText(new SpannableStringBuilder(nickName));
        titleView.setVisibility(View.VISIBLE);
        Logger.e("requestBuddyInfo", "requestBuddyInfo: " + nickName);
        // Clears the default title so that only tv_toolbar_title shows the name.
        setTitle("");

        // Because this runs on every resume, coming back from AddBlackListActivity refreshes the
        // tip.
        loadBlackList();
    }

    /**
     * Fetches the current user's black list. On failure, the tip keeps its previous visibility.
     */
    public void loadBlackList() {
        // Fetches the list for the logged-in user, not for the chat partner.
        BlacklistModel.getInstance().getBlackList(CoreManager2.getCore(IAuthCore.class).getCurrentUid())
                .subscribe(new OldHttpObserver(){
                    @Override
                    public void onSuccess(Object o) {
                        onBlackListResult((ServiceResult) o);
                    }

                    public void onBlackListResult(ServiceResult<List<UserInfo>> result) {
                        // A result that is not successful or that has null data also leaves the
                        // tip untouched.
                        if (result.isSuccess()){
                            if (result.getData()!=null) {
                                updateBlackTipVisibility(result.getData());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {

                    }
                });
    }

    private void updateBlackTipVisibility(List<UserInfo> info) {
        boolean result =false;
        for (UserInfo userInfo : info) {
            // The tip is visible only when this session's uid appears in the list; for example,
            // "1234" matches getUid() 1234. Otherwise it is GONE.
            if (uid.equals(String.valueOf(userInfo.getUid()))){
                result =true;
            }
        }
        blackTipView.setVisibility(result?View.VISIBLE:View.GONE);
    }

    /**
     * 开启or关闭 自定义通知监听
     *
     * @param register
     */
    private void observeCustomNotification(boolean register) {
        // Registration and removal must use the same customNotificationObserver instance.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    /**
     * 初始化在线状态
     */
    private void initOnlineState() {
        // When online state is disabled, no subtitle is set.
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        String detailContent = NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(account);
        setSubTitle(detailContent);
    }

    /**
     * 只处理当前会话的点对点自定义通知
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            // Notifications for other sessions or for non-P2P session types are dropped here.
            if (!account.equals(customNotification.getSessionId()) || customNotification.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            onCustomNotification(customNotification);

        }
    };

    protected void onCustomNotification(CustomNotification notification) {
        if (!foreground) {
            return;
        }
    }

    @Override
    protected MessageFragment createMessageFragment() {
        // The fragment's arguments are the intent extras (account, uid, customization) plus type
        // P2P.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 101, one toast is shown for each permission that was not granted.
        if (requestCode == 101 && grantResults.length >= 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请开启应用的麦克风权限，以正常使用语音功能", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initToolBar() {
        setToolBar(R.id.toolbar, new NimToolBarOptions());
    }

    // 开始录音时关闭本地音频
    @Override
    public void startRecord() {
        RtcEngineManager.get().setLocalAudio(false);
    }

    /**
     * 结束录音时恢复本地音频
     */
    @Override
    public void stopRecord() {
        RtcEngineManager.get().setLocalAudio(true);
    }

    /**
     * Returns true here. A subclass can override it to suppress the black-list button.
     */
    protected boolean canShowAddBlack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_p2p_message;
    }

    @Override
    public void refreshTabHallSendMsg(ChatRoomMessage message) {

    }
}
