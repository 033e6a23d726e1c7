/*
 * Keeps account, ticket, gift list, contact and page objects, plus three boolean flags, under
 * fixed SharedPreferenceUtils keys. Each save has a matching read that uses the same key and
 * class. The notification config is a plain static field held only in memory and set through
 * setNotificationConfig.
 */
package com.evdeza.xchat_core;

import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.TicketInfo;
import com.evdeza.xchat_core.gift.GiftListInfo;
import com.evdeza.xchat_core.initial.bean.Contact;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 需要跨进程重启保留的少量数据（账号、票据、礼物列表、初始化配置、几个界面开关）。
 * 对象以 JSON 存在 {@link SharedPreferenceUtils} 里（putObject / getObject）；读不到或解析失败时返回 null。
 */
public class DemoCache {

    /**
     * These strings are the stored identifiers. Renaming one leaves earlier saved values
     * unreadable under the new name.
     */
    private static final String KEY_ACCOUNT_INFO = "cache_current_account_info";
    private static final String KEY_TICKET_INFO = "cache_ticket_info";
    private static final String KEY_GIFT_LIST = "cache_gift_list";
    private static final String KEY_CONTACT_INFO = "cache_contact_info";
    private static final String KEY_PAGES_INFO = "cache_pages_info";
    private static final String KEY_DECORATION_UNREAD = "cache_decoration_unread";
    private static final String KEY_FIRST_INTO = "cache_first_into";
    private static final String KEY_NOTICE_INTO_RECOMMEND = "cache_should_notice_into_recommend";

    /**
     * 云信状态栏通知配置，只在内存里
     */
    private static StatusBarNotificationConfig notificationConfig;

    private DemoCache() {
    }

    public static void saveCurrentAccountInfo(AccountInfo accountInfo) {
        SharedPreferenceUtils.putObject(KEY_ACCOUNT_INFO, accountInfo);
    }

    public static AccountInfo readCurrentAccountInfo() {
        // The class passed here must match the type saved under this key for the JSON to map back.
        return SharedPreferenceUtils.getObject(KEY_ACCOUNT_INFO, AccountInfo.class);
    }

    public static void saveTicketInfo(TicketInfo ticketInfo) {
        // The ticket has its own key, so it can be saved or read without touching the account
        // info.
        SharedPreferenceUtils.putObject(KEY_TICKET_INFO, ticketInfo);
    }

    public static TicketInfo readTicketInfo() {
        return SharedPreferenceUtils.getObject(KEY_TICKET_INFO, TicketInfo.class);
    }

    public static void saveGiftList(GiftListInfo giftListInfo) {
        SharedPreferenceUtils.putObject(KEY_GIFT_LIST, giftListInfo);
    }

    public static GiftListInfo readGiftList() {
        // The gift list is stored whole under one key, so each save replaces the earlier list.
        return SharedPreferenceUtils.getObject(KEY_GIFT_LIST, GiftListInfo.class);
    }

    /**
     * 客服联系方式（初始化接口）
     */
    public static void saveContactInfo(Contact contact) {
        SharedPreferenceUtils.putObject(KEY_CONTACT_INFO, contact);
    }

    public static Contact readContactInfo() {
        return SharedPreferenceUtils.getObject(KEY_CONTACT_INFO, Contact.class);
    }

    /**
     * 各 H5 页面地址（初始化接口）
     */
    public static void savePagesInfo(WebPage webPage) {
        SharedPreferenceUtils.putObject(KEY_PAGES_INFO, webPage);
    }

    public static WebPage readPagesInfo() {
        return SharedPreferenceUtils.getObject(KEY_PAGES_INFO, WebPage.class);
    }

    /**
     * 装扮商城有未读（收到赠送的装扮）时为 true，默认 false
     */
    public static void saveDecorationUnread(boolean unread) {
        // Booleans go through put/get rather than putObject, so they are not stored as JSON
        // objects.
        SharedPreferenceUtils.put(KEY_DECORATION_UNREAD, unread);
    }

    public static boolean getDecorationUnread() {
        // The cast unboxes what get returns. A non-Boolean value stored under this key would make
        // the cast throw.
        return (boolean) SharedPreferenceUtils.get(KEY_DECORATION_UNREAD, false);
    }

    /**
     * 是否第一次进入首页（显示新手引导），默认 true
     */
    public static void saveFirstInto(boolean firstInto) {
        SharedPreferenceUtils.put(KEY_FIRST_INTO, firstInto);
    }

    public static boolean firstInto() {
        // With the default of true, the guide shows until saveFirstInto(false) has been stored.
        return (boolean) SharedPreferenceUtils.get(KEY_FIRST_INTO, true);
    }

    /**
     * 进入推荐房间时是否提示，默认 true
     */
    public static void saveShouldNoticeIntoRecommend(boolean shouldNotice) {
        SharedPreferenceUtils.put(KEY_NOTICE_INTO_RECOMMEND, shouldNotice);
    }

    public static boolean getShouldNoticeIntoRecommend() {
        // Also defaults to true, so the prompt shows until false is saved.
        return (boolean) SharedPreferenceUtils.get(KEY_NOTICE_INTO_RECOMMEND, true);
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        // Replaces any earlier config. Nothing is written to preferences, so the value is lost
        // when the process ends.
        notificationConfig = config;
    }
}
