/*
 * Opens the app's screens through static helpers, each taking the calling Context or Activity.
 * Most of them build an explicit Intent for the target activity, sometimes add a long "userId"
 * extra, and start it at once. The guide, user-protocol and contact helpers instead read the
 * cached WebPage from DemoCache and open CommonWebViewActivity with one of its URLs. When nothing
 * is cached or that URL is empty, those three helpers do nothing and give no feedback. The
 * single-field edit helper starts its screen for a result, so the caller gets the outcome in
 * onActivityResult.
 */
package com.evdeza.papa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdeza.papa.avroom.activity.ContributeListActivity;
import com.evdeza.papa.avroom.activity.UserOnlineActivity;
import com.evdeza.papa.ui.login.AddUserInfoActivity;
import com.evdeza.papa.ui.login.ForgetPswActivity;
import com.evdeza.papa.ui.login.ModifyInfoActivity;
import com.evdeza.papa.ui.login.RegisterActivity;
import com.evdeza.papa.ui.setting.SettingActivity;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.ui.user.UserInfoModifyActivity;
import com.evdeza.papa.ui.user.UserModifyPhotosActivity;
import com.evdeza.papa.ui.wallet.WalletActivity;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.initial.bean.WebPage;

//app导航
public class AppNavigator
{
    /**
     * 打开注册页面
     *
     * @param context
     */
    public static void startRegister(Context context)
    {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed to this and the other plain
        // helpers is expected to be an Activity; Android rejects such a start from a non-Activity
        // context on many versions.
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }



    /**
     * 打开设置界面
     *
     * @param context
     */
    public static void startSetting(Context context)
    {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开忘记密码界面
     *
     * @param context
     */
    public static void startForgetPsw(Context context)
    {
        Intent intent = new Intent(context, ForgetPswActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开添加用户信息界面
     *
     * @param context
     */
    public static void startAddUserInfo(Context context)
    {
        Intent intent = new Intent(context, AddUserInfoActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开个人信息修改界面
     *
     * @param context
     */
    public static void startUserInfoModify(Context context,long userId)
    {
        Intent intent = new Intent(context, UserInfoModifyActivity.class);
        // The value is stored as a long under "userId", so the opened screen must read it back
        // with getLongExtra under the same key.
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }



    /**
     * 打开我的钱包活动界面
     *
     * @param context
     */
    public static void startWallet(Context context)
    {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开新手引导页面
     *
     * @param context
     */
    public static void openGuidePage(Context context)
    {
        // A null cache or an empty guide URL makes this a silent no-op; TextUtils.isEmpty treats
        // both null and "" as empty.
        WebPage webPage = DemoCache.readPagesInfo();
        if(webPage != null && !TextUtils.isEmpty(webPage.getGuide())){
            CommonWebViewActivity.startWithUrl(context, webPage.getGuide());
        }
    }


    /**
     * 查看用户信息
     *
     * @param context
     */
    public static void startUserInfo(Context context,long userId)
    {
        Intent intent=new Intent(context, UserInfoActivity.class);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }



    /**
     * 查看在线用户
     *
     * @param context
     */
    public static void startUserOnline(Context context)
    {
        Intent intent=new Intent(context, UserOnlineActivity.class);
        context.startActivity(intent);
    }


    /**
     * 贡献值
     *
     * @param context
     */
    public static void startContributeList(Context context)
    {
        Intent intent=new Intent(context, ContributeListActivity.class);
        context.startActivity(intent);
    }


    /***
     * 信息修改(单项信息修改)
     * @param activity
     * @param type
     * @param title
     */
    public static void startModifyInfoForResult(Activity activity, int type, String title)
    {
        // Only the title goes into the intent; type is not an extra, so the opened screen cannot
        // see which field is being edited.
        Intent intent=new Intent(activity, ModifyInfoActivity.class);
        intent.putExtra("title", title);
        // type doubles as the request code, so onActivityResult gets it back to tell which field
        // changed; a negative value means no result is delivered at all.
        activity.startActivityForResult(intent, type);
    }




    /**
     * 打开个人相册修改界面
     *
     * @param activity
     * @param userId
     */
    public static void startUserModifyPhotos(Activity activity, long userId)
    {
        // This helper needs an Activity, not just a Context, although it starts the screen with
        // plain startActivity.
        Intent intent = new Intent(activity, UserModifyPhotosActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }


    /**
     * 网页用户服务协议
     *
     * @param context
     */
    public static void openUserProtocol(Context context)
    {
        WebPage webPage = DemoCache.readPagesInfo();
        // Same guard as the guide page, applied to the user-protocol URL.
        if(webPage != null && !TextUtils.isEmpty(webPage.getUserProtocol())){
            CommonWebViewActivity.startWithUrl(context, webPage.getUserProtocol());
        }
    }


    /**
     * 打开联系我们页面
     *
     * @param context
     */
    public static void openContactPage(Context context)
    {
        WebPage webPage = DemoCache.readPagesInfo();
        // Same guard again, applied to the contact URL; each call re-reads DemoCache, so the
        // latest cached pages are used.
        if(webPage != null && !TextUtils.isEmpty(webPage.getContact())){
            CommonWebViewActivity.startWithUrl(context, webPage.getContact());
        }
    }


}
