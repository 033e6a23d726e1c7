/*
 * Shows the signed-in user's profile page: header, headwear, level icons, a decoration-unread
 * badge and menu entries that open other screens. The profile comes from the user core's cache on
 * each resume, and is replaced whenever a user-info update or requested refresh arrives for the
 * same uid. Relationship, chat-room and config streams are subscribed when events are set up, and
 * praise callbacks and friend updates all funnel into requestUserInfoRefresh, whose reply is
 * handled by onRequestUserInfo. Every view update goes through refreshUserView, which reads the
 * userInfo field, so that field must be set before the UI changes.
 */
package com.evdeza.papa.home.fragment

import android.content.Intent
import android.databinding.DataBindingUtil
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evdeza.papa.AppNavigator
import com.evdeza.papa.R
import com.evdeza.papa.base.BaseFragment
import com.evdeza.papa.binding.FragmentMeBinding
import com.evdeza.papa.libcommon.callback.ApiCallback
import com.evdeza.papa.market.activity.ShoppingMallActivity
import com.evdeza.papa.ui.image.ImageLoader
import com.evdeza.papa.ui.pay.ChargeActivity
import com.evdeza.papa.ui.relation.AttentionListActivity
import com.evdeza.papa.ui.relation.FansListActivity
import com.evdeza.papa.ui.webview.CommonWebViewActivity
import com.evdeza.views.svga.HeadwearView
import com.evdeza.xchat_core.DemoCache
import com.evdeza.xchat_core.UriProvider
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.manager.IMNetEaseManager
import com.evdeza.xchat_core.manager.RelationShipEvent
import com.evdeza.xchat_core.manager.RoomEvent
import com.evdeza.xchat_core.noble.NobleInfo
import com.evdeza.xchat_core.praise.IPraiseClient
import com.evdeza.xchat_core.room.bean.PopConfig
import com.evdeza.xchat_core.user.IUserClient
import com.evdeza.xchat_core.user.IUserCore
import com.evdeza.xchat_core.user.bean.UserInfo
import com.evdeza.xchat_framework.coremanager.CoreEvent
import com.evdeza.xchat_framework.coremanager.CoreManager
import io.reactivex.functions.Consumer

/**
 * 我的
 */
class MeFragment : BaseFragment(), View.OnClickListener {


    /**
     * 用户信息
     */
    private var userInfo: UserInfo? = null

    /**
     * 贵族信息
     */
    private var nobleInfo: NobleInfo? = null

    /**
     * 数据绑定
     */
    private var binding: FragmentMeBinding? = null

    override fun getLayoutId(): Int {
        // Layout inflated for this fragment; initBinding binds to its root view.
        return R.layout.fragment_me
    }

    override fun initBinding() {
        // The binding is created here and used with !! later, so it must run before
        // refreshUserView.
        binding = DataBindingUtil.bind(rootView)
        // Routes the layout's click bindings to onClick below.
        binding!!.clickHandler = this
    }

    override fun subscribeEvents() {
        requestUserInfoRefresh()
        subscribeConfigInfo()
        // Both subscriptions are kept in disposables; null chat-room events are skipped by the
        // safe-call apply.
        disposables.addAll(IMNetEaseManager.get().relationShipEventObservable.subscribe(FunctionConsumer(::onGetRelationShipEvent)),
                IMNetEaseManager.get().chatRoomEventObservable.subscribe(Consumer{ roomEvent -> roomEvent?.apply { onRoomEvent(this) }}))

        val tv_unread = view!!.findViewById<TextView>(R.id.tv_unread)
        // The decoration-unread badge starts visible only when the cached unread flag is true;
        // room events toggle it afterwards.
        tv_unread.visibility = if (!DemoCache.getDecorationUnread()) View.GONE else View.VISIBLE

    }

    /**
     * 监听配置信息变化
     */
    private fun subscribeConfigInfo() {
        val userCore = CoreManager.getCore(IUserCore::class.java)
        // Each emitted value is loaded as an image into label_view; the lookup is null-safe in
        // case the view is gone.
        userCore.configInfo
                .subscribe(Consumer { s-> run {

                    val label_view = view?.findViewById<ImageView>(R.id.label_view)
                    ImageLoader.load(mContext, s, label_view)
                }})
    }

