/*
 * Reads noble and level fields from NIM chat room member and message extensions, maps level text
 * to noble names, badges and the kick rule, and turns resource strings into images. Every
 * extension lookup goes through the two private find methods. They pick the per-account sub-map,
 * fall back to the nested level map for level keys, and return raw objects that asString turns
 * into text. Resource loading starts with getResourceType. URLs go to Glide. Local images come
 * from resourceFile under the app files directory, or else from an app drawable or mipmap with the
 * same name.
 */
package com.evdeza.xchat_core.noble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * 贵族相关的小工具：
 * <ul>
 * <li>从聊天室成员扩展、消息扩展里读用户的贵族和等级字段（"level"、"badge"、"headwear"、"bubble"、"halo"、
 * "experUrl"、"charmUrl"、{@link UserInfo#IS_NEW_USER}、"carName" 等）。扩展的结构是 {account: {key: value}}，
 * 没有按 account 嵌套时直接按 key 取；等级图片也可能放在嵌套的 "userLevelVo" 里。</li>
 * <li>贵族等级的名称、勋章，以及被抱下麦的限制。</li>
 * <li>贵族资源（头饰、勋章、气泡、资料卡背景、房间背景）的加载。资源值是网络地址（http/https），或贵族资源包
 * （初始化接口的 nobleZip）里的文件名，资源包解压在 files/noble/ 下；文件名没有扩展名时按 .png 找，也会按同名的
 * drawable / mipmap 找。</li>
 * </ul>
 */
public final class NobleUtil {

    /** 空值 */
    public static final int TYPE_NONE = 0;
    /** 资源包里（或应用里）的图片 */
    public static final int TYPE_LOCAL_IMAGE = 1;
    /** 网络图片 */
    public static final int TYPE_IMAGE_URL = 2;
    /** 资源包里的 svga 动画 */
    public static final int TYPE_LOCAL_SVGA = 3;
    /** 网络 svga 动画 */
    public static final int TYPE_SVGA_URL = 4;

    /** 下标是贵族等级，0 表示不是贵族 */
    private static final String[] NOBLE_NAMES = {"", "男爵", "子爵", "伯爵", "侯爵", "公爵", "国王", "皇帝"};
    /** 从这一级（国王）起不能被抱下麦 */
    private static final int UNKICKABLE_LEVEL = 6;
    /** 资源里没有可用颜色时光圈的颜色 */
    private static final int DEFAULT_HALO_COLOR = Color.WHITE;
    /**
     * Nested map that only level lookups search, and only when the key is missing at the top
     * level.
     */
    private static final String LEVEL_KEY = "userLevelVo";
    /**
     * Subdirectory of the app's files directory where resourceFile looks for resources.
     */
    private static final String NOBLE_DIR = "noble";

    private NobleUtil() {
    }

    // ------------------------------------------------------------------ 扩展字段

    /**
     * 成员自己扩展里的 key，没有时为 ""
     */
    public static String getResource(String key, ChatRoomMember member) {
        if (member == null) {
            return "";
        }
        // A member's own extension may also be keyed by account, so the member's account is passed
        // for the nested lookup.
        return asString(find(key, member.getExtension(), member.getAccount(), false));
    }

    /**
     * 消息发送者的 key，没有时为 ""
     */
    public static String getResource(String key, ChatRoomMessage message) {
        return message == null ? "" : getResource(key, message, message.getFromAccount());
    }

    /**
     * 消息里 account 这个人（发送者或礼物、表情的对象）的 key，没有时为 ""
     */
    public static String getResource(String key, ChatRoomMessage message, String account) {
        // A null message makes find return null, so the result is still "".
        return asString(find(key, message, account, false));
    }

    /**
     * 成员的等级图片地址（key 为 "experUrl" 或 "charmUrl"），没有时为 ""
     */
    public static String getLevel(String key, ChatRoomMember member) {
        if (member == null) {
            return "";
        }
        // Passing true also lets the lookup search the nested userLevelVo map.
        return asString(find(key, member.getExtension(), member.getAccount(), true));
    }

    public static String getLevel(String key, ChatRoomMessage message) {
        return message == null ? "" : getLevel(key, message, message.getFromAccount());
    }

    /**
     * For an account other than the sender, only the remote extension is searched, because find
     * skips the sender-only sources.
     */
    public static String getLevel(String key, ChatRoomMessage message, String account) {
        return asString(find(key, message, account, true));
    }

    /**
     * 消息发送者是不是新用户（值为 true 或 "true"）
     */
    public static boolean getIsNewUser(String key, ChatRoomMessage message) {
        return message != null && getIsNewUser(key, message, message.getFromAccount());
    }

    public static boolean getIsNewUser(String key, ChatRoomMessage message, String account) {
        Object value = find(key, message, account, false);
        // A Boolean is returned as is. Any other value is turned into text and compared with
        // "true" ignoring case, so "TRUE" counts, while a missing key, 1 or "yes" gives false.
        return value instanceof Boolean ? (Boolean) value : "true".equalsIgnoreCase(asString(value));
    }

    /**
     * 消息发送者的座驾名，没有时为 ""
     */
    public static String getCarName(String key, ChatRoomMessage message) {
        return getResource(key, message);
    }

    /**
     * 依次在消息的远程扩展、发送者扩展、进出房间通知的扩展里找 account 的 key。后两个只属于发送者。
     */
    @Nullable
    private static Object find(String key, ChatRoomMessage message, String account, boolean level) {
        if (message == null || key == null) {
            return null;
        }
        // The remote extension is searched for any account, which is how a gift target's fields
        // can be read.
        Object value = find(key, message.getRemoteExtension(), account, level);
        // The remaining sources describe the sender only, so they are searched only when account
        // is the sender. TextUtils.equals treats two nulls as equal.
        if (value == null && TextUtils.equals(account, message.getFromAccount())) {
            if (message.getChatRoomMessageExtension() != null) {
                value = find(key, message.getChatRoomMessageExtension().getSenderExtension(), account, level);
            }
            // Enter and leave notifications keep their own extension in the attachment, and it is
            // searched last.
            if (value == null && message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                value = find(key, ((ChatRoomNotificationAttachment) message.getAttachment()).getExtension(), account, level);
            }
        }
        return value;
    }

    @Nullable
    private static Object find(String key, Map<String, Object> extension, String account, boolean level) {
        if (extension == null || key == null) {
            return null;
        }
        // Example with account "42": {"42": {"level": 3}} gives 3 from the sub-map. A flat
        // {"level": 3} also gives 3, because the value under "42" is not a map and the whole
        // extension is used instead.
        Object nested = account == null ? null : extension.get(account);
        Map<?, ?> fields = nested instanceof Map ? (Map<?, ?>) nested : extension;
        Object value = fields.get(key);
        // A value at the top level always takes precedence over one in userLevelVo.
        if (value == null && level && fields.get(LEVEL_KEY) instanceof Map) {
            value = ((Map<?, ?>) fields.get(LEVEL_KEY)).get(key);
        }
        return value;
    }

    private static String asString(Object value) {
        // Numbers keep Java's text form, so a Double 3 becomes "3.0". parseLevel accepts that
        // form.
        return value == null ? "" : String.valueOf(value);
    }

    // ------------------------------------------------------------------ 等级

    /**
     * 等级（数字或数字字符串）对应的贵族名称，如 "3" 是「伯爵」；不是贵族或认不出时为 ""
     */
    public static String getNobleName(String level) {
        int value = parseLevel(level);
        // Example: "3.0" parses to 3 and gives NOBLE_NAMES[3]. "0", "8" and "abc" fall outside 1
        // to 7 and give "".
        return value > 0 && value < NOBLE_NAMES.length ? NOBLE_NAMES[value] : "";
    }

    /**
     * 国王和皇帝不能被抱下麦，其余（包括不是贵族）可以
     */
    public static boolean canKickMicroOrNot(String level) {
        // Empty or unparsable levels parse to 0 and stay kickable. "6" and above return false.
        return parseLevel(level) < UNKICKABLE_LEVEL;
    }

    /**
     * 等级对应的勋章资源名（资源包里的 badge_{level}）；不是贵族时为 ""
     */
    public static String getBadgeByLevel(int level) {
        // Example: level 3 gives "badge_3", which resourceFile resolves to badge_3.png because the
        // name has no dot.
        return level > 0 ? "badge_" + level : "";
    }

    private static int parseLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        try {
            // Parsing as a double accepts "5.0", and the cast rounds toward zero, so "6.9" becomes
            // 6.
            return (int) Double.parseDouble(level.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 补全贵族信息：贵族没有勋章时按等级补上勋章。返回传入的同一个对象（可能为 null）。
     */
    public static UserInfo setCompletedNobleInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        NobleInfo nobleInfo = userInfo.getNobleInfo();
        // Only a noble with an empty badge is changed. An existing badge is never overwritten, and
        // the NobleInfo is changed in place.
        if (nobleInfo != null && nobleInfo.getLevel() > 0 && TextUtils.isEmpty(nobleInfo.getBadge())) {
            nobleInfo.setBadge(getBadgeByLevel(nobleInfo.getLevel()));
        }
        return userInfo;
    }

    // ------------------------------------------------------------------ 资源

    public static int getResourceType(String resource) {
        if (TextUtils.isEmpty(resource)) {
            return TYPE_NONE;
        }
        String value = resource.trim().toLowerCase(Locale.US);
        int query = value.indexOf('?');
        boolean svga = (query < 0 ? value : value.substring(0, query)).endsWith(".svga");
        // Anything without an http or https prefix is treated as a local name.
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return svga ? TYPE_SVGA_URL : TYPE_IMAGE_URL;
        }
        return svga ? TYPE_LOCAL_SVGA : TYPE_LOCAL_IMAGE;
    }

    /**
     * 能直接交给图片加载的地址：网络地址原样返回，资源名返回资源包里文件的绝对路径；找不到时为 ""
     */
    public static String getLocalResourcePath(String resource) {
        int type = getResourceType(resource);
        if (type == TYPE_IMAGE_URL || type == TYPE_SVGA_URL) {
            // URLs come back exactly as passed in, without the trim used for classifying them.
            return resource;
        }
        // Local SVGA names are resolved the same way as images. A file that is not found gives "".
        File file = type == TYPE_NONE ? null : resourceFile(resource);
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * 资源包里（或应用里同名）的图片，同步取得；网络资源、svga 或找不到时为 null
     */
    @Nullable
    public static Drawable getDrawable(Context context, String resource) {
        // Only local images are decoded. URLs and SVGA return null without touching the file
        // system.
        if (context == null || getResourceType(resource) != TYPE_LOCAL_IMAGE) {
            return null;
        }
        // A file in the resource package takes priority over an app drawable with the same name.
        File file = resourceFile(resource);
        if (file != null) {
            return decode(context, file);
        }
        int id = drawableId(context, resource);
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * 颜色资源（"#AARRGGBB"、"#RRGGBB" 或不带 #）转成颜色；认不出时为白色
     */
    public static int getColor(String resource) {
        if (TextUtils.isEmpty(resource)) {
            return DEFAULT_HALO_COLOR;
        }
        String value = resource.trim();
        try {
            // Example: "FF0000" becomes "#FF0000", which is red. A value that parseColor rejects,
            // such as "red" turned into "#red", falls back to white.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return DEFAULT_HALO_COLOR;
        }
    }

    public static void loadResource(String resource, ImageView view) {
        loadResource(resource, view, 0);
    }

    /**
     * 把资源图片显示到 view 上；资源为空或找不到时显示 placeholder（为 0 时清空）。svga 不在这里播放。
     */
    public static void loadResource(String resource, ImageView view, @DrawableRes int placeholder) {
        if (view == null) {
            return;
        }
        int type = getResourceType(resource);
        if (type == TYPE_IMAGE_URL) {
            // Glide loads the trimmed URL asynchronously. The placeholder also serves as the error
            // image, but only when one is given.
            RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(resource.trim());
            if (placeholder != 0) {
                request = request.apply(new RequestOptions().placeholder(placeholder).error(placeholder));
            }
            request.into(view);
            return;
        }
        // SVGA types and missing files leave drawable null, so they go to the placeholder branch.
        Drawable drawable = type == TYPE_LOCAL_IMAGE ? getDrawable(view.getContext(), resource) : null;
        if (drawable != null) {
            view.setImageDrawable(drawable);
        } else if (placeholder != 0) {
            view.setImageResource(placeholder);
        } else {
            view.setImageDrawable(null);
        }
    }

    /**
     * 装扮商城的头饰（网络图片或资源包里的图片）
     */
    public static void loadHeadWear(String url, ImageView view) {
        loadResource(url, view, 0);
    }

    /**
     * 把气泡资源设成 view 的背景（资源包里的 .9 图会按 .9 拉伸）；view 原来的内边距不变。资源为空或找不到时
     * 保留原来的背景。
     */
    public static void loadResource(Context context, String resource, View view) {
        if (context == null || view == null) {
            return;
        }
        int type = getResourceType(resource);
        if (type == TYPE_IMAGE_URL) {
            // The custom target sets the result as a background. Failures and clears do nothing,
            // so the current background stays.
            Glide.with(context).load(resource.trim()).into(new CustomViewTarget<View, Drawable>(view) {
                @Override
                public void onResourceReady(Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    setBackgroundKeepingPadding(view, drawable);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                }
            });
        } else if (type == TYPE_LOCAL_IMAGE) {
            // Local images are decoded on the calling thread.
            Drawable drawable = getDrawable(context, resource);
            if (drawable != null) {
                setBackgroundKeepingPadding(view, drawable);
            }
        }
    }

    /**
     * View.setBackground can replace the view's padding with the drawable's own padding, as
     * nine-patch backgrounds have. Saving the four values first and restoring them afterwards
     * keeps the layout stable.
     */
    private static void setBackgroundKeepingPadding(View view, Drawable drawable) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }

    @Nullable
    private static File resourceFile(String name) {
        // Uses the application context from BasicConfig, so callers need no context. A null
        // context gives null.
        Context context = BasicConfig.INSTANCE.getAppContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        File dir = new File(context.getFilesDir(), NOBLE_DIR);
        String trimmed = name.trim();
        File file = new File(dir, trimmed);
        // The .png fallback is tried only for names without a dot. "badge_3" can resolve to
        // badge_3.png, while "badge_3.webp" is taken only as written.
        if (!file.isFile() && trimmed.indexOf('.') < 0) {
            file = new File(dir, trimmed + ".png");
        }
        return file.isFile() ? file : null;
    }

    private static int drawableId(Context context, String name) {
        String trimmed = name.trim();
        int dot = trimmed.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole. "crown.png" is looked up as "crown".
        String resourceName = dot > 0 ? trimmed.substring(0, dot) : trimmed;
        int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when nothing matches. The mipmap type is then tried, and a
        // second 0 means the resource is not found.
        return id != 0 ? id : context.getResources().getIdentifier(resourceName, "mipmap", context.getPackageName());
    }

    @Nullable
    private static Drawable decode(Context context, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // An unreadable or non-image file gives null here, and getDrawable returns that null
        // without trying app resources.
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // A bitmap that carries a nine-patch chunk becomes a NinePatchDrawable, so it stretches
        // like a .9 image. The empty Rect gives it zero padding.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
