/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * feedback, the chat hall, the strong-push popup, the HTTP message fetch (event/msg), room sharing, upload
 * token, star box config, banners and the init config. Paths and parameters as declared in
 * xchat_core/api/RequestService, home/HomeCoreImpl, home/model/MainModel and share/ShareCoreImpl.
 */
package com.evdeza.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MiscApi {

    private MiscApi() {
    }

    static void register(Map<String, ApiServer.Handler> r) {
        r.put("feedback", MiscApi::feedback);
        r.put("hall/conf/find", MiscApi::hallConfig);
        r.put("hall/chacracterStatus", MiscApi::hallStatus);
        r.put("hall/checkCharacter", MiscApi::checkWords);
        r.put("activity/strongPush", MiscApi::strongPush);
        r.put("event/msg", MiscApi::eventMessages);
        r.put("app/share/room", MiscApi::shareRoom);
        r.put("api/qiniu/token", MiscApi::uploadToken);
        r.put("starbox/config/v2", MiscApi::starBoxConfig);
        r.put("banner/list", MiscApi::banners);
        // xchat_core/initial/InitModel
        r.put("client/init", MiscApi::initConfig);
        r.put("client/configure", MiscApi::initConfig);
        r.put("client/preload", MiscApi::preload);
    }

    static Object feedback(ApiRequest r) {
        ServerState.User u = r.caller();
        String desc = r.need("feedbackDesc");
        if (desc.length() > 500) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "反馈内容最多500字");
        }
        r.state.feedbacks.add(Json.obj("uid", u.uid, "feedbackDesc", desc, "contact", r.str("contact"), "createTime", System.currentTimeMillis()));
        ApiServer.log("feedback from " + u.uid + ": " + desc);
        return "反馈成功";
    }

    /** Hall speaking rules: the wealth level (UserLevelVo.experLevelSeq) needed, characters per message, seconds between two. */
    static final int HALL_SPEAK_GRADE = 0;
    static final int HALL_WORD_NUM = 50;
    static final int HALL_INTERVAL = 3;

    /**
     * ChatHallConfig: the IM chat room of the hall, its speaking rules, and the hall notice (title
     * needAttentionTitle, text needAttention) that states them.
     */
    static Object hallConfig(ApiRequest r) {
        StringBuilder notice = new StringBuilder("欢迎来到大厅，请文明发言，");
        if (HALL_SPEAK_GRADE > 0) {
            notice.append("财富等级达到").append(HALL_SPEAK_GRADE).append("级才能发言，");
        }
        notice.append("每条消息最多").append(HALL_WORD_NUM).append("个字，两次发言至少间隔").append(HALL_INTERVAL)
                .append("秒。含敏感词的内容会被替换为*。");
        return Json.obj("hallRoomNum", r.state.hallRoomId, "speakGrade", HALL_SPEAK_GRADE, "speakWordNum", HALL_WORD_NUM,
                "speakInterval", HALL_INTERVAL, "needAttentionTitle", "大厅公告", "needAttention", notice.toString());
    }

    /** UserHallRoomStatusBean of the caller: status 0 normal. */
    static Object hallStatus(ApiRequest r) {
        r.caller();
        return Json.obj("forbiddenEndTime", 0, "status", 0, "sensitiveSecond", 0);
    }

    static String filterWords(ServerState s, String text) {
        String out = text;
        for (String w : s.sensitiveWords) {
            out = out.replace(w, new String(new char[w.length()]).replace('\0', '*'));
        }
        return out;
    }

    /** CharacterBean: status 4 with the replaced text when a sensitive word was found, else 0. */
    static Object checkWords(ApiRequest r) {
        r.caller();
        String words = r.str("checkWords", "");
        String replaced = filterWords(r.state, words);
        boolean hit = !replaced.equals(words);
        return Json.obj("forbiddenEndTime", 0, "status", hit ? 4 : 0, "sendStatus", 0, "replace", replaced, "sensitiveSecond", 0);
    }

    /** PopupInfo set through ApiServer.setPopup, or null. */
    static Object strongPush(ApiRequest r) {
        return r.state.popup;
    }

    // ------------------------------------------------------------------ room messages fetched over HTTP

    /**
     * Stores one message under a new event id. The app (IMNetEaseManager) receives the id in a first-32
     * second-321 IM notice and fetches the message through event/msg.
     */
    static String postEvent(ServerState s, ServerState.Room room, long fromUid, int first, int second, JsonElement data) {
        String id = "ev" + s.nextId();
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(Json.obj("roomId", String.valueOf(room.roomId), "fromAccount", String.valueOf(fromUid), "time", System.currentTimeMillis(),
                "attach", Json.obj("first", first, "second", second, "data", data)));
        s.events.put(id, list);
        return id;
    }

    /**
     * Stores the message as postEvent does and has the IM server send its key to everyone in the room (the
     * sender too) in a first-32 second-321 notice, as the server does after a room action.
     */
    static String pushEvent(ServerState s, ServerState.Room room, long fromUid, int first, int second, JsonElement data) {
        String id = postEvent(s, room, fromUid, first, second, data);
        ApiServer.sendImRoomNotice(String.valueOf(room.roomId), String.valueOf(fromUid),
                ServerCrypto.packAttachment(32, 321, Json.obj("key", id)));
        return id;
    }

    static List<String> eventIds(ServerState s, long roomId) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : s.events.entrySet()) {
            if (!e.getValue().isEmpty() && String.valueOf(roomId).equals(e.getValue().get(0).get("roomId"))) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /**
     * event/msg (eventId[]): for each known id, the JSON array of its messages, DES + Base64 encrypted as
     * HttpRequestMsgManager decrypts it.
     */
    static Object eventMessages(ApiRequest r) {
        List<String> out = new ArrayList<>();
        for (String id : r.list("eventId")) {
            List<Map<String, Object>> messages = r.state.events.get(id);
            if (messages != null) {
                out.add(ServerCrypto.encrypt(Json.toJson(messages)));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ sharing, uploads, config

    /** ShareInfo of a room. */
    static Object shareRoom(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = s.room(r.needLong("roomUid"));
        ServerState.User owner = s.users.get(room.uid);
        return Json.obj("title", room.title, "content", (owner == null || owner.nick == null ? "" : owner.nick + "正在房间里聊天，快来加入吧"),
                "image", owner == null ? null : owner.avatar, "url", r.webBase() + "share/room.html?roomUid=" + room.uid + "&uid=" + r.lng("uid", 0));
    }

    /** QiNiuTokenResponse: an upload token for the caller (uploads themselves are not served). */
    static Object uploadToken(ApiRequest r) {
        ServerState.User u = r.caller();
        return Json.obj("token", "local:" + ServerCrypto.md5Upper(u.uid + ":" + System.currentTimeMillis()).toLowerCase(),
                "domain", r.state.assetBase);
    }

    /** StarBoxConfigBean */
    static Object starBoxConfig(ApiRequest r) {
        return Json.obj("autoBuyKey", false, "buyKeyToH5", "modules/box/buyKey.html");
    }

    /** BannerInfo list; also the banners of the home pages (home/getConfig, home/v2/homeV2). */
    static List<Map<String, Object>> banners(ApiRequest r) {
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(Json.obj("bannerId", 1, "bannerName", "新人指南", "bannerPic", r.state.assetBase + "banner/1.png", "skipType", 3,
                "skipUri", r.webBase() + "guide.html"));
        return out;
    }

    /** InitInfo: splash, web pages, contact, exchange rate, box icons, the secretary account. */
    static Object initConfig(ApiRequest r) {
        String web = r.state.assetBase;
        String page = r.webBase();
        return Json.obj("splashVo", Json.obj("pict", web + "splash/1.png", "link", null, "type", 0),
                "exchangeGoldRate", WalletApi.EXCHANGE_GOLD_RATE, "openBoxIconUrl", web + "box/icon.png",
                "newOpenBoxIconUrl", web + "box/icon_new.png", "tabbar", 0,
                "contact", Json.obj("wechat", "local_service", "qq", "10000"),
                "pages", Json.obj("rebate", page + "rebate.html", "contact", page + "contact.html", "guide", page + "guide.html",
                        "rankings", page + "rankings.html", "roomRank", page + "roomRank.html", "withdraw", page + "withdraw.html",
                        "pkRoomRanking", page + "pkRank.html", "userProtocol", page + "protocol.html"),
                "secretaryId", "10000", "rights", new ArrayList<>(), "faceJson", FaceAssets.faceJson(r), "nobleZip", null);
    }

    /**
     * client/preload: ImageInit {url, type} of the pictures and animations the app fetches at start: the gift
     * pictures ("png", loaded like jpg), the gift and car animations ("svga").
     */
    static Object preload(ApiRequest r) {
        ServerState s = r.state;
        List<Map<String, Object>> out = new ArrayList<>();
        for (ServerState.Gift g : s.gifts.values()) {
            Map<String, Object> gift = s.giftJson(g, 0);
            out.add(Json.obj("url", gift.get("giftUrl"), "type", "png"));
            if (g.hasVggPic) {
                out.add(Json.obj("url", gift.get("vggUrl"), "type", "svga"));
            }
        }
        for (ServerState.Ornament o : s.ornaments.values()) {
            if (o.classify == 1) {
                out.add(Json.obj("url", s.ornamentSvga(o.id), "type", "svga"));
            }
        }
        return out;
    }
}