    /**
     * 处理关系消息
     *
     * @param relationShipEvent 关系数据对象
     */
    private fun onGetRelationShipEvent(relationShipEvent: RelationShipEvent) {
        // Only friend updates trigger a profile refresh; other relationship events are ignored.
        if (relationShipEvent.event == RelationShipEvent.EVENT_FRIEND_UPDATE) {
            requestUserInfoRefresh()
        }

    }

    private fun onRoomEvent(roomEvent: RoomEvent) {
        // Expiring decorations show the unread badge; reading that notice hides it again.
        if (roomEvent.event == RoomEvent.DECORATION_TO_EXPIRE) {
            val tv_unread = view!!.findViewById<TextView>(R.id.tv_unread)
            tv_unread.visibility =  View.VISIBLE

        }else if (roomEvent.event == RoomEvent.DECORATION_TO_EXPIRE_READ) {
            val tv_unread = view!!.findViewById<TextView>(R.id.tv_unread)
            tv_unread.visibility =  View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the cache on every resume so returning from an edit screen shows current
        // data.
        loadCurrentUser()
    }

    /**
     * 加载当前用户信息
     */
    private fun loadCurrentUser() {
        val authCore = CoreManager.getCore(IAuthCore::class.java)
        // The uid comes from the current auth account, so this page always shows the logged-in
        // user.
        val uid = authCore.currentAccount.uid
        val userCore = CoreManager.getCore(IUserCore::class.java)
        userInfo = userCore.getCacheUserInfoByUid(uid, true)
        refreshUserView()
    }

    /**
     * 刷新用户界面
     */
    private fun refreshUserView() {
        // With no cached user nothing on screen is touched.
        if (userInfo != null) {
            binding!!.userInfo = userInfo
            val nobleRemainDay = userInfo!!.remainDay
            val tv_noble_remain_time = view!!.findViewById<TextView>(R.id.tv_noble_remain_time)
            // A remaining-day count of -1 hides the line; 0 or more shows it, e.g. remainDay 5
            // shows it with 5 filled into the string.
            tv_noble_remain_time.visibility = if (nobleRemainDay > -1) View.VISIBLE else View.GONE
            val tv_noble_remain_time2 = view!!.findViewById<TextView>(R.id.tv_noble_remain_time)
            tv_noble_remain_time2.text = getString(R.string.noble_remain_time, nobleRemainDay)

            // Headwear is shown only when ornamentsId is positive and its URL is non-empty; e.g.
            // id 3 with an empty URL hides it.
            if (userInfo!!.ornamentsId > 0) {
                if (!TextUtils.isEmpty(userInfo!!.ornamentsUrl)) {
                    val head_wear = view!!.findViewById<HeadwearView>(R.id.head_wear)
                    head_wear.loadHeadwear(userInfo!!.ornamentsUrl)
                    head_wear.visibility = View.VISIBLE

                } else {
                    val head_wear = view!!.findViewById<HeadwearView>(R.id.head_wear)

                    head_wear.visibility = View.GONE
                }
            } else {
                val head_wear = view!!.findViewById<HeadwearView>(R.id.head_wear)

                head_wear.visibility = View.GONE
            }

            // Level icons are loaded only when level data exists; the charm icon is shown only for
            // a non-empty charm URL.
            if (userInfo!!.userLevelVo != null) {
                ImageLoader.load(mContext, userInfo!!.userLevelVo.experUrl, view?.findViewById<ImageView>(R.id.iv_user_level))

                if (!TextUtils.isEmpty(userInfo!!.userLevelVo.charmUrl)) {
                    view!!.findViewById<ImageView>(R.id.iv_charm_level).visibility = View.VISIBLE
                    ImageLoader.load(mContext, userInfo!!.userLevelVo.charmUrl, view?.findViewById<ImageView>(R.id.iv_charm_level))
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IUserClient::class)
    fun onCurrentUserInfoUpdate(userInfo: UserInfo) {
        val authCore = CoreManager.getCore(IAuthCore::class.java)
        // Clears third-party user info before taking the new profile.
        authCore.setThirdUserInfo(null)
        this.userInfo = userInfo
        refreshUserView()
    }

    /**
     * 点赞成功回调
     */
    @CoreEvent(coreClientClass = IPraiseClient::class)
    fun onPraise(uid: Long) {
        // refresh
        requestUserInfoRefresh()
    }

    /**
     * 取消点赞回调
     */
    @CoreEvent(coreClientClass = IPraiseClient::class)
    fun onCanceledPraise(uid: Long) {
        requestUserInfoRefresh()
    }

    /**
     * 请求刷新用户信息
     */
    private fun requestUserInfoRefresh() {
        // Issues a request only once userInfo is set; with null the call does nothing.
        if (userInfo != null) {
            val userCore = CoreManager.getCore(IUserCore::class.java)
            // The reply is expected through onRequestUserInfo.
            userCore.requestUserInfo(userInfo!!.uid)
        }
    }

    @CoreEvent(coreClientClass = IUserClient::class)
    fun onRequestUserInfo(info: UserInfo?) {
        if (info != null) {
            val curId = info.uid
            // Replies for other uids are dropped; if userInfo is still null the uid comparison is
            // false, so the reply is ignored too.
            if (curId == userInfo?.uid) {
                userInfo = info
                refreshUserView()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.tv_user_edit -> {
                // Profile navigation needs a loaded user, since both targets take its uid.
                if (userInfo != null) {
                    AppNavigator.startUserInfo(mContext, userInfo!!.uid)
                }
            }

            R.id.ll_user_name, R.id.iv_user_head -> {
                if (userInfo != null) {
                    AppNavigator.startUserInfoModify(mContext, userInfo!!.uid)
                }
            }

            R.id.fl_me_noble -> { //贵族中心
                var isNoble = false
                // A user counts as noble when either nobleInfo or the profile's noble info has
                // level above 0; e.g. level 0 in both means not noble.
                if (nobleInfo != null && nobleInfo!!.level > 0) {
                    isNoble = true
                } else if (userInfo != null && userInfo!!.getNobleInfo() != null
                        && userInfo!!.getNobleInfo().level > 0) {
                    isNoble = true
                }

                // Noble users get the noble home page under the IM server URL; others get the path
                // from getNobleIntro.
                CommonWebViewActivity.startWithUrl(mContext, UriProvider.IM_SERVER_URL + if (isNoble) "/modules/noble/homepage.html" else UriProvider.getNobleIntro())
            }

            R.id.tv_user_attentions, R.id.tv_user_attention_text -> {
                startActivity(Intent(mContext, AttentionListActivity::class.java))
            }

            R.id.tv_user_fans, R.id.tv_user_fan_text -> {
                startActivity(Intent(mContext, FansListActivity::class.java))
            }

            R.id.me_item_charge -> {  //充值
                startActivity(Intent(mContext, ChargeActivity::class.java))
            }

            R.id.me_item_wallet -> { //我的钱包
                AppNavigator.startWallet(mContext)
            }

            R.id.me_item_car_shop -> {  //装饰商城
                if (userInfo != null) {
                    // The pop config is fetched first; the mall opens only on success, and a
                    // failure shows the error text as a toast.
                    ApiManage.requestPopConfig(object : ApiCallback<PopConfig>() {
                        override fun onSuccess(popConfig: PopConfig) {

                            // Reads userInfo again inside the callback, after the request
                            // finishes.
                            ShoppingMallActivity.startWithPopConfig(mContext, userInfo!!.uid, popConfig)
                        }

                        override fun onFail(code: Int, error: String) {
                            toast(error)
                        }
                    })
                }            }

            R.id.me_item_setting -> { //: setting
                AppNavigator.startSetting(mContext)
            }

            R.id.me_item_contact_us -> { //conact_us:
                AppNavigator.openContactPage(mContext)
            }

            R.id.me_item_help -> { //帮助
                AppNavigator.openGuidePage(mContext)
            }
        }
    }

    override fun onDestroyView() {
        // Only calls the base implementation.
        super.onDestroyView()
    }

    companion object {
        val TAG = "MeFragment"
        /**
         * Returns the same value as TAG.
         */
        val fragmentTag: String get() = TAG
    }
}
