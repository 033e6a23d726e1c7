/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * the in-memory state of one run, the fixed catalogues, and the JSON views of users and rooms in the
 * field names of the app's beans (UserInfo, RoomInfo, GiftInfo, Decoration ...).
 */
package com.evdeza.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * All state lives here and is guarded by this object's monitor: ApiServer runs every handler inside
 * synchronized (state), and the seed-bean game and the test hooks lock it the same way.
 */
public final class ServerState {

    /** HeadWearInfo.status: owned and not expired, and expired. */
    static final int HEADWEAR_VALID = 1;
    static final int HEADWEAR_EXPIRED = 2;

    /** Mic positions of a room: -1 is the owner's seat, then 0..7. */
    static final int MIC_FIRST = -1;
    static final int MIC_LAST = 7;

    final Random random = new Random();
    private final AtomicLong nextUid = new AtomicLong(100001);
    private final AtomicLong nextId = new AtomicLong(1);

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> phones = new HashMap<>();
    /** "type:unionid" of a third-party login to its user. */
    final Map<String, Long> thirdAccounts = new HashMap<>();
    final Map<String, Long> accessTokens = new HashMap<>();
    /** Tickets are also read by ApiRequest outside the room of a handler, so the map is concurrent. */
    final Map<String, Long> tickets = new ConcurrentHashMap<>();
    /** Phone to the last SMS code sent to it. */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> events = new LinkedHashMap<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    final List<Map<String, Object>> decorationBills = new ArrayList<>();
    /** One entry per gift received: uid (sender), targetUid, gift, num, gold value, diamonds, time. */
    final List<Map<String, Object>> giftBills = new ArrayList<>();
    /** redeem code to the uid who used it (redeemcode/use) */
    final Map<String, Long> usedCodes = new LinkedHashMap<>();
    final List<Map<String, Object>> withdrawals = new ArrayList<>();
    /** seed-bean draws: round, hatSort, hatName, time, and the king (kingUid, kingNick, kingPapaNo, kingPods) */
    final List<Map<String, Object>> hatDraws = new ArrayList<>();
    Map<String, Object> popup;
    /** treasure box: egg type to the pool entry id its next draw gives (test hook), used once */
    final Map<Integer, Integer> nextBoxPrize = new HashMap<>();
    /** version/forceUpdate: clients with a lower appVersionCode must update, from updateUrl */
    int minVersionCode;
    String updateUrl;
    /** files stored through file/upload: name to bytes */
    final Map<String, byte[]> files = new HashMap<>();

    // ------------------------------------------------------------------ catalogues
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    final Map<Integer, Gift> sealGifts = new LinkedHashMap<>();
    final Map<Integer, Integer> podGiftPrices = new LinkedHashMap<>();
    final Map<Long, Ornament> ornaments = new LinkedHashMap<>();
    final List<Map<String, Object>> tags = new ArrayList<>();
    final List<Map<String, Object>> withdrawProducts = new ArrayList<>();
    final List<Map<String, Object>> chargeProducts = new ArrayList<>();
    final List<String> sensitiveWords = new ArrayList<>();
    final long hallRoomId = 90000001L;
    final String assetBase = "https://assets.invalid/";

    ServerState() {
        gift(1, "玫瑰", 10, 1, false);
        gift(2, "棒棒糖", 20, 2, false);
        gift(3, "跑车", 1000, 100, true);
        gift(4, "城堡", 5000, 500, true);
        Gift seal = new Gift(101, "皇冠印章", 500, 0, false);
        seal.giftType = 5;
        sealGifts.put(seal.giftId, seal);
        podGiftPrices.put(1, 10);
        podGiftPrices.put(2, 20);
        ornament(1, 1, "小黄车", 200, 7);
        ornament(2, 1, "兰博基尼", 3000, 30);
        ornament(3, 2, "猫耳头饰", 100, 7);
        ornament(4, 2, "王冠头饰", 1500, -1);
        String[] tagNames = {"聊天", "交友", "电台", "游戏", "唱歌"};
        for (int i = 0; i < tagNames.length; i++) {
            tags.add(Json.obj("id", i + 1, "name", tagNames[i], "pict", assetBase + "tag/" + (i + 1) + ".png",
                    "seq", i + 1, "istop", true, "status", true));
        }
        long[][] cash = {{1, 100}, {2, 500}, {3, 1000}};
        for (long[] c : cash) {
            withdrawProducts.add(Json.obj("cashProdId", c[0], "cashProdName", (c[1] / 10) + "元", "diamondNum", c[1], "seqNo", c[0]));
        }
        long[][] charge = {{1, 6, 60}, {2, 30, 300}, {3, 98, 980}};
        for (long[] c : charge) {
            chargeProducts.add(Json.obj("chargeProdId", c[0], "prodName", c[2] + "金币", "prodDesc", "", "money", c[1],
                    "giftGoldNum", 0, "goldNum", c[2], "channel", 1));
        }
        sensitiveWords.add("傻逼");
        sensitiveWords.add("fuck");
    }

    private void gift(int id, String name, long price, int beans, boolean vgg) {
        Gift g = new Gift(id, name, price, beans, vgg);
        gifts.put(id, g);
    }

    private void ornament(long id, int classify, String name, long price, int days) {
        Ornament o = new Ornament();
        o.id = id;
        o.classify = classify;
        o.name = name;
        o.goldNum = price;
        o.days = days;
        ornaments.put(id, o);
    }

    // ------------------------------------------------------------------ entities

    static final class User {
        long uid;
        long papaNo;
        String phone;
        String password;
        String payPassword;
        String nick;
        String avatar;
        int gender;
        long birth;
        String signture;
        String userVoice;
        int voiceDura;
        String region;
        String userDesc;
        int bindType;
        int isRecommend;
        int defUser = 1;
        boolean newUser = true;
        long createTime = System.currentTimeMillis();
        final List<Map<String, Object>> photos = new ArrayList<>();
        long gold;
        long diamonds;
        long goldSpent;
        long charm;
        long magicBeans;
        long pods;
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> blacklist = new LinkedHashSet<>();
        /** giftId to count */
        final Map<Integer, Integer> backpack = new LinkedHashMap<>();
        /** giftId to [count, gold] of gifts received, for the gift wall */
        final Map<Integer, long[]> giftWall = new LinkedHashMap<>();
        /** seal gift hats: gift url to expiry time */
        final Map<String, Long> hats = new LinkedHashMap<>();
        /** ornament id to expiry time (Long.MAX_VALUE for permanent) */
        final Map<Long, Long> ornaments = new LinkedHashMap<>();
        final Map<Long, Long> ornamentStart = new HashMap<>();
        /** ornament id to the uid of whoever last bought it for this user (himself, or a giver) */
        final Map<Long, Long> ornamentFrom = new HashMap<>();
        /** classify (1 car, 2 headwear) to the ornament in use */
        final Map<Integer, Long> ornamentInUse = new HashMap<>();
        String bankAccount;
        String bankAccountName;
        boolean youthOpen;
        String youthPassword;
        long inRoom;
        final List<Map<String, Object>> lotteries = new ArrayList<>();
        /** treasure box: egg type to keys (hammers) held */
        final Map<Integer, Long> boxKeys = new HashMap<>();
        /** treasure box draws (PrizeInfo fields plus createTime, keyNum, eggType, time), oldest first */
        final List<Map<String, Object>> boxDraws = new ArrayList<>();
    }

    static final class SmsCode {
        String code;
        int type;
        long expires;
    }

    static final class Mic {
        int position;
        int posState;
        int micState;
        long uid;
    }

    static final class Room {
        long uid;
        long roomId;
        String title;
        String roomDesc = "";
        String roomPwd = "";
        String roomTag = "";
        int tagId = 1;
        String tagPict = "";
        String backPic = "";
        String coverUrl;
        String notice = "";
        boolean valid = true;
        boolean hasAnimationEffect = true;
        int audioQuality = 1;
        int type = 3;
        int isRecom;
        boolean isCharm = true;
        /** room/boxSwitch: the gold and diamond egg entries, the seed-bean (hat) game and the seal gifts */
        boolean goldBox = true;
        boolean diamondBox = true;
        boolean hatGame = true;
        boolean hatSealGift = true;
        /** room/reportRecommend: entries from a recommendation slot, by slot type (1 list, 2 room page) */
        final Map<Integer, Integer> recommendEntries = new HashMap<>();
        long createTime = System.currentTimeMillis();
        /** when the mic charm switch was last turned on (room/charm/switch) */
        long charmSince = createTime;
        final Set<Long> managers = new LinkedHashSet<>();
        final Map<Long, Long> blacklist = new LinkedHashMap<>();
        /** room/setRoomMic: each member's room role as the owner or a manager last gave it (LIMITED, MANAGER, TEMPORARY) */
        final Map<Long, String> roles = new HashMap<>();
        final Set<Long> online = new LinkedHashSet<>();
        final Map<Integer, Mic> mics = new LinkedHashMap<>();
        /** charm received in this room, by user */
        final Map<Long, Long> charm = new HashMap<>();
        /** gold spent in this room, by user, for the contribution lists */
        final Map<Long, Long> contribution = new HashMap<>();
        // PK
        int pkSwitch = 1;
        boolean infinitePkSwitch;
        long pkStart;
        long pkEnd;
        String pkNum;
        final Map<Long, Long> pkBlue = new HashMap<>();
        final Map<Long, Long> pkRed = new HashMap<>();

        Room() {
            for (int p = MIC_FIRST; p <= MIC_LAST; p++) {
                Mic m = new Mic();
                m.position = p;
                mics.put(p, m);
            }
        }

        boolean canManage(long uid) {
            return uid == this.uid || managers.contains(uid);
        }

        Mic micOf(long uid) {
            for (Mic m : mics.values()) {
                if (m.uid == uid) {
                    return m;
                }
            }
            return null;
        }
    }

    static final class Gift {
        int giftId;
        int giftType = 2;
        String giftName;
        long goldPrice;
        int magicBeanNum;
        boolean hasVggPic;

        Gift(int giftId, String giftName, long goldPrice, int magicBeanNum, boolean hasVggPic) {
            this.giftId = giftId;
            this.giftName = giftName;
            this.goldPrice = goldPrice;
            this.magicBeanNum = magicBeanNum;
            this.hasVggPic = hasVggPic;
        }
    }

    static final class Ornament {
        long id;
        int classify;
        String name;
        long goldNum;
        /** -1 is permanent */
        int days;
    }

    /** A charge order: it stays unpaid until a test calls ApiServer.markOrderPaid. */
    static final class Order {
        String orderId;
        long uid;
        long prodId;
        long goldNum;
        long money;
        String payChannel;
        boolean paid;
        long createTime = System.currentTimeMillis();
        long paidTime;
    }

    // ------------------------------------------------------------------ lookups

    User user(long uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "用户不存在");
        }
        return u;
    }

    Room room(long roomUid) {
        Room r = rooms.get(roomUid);
        if (r == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "房间不存在");
        }
        return r;
    }

    Room roomById(long roomId) {
        for (Room r : rooms.values()) {
            if (r.roomId == roomId) {
                return r;
            }
        }
        return null;
    }

    User newUser(String phone) {
        User u = new User();
        u.uid = nextUid.getAndIncrement();
        u.papaNo = 8000000 + u.uid % 1000000;
        u.phone = phone;
        users.put(u.uid, u);
        if (phone != null) {
            phones.put(phone, u.uid);
        }
        return u;
    }

    /** The user's room, made closed (valid false) when first asked for; room/open or his own userroom/in opens it. */
    Room roomOf(User owner) {
        Room r = rooms.get(owner.uid);
        if (r == null) {
            r = new Room();
            r.uid = owner.uid;
            r.roomId = 60000000L + owner.uid;
            r.valid = false;
            rooms.put(owner.uid, r);
        }
        return r;
    }

    Room openRoom(User owner, String title) {
        Room r = roomOf(owner);
        r.valid = true;
        if (title != null && !title.isEmpty()) {
            r.title = title;
        } else if (r.title == null) {
            r.title = owner.nick == null ? "房间" + owner.papaNo : owner.nick + "的房间";
        }
        return r;
    }

    long nextId() {
        return nextId.getAndIncrement();
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime()) + Long.toHexString(nextId());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ------------------------------------------------------------------ views (bean field names)

    /** Names of the level groups, ten levels each (experLevelGrp / charmLevelGrp). */
    private static final String[] LEVEL_GROUPS = {"新秀", "青铜", "白银", "黄金", "钻石", "王者"};

    /**
     * UserLevelVo: the wealth (exper) level grows with gold spent, the charm level with charm received.
     * experLevelSeq / charmLevelSeq are the level numbers (the hall's speakGrade is compared with
     * experLevelSeq), experAmount / charmAmount the totals they come from.
     */
    Map<String, Object> levelVo(User u) {
        int exper = level(u.goldSpent);
        int charmLevel = level(u.charm);
        return Json.obj("experLevelSeq", exper, "charmLevelSeq", charmLevel,
                "experAmount", u.goldSpent, "charmAmount", u.charm,
                "experLevelName", "财富Lv" + exper, "charmLevelName", "魅力Lv" + charmLevel,
                "experLevelGrp", levelGroup(exper), "charmLevelGrp", levelGroup(charmLevel),
                "experUrl", levelUrl("exper", exper), "charmUrl", levelUrl("charm", charmLevel));
    }

    String levelUrl(String kind, int level) {
        return assetBase + "level/" + kind + "_" + level + ".png";
    }

    private static String levelGroup(int level) {
        return LEVEL_GROUPS[Math.min(LEVEL_GROUPS.length - 1, level / 10)];
    }

    private static int level(long value) {
        int level = 0;
        for (long step = 100; value >= step && level < 50; step *= 2) {
            level++;
        }
        return level;
    }

    long ornamentInUse(User u, int classify) {
        Long id = u.ornamentInUse.get(classify);
        if (id == null) {
            return 0;
        }
        Long end = u.ornaments.get(id);
        return end != null && end > System.currentTimeMillis() ? id : 0;
    }

    String ornamentPic(long id) {
        return assetBase + "ornament/" + id + ".png";
    }

    /** The animation of an ornament (a car's entrance effect). */
    String ornamentSvga(long id) {
        return assetBase + "ornament/" + id + ".svga";
    }

    /** The picture of a gift, also the hat a seal gift puts on (gift/seal/unexpire). */
    String giftPic(long giftId) {
        return assetBase + "gift/" + giftId + ".png";
    }

    /** HeadWearInfo of the headwear in use, or null. */
    Map<String, Object> headwear(User u) {
        long id = ornamentInUse(u, 2);
        return id == 0 ? null : headwearJson(u, ornaments.get(id));
    }

    /**
     * HeadWearInfo of a headwear as the user sees it: status 1 owned and not expired, 2 expired, 0 not owned;
     * comeFrom 1 when he bought it himself, 2 when someone gave it to him (0 when not owned).
     */
    Map<String, Object> headwearJson(User u, Ornament o) {
        Long end = u.ornaments.get(o.id);
        int status = end == null ? 0 : end > System.currentTimeMillis() ? HEADWEAR_VALID : HEADWEAR_EXPIRED;
        Long from = u.ornamentFrom.get(o.id);
        int comeFrom = end == null ? 0 : from == null || from == u.uid ? 1 : 2;
        boolean used = status == HEADWEAR_VALID && ornamentInUse(u, o.classify) == o.id;
        return Json.obj("headwearId", o.id, "headwearName", o.name, "pic", ornamentPic(o.id), "price", o.goldNum,
                "renewPrice", o.goldNum, "days", o.days, "expireDays", end == null ? 0 : expireDays(end), "status", status,
                "isUsed", used, "comeFrom", comeFrom);
    }

    /** CarInfo of the car in use, or null. */
    Map<String, Object> car(User u) {
        long id = ornamentInUse(u, 1);
        if (id == 0) {
            return null;
        }
        Ornament o = ornaments.get(id);
        long end = u.ornaments.get(id);
        return Json.obj("id", id, "name", o.name, "pic", ornamentPic(id), "effect", ornamentSvga(id),
                "renewPrice", o.goldNum, "price", o.goldNum, "using", 1, "expireDate", expireDays(end), "days", o.days,
                "nobleId", 0, "isGive", false, "status", 3);
    }

    static int expireDays(long end) {
        if (end == Long.MAX_VALUE) {
            return -1;
        }
        long left = end - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 86399999L) / 86400000L);
    }

    /** UserInfo as the app reads it; private fields (phone, binding flags) only for the user himself. */
    Map<String, Object> userJson(User u, long viewer) {
        boolean self = viewer == u.uid;
        Map<String, Object> m = Json.obj(
                "uid", u.uid, "envUid", String.valueOf(u.uid), "papaNo", u.papaNo, "nick", u.nick, "avatar", u.avatar,
                "gender", u.gender, "birth", u.birth, "birthStr", u.birth == 0 ? null : new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.birth)),
                "signture", u.signture, "userVoice", u.userVoice, "voiceDura", u.voiceDura,
                "followNum", (long) u.following.size(), "fansNum", (long) fans(u.uid).size(), "fortune", u.goldSpent,
                "defUser", u.defUser, "region", u.region, "userDesc", u.userDesc, "privatePhoto", Json.list(u.photos),
                "hasPrettyPapaNo", false, "remainDay", 0, "nobleUsers", null, "userLevelVo", levelVo(u),
                "userHeadwear", headwear(u), "carport", car(u), "newUser", u.newUser, "familyId", null,
                "fullRoomId", u.inRoom == 0 ? 0 : 1, "bindType", u.bindType, "isRecommend", u.isRecommend,
                "createTime", u.createTime);
        long headId = ornamentInUse(u, 2);
        long carId = ornamentInUse(u, 1);
        m.put("ornamentsId", headId);
        m.put("ornamentsUrl", headId == 0 ? null : ornamentPic(headId));
        m.put("driverId", carId);
        m.put("driverUrl", carId == 0 ? null : ornamentSvga(carId));
        int years = 0;
        if (u.birth != 0) {
            years = (int) ((System.currentTimeMillis() - u.birth) / (365L * 86400000L));
        }
        m.put("years", years);
        m.put("emotion", 0);
        m.put("constellation", null);
        if (self) {
            m.put("phone", u.phone);
            m.put("isBindPhone", u.phone != null);
            m.put("isBindPasswd", u.password != null);
            m.put("isBindPaymentPwd", u.payPassword != null);
        } else {
            m.put("isBindPhone", u.phone != null);
        }
        return m;
    }

    List<Map<String, Object>> usersJson(Iterable<Long> uids, long viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Long uid : uids) {
            User u = users.get(uid);
            if (u != null) {
                out.add(userJson(u, viewer));
            }
        }
        return out;
    }

    List<Long> fans(long uid) {
        List<Long> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.following.contains(uid)) {
                out.add(u.uid);
            }
        }
        return out;
    }

    /** What a room's roomPwd shows to those who may not see the password: non-empty, so the lock icons show. */
    static final String PASSWORD_MASK = "******";

    /**
     * RoomInfo as the app reads it (roomTag travels as "toomTag"), with the owner's nick, avatar and gender
     * added so the same map also serves as a HomeRoom. "manager" is true for the owner and the managers (the
     * app asks everyone else for the password of a locked room); only they see the password itself.
     */
    Map<String, Object> roomJson(Room r, long viewer) {
        User owner = users.get(r.uid);
        boolean hasPassword = r.roomPwd != null && !r.roomPwd.isEmpty();
        boolean manager = viewer != 0 && r.canManage(viewer);
        Map<String, Object> m = Json.obj(
                "uid", r.uid, "roomUid", r.uid, "envUid", String.valueOf(r.uid), "officeUser", owner != null && owner.defUser == 2 ? 1 : 0,
                "roomId", r.roomId, "title", r.title, "type", r.type, "roomDesc", r.roomDesc, "backPic", r.backPic,
                "valid", r.valid, "hasPassword", hasPassword, "operatorStatus", 1,
                "hasAnimationEffect", r.hasAnimationEffect, "audioQuality", r.audioQuality, "meetingName", String.valueOf(r.roomId),
                "hasPrettyPapaNo", false, "roomPwd", hasPassword && !manager ? PASSWORD_MASK : r.roomPwd, "toomTag", r.roomTag, "tagId", r.tagId, "tagPict", r.tagPict,
                "onlineNum", r.online.size(), "isRecom", r.isRecom, "isCharm", r.isCharm, "homeowner", r.notice,
                "giftBoxEnable", true, "hatSealGift", r.hatSealGift, "hatGameBol", r.hatGame, "manager", manager,
                "coverUrl", r.coverUrl != null ? r.coverUrl : owner == null ? null : owner.avatar, "url", null,
                "labelUrl", r.tagPict, "papaNo", owner == null ? 0 : owner.papaNo, "isPass", false,
                "stateByUser", r.blacklist.containsKey(viewer) ? 1 : 0, "heartbeatTime", 3,
                "pkSwitch", r.pkSwitch, "infinitePkSwitch", r.infinitePkSwitch);
        if (owner != null) {
            m.put("nick", owner.nick);
            m.put("avatar", owner.avatar);
            m.put("gender", owner.gender);
            m.put("userLevelVo", levelVo(owner));
            m.put("nobleUsers", null);
            m.put("badge", null);
        }
        return m;
    }

    List<Map<String, Object>> roomsJson(Iterable<Room> list, long viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Room r : list) {
            out.add(roomJson(r, viewer));
        }
        return out;
    }

    /** GiftInfo; count is the backpack count where it matters, else 0. */
    Map<String, Object> giftJson(Gift g, int count) {
        String pic = giftPic(g.giftId);
        return Json.obj("giftId", g.giftId, "giftType", g.giftType, "giftName", g.giftName, "goldPrice", g.goldPrice,
                "giftUrl", pic, "picUrl", pic, "hasVggPic", g.hasVggPic, "vggUrl", g.hasVggPic ? assetBase + "gift/" + g.giftId + ".svga" : null,
                "hasGifPic", false, "gifUrl", null, "hasEffect", g.hasVggPic, "hasLatest", false, "hasTimeLimit", false,
                "isNobleGift", false, "nobleGift", false, "level", 0, "magicBeanNum", g.magicBeanNum, "tagUrl", null,
                "seqNo", g.giftId, "count", count, "userGiftPurseNum", count);
    }

    Gift anyGift(int giftId) {
        Gift g = gifts.get(giftId);
        return g != null ? g : sealGifts.get(giftId);
    }
}
