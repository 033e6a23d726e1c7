/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * gifts (room, whole-mic, private, backpack, gift box, seal hats), the gift wall, the wallet (gold, diamonds,
 * exchange), withdrawals and bank cards, pods and pod gifts, charge orders, redeem codes and the bills
 * (gifts received and sent, withdrawals, charges). Paths and parameters as declared in
 * xchat_core/gift/GiftModel, market/model/ShoppingModel, withdraw/WithdrawCoreImpl, pay/PayModel and
 * api/RequestService.
 */
package com.evdeza.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletApi {

    /** Share of a gift's gold price that reaches the receiver as diamonds (in percent). */
    static final int DIAMOND_SHARE_PERCENT = 50;
    /** Gold per diamond when exchanging (InitInfo.exchangeGoldRate). */
    static final double EXCHANGE_GOLD_RATE = 1.0;
    static final int GIFT_BOX_ID = 1;
    static final long GIFT_BOX_PRICE = 100;
    /** The pay channels every charge product offers: ChargeBean.ChargeType (name shown, type sent to charge/apply). */
    static final String[][] PAY_CHANNELS = {{"支付宝支付", "alipay"}, {"支付宝网页支付", "alipay_wap"}, {"微信支付", "wx"}};
    /** Every channel charge/apply takes (wx_mini: the WeChat mini-program). */
    static final List<String> ALL_PAY_CHANNELS = java.util.Arrays.asList("alipay", "alipay_wap", "wx", "wx_mini");
    /** The notice levels of gift values (notify/getList): level, least and most gold. */
    static final long[][] NOTIFY_BANDS = {{1, 1000, 4999}, {2, 5000, 19999}, {3, 20000, Long.MAX_VALUE}};
    /** Redeem codes (redeemcode/use) and their gold; each can be used once per server run. */
    static final String[][] REDEEM_CODES = {{"PAPA100", "100"}, {"PAPA500", "500"}, {"WELCOME888", "888"}};

    private WalletApi() {
    }

    static void register(Map<String, ApiServer.Handler> r) {
        r.put("gift/listV2", WalletApi::giftList);
        r.put("gift/box", WalletApi::giftBox);
        r.put("gift/sendV3", WalletApi::sendGift);
        r.put("gift/sendBackpackGift", WalletApi::sendGift);
        r.put("gift/sendWholeMicroV3", WalletApi::sendMulti);
        r.put("gift/sendBackpackGiftToWholeMicro", WalletApi::sendMulti);
        r.put("gift/sendGiftBox", WalletApi::sendGiftBox);
        r.put("gift/seal/list", WalletApi::sealList);
        r.put("gift/seal/give", WalletApi::sealGive);
        r.put("gift/seal/unexpire", WalletApi::sealHats);
        r.put("backpack/listUserBackpack", WalletApi::backpack);
        r.put("giftwall/get", WalletApi::giftWall);
        r.put("notify/getList", WalletApi::notifyLevels);
        r.put("gift/beans/list", WalletApi::podGifts);
        r.put("gift/pod/buy", WalletApi::buyPodGift);
        r.put("withDraw/findList", WalletApi::withdrawProducts);
        r.put("withDraw/exchange", WalletApi::withdrawInfo);
        r.put("withDraw/withDrawCash", WalletApi::withdraw);
        r.put("withDraw/bound", WalletApi::bindBank);
        // Wallet, charge, exchange and redeem codes: xchat_core/pay/PayModel.
        r.put("purse/query", WalletApi::walletInfo);
        r.put("chargeprod/list", WalletApi::chargeProducts);
        r.put("charge/apply", WalletApi::chargeApply);
        r.put("charge/result", WalletApi::chargeResult);
        r.put("change/gold", WalletApi::exchangeGold);
        r.put("redeemcode/use", WalletApi::redeemCode);
        // Bills (BillItem lists, newest first, paged by page/pageSize): PayModel, papa/ui/bills.
        r.put("billrecord/gift/income", WalletApi::giftIncomeBills);
        r.put("billrecord/gift/expend", WalletApi::giftExpendBills);
        r.put("billrecord/withdraw", WalletApi::withdrawBills);
        r.put("billrecord/charge", WalletApi::chargeBills);
    }

    // ------------------------------------------------------------------ gift catalogue

    /** GiftListInfo: {"gift":[GiftInfo]} */
    static Object giftList(ApiRequest r) {
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (ServerState.Gift g : r.state.gifts.values()) {
            gifts.add(r.state.giftJson(g, 0));
        }
        return Json.obj("gift", gifts, "nobleGift", new ArrayList<>());
    }

    /** GiftBoxInfo: one box (GIFT_BOX_PRICE gold) whose container holds the catalogue gifts. */
    static Object giftBox(ApiRequest r) {
        ServerState s = r.state;
        Map<String, Object> box = s.giftJson(new ServerState.Gift(GIFT_BOX_ID, "幸运礼盒", GIFT_BOX_PRICE, 0, true), 0);
        box.put("giftBoxId", GIFT_BOX_ID);
        box.put("containerId", GIFT_BOX_ID);
        box.put("giftBoxName", "幸运礼盒");
        box.put("giftBoxBgUrl", s.assetBase + "box/bg.png");
        box.put("giftBoxOpenUrl", s.assetBase + "box/open.svga");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(box);
        return Json.obj("explainUrl", r.webBase() + "box/explain.html", "explainHtml", "<p>开礼盒随机获得一个礼物</p>", "list", list);
    }

    // ------------------------------------------------------------------ sending

    private static ServerState.Gift gift(ServerState s, int giftId) {
        ServerState.Gift g = s.anyGift(giftId);
        if (g == null) {
            throw new Json.ApiError(ApiServer.CODE_GIFT_OUT_OF_DATE, "该礼物已下架");
        }
        return g;
    }

    static void pay(ServerState.User u, long gold) {
        pay(u, gold, "余额不足，请充值");
    }

    /** Takes gold from the user, counted as spent (the wealth level); too little is code 2103 with this message. */
    static void pay(ServerState.User u, long gold, String notEnoughMessage) {
        if (u.gold < gold) {
            throw new Json.ApiError(ApiServer.CODE_BALANCE_NOT_ENOUGH, notEnoughMessage);
        }
        u.gold -= gold;
        u.goldSpent += gold;
    }

    private static void takeFromBackpack(ServerState.User u, int giftId, int count) {
        int have = u.backpack.getOrDefault(giftId, 0);
        if (have < count) {
            throw new Json.ApiError(ApiServer.CODE_BALANCE_NOT_ENOUGH, "背包礼物数量不足");
        }
        if (have == count) {
            u.backpack.remove(giftId);
        } else {
            u.backpack.put(giftId, have - count);
        }
    }

    /** The receiver's side of a gift worth gold: charm, diamonds, the gift wall, room charm and PK, and the room's notices. */
    static void receive(ServerState s, ServerState.User from, ServerState.User to, ServerState.Gift g, int num, long gold,
                        ServerState.Room room, int type) {
        to.charm += gold;
        long diamonds = gold * DIAMOND_SHARE_PERCENT / 100;
        to.diamonds += diamonds;
        s.giftBills.add(Json.obj("id", s.nextId(), "uid", from.uid, "targetUid", to.uid, "giftId", g.giftId,
                "giftName", g.giftName, "giftNum", num, "goldNum", gold, "diamondNum", diamonds, "createTime", System.currentTimeMillis()));
        long[] wall = to.giftWall.get(g.giftId);
        if (wall == null) {
            wall = new long[2];
            to.giftWall.put(g.giftId, wall);
        }
        wall[0] += num;
        wall[1] += gold;
        if (room != null) {
            room.charm.put(to.uid, room.charm.getOrDefault(to.uid, 0L) + gold);
            room.contribution.put(from.uid, room.contribution.getOrDefault(from.uid, 0L) + gold);
            RoomApi.pkScore(room, type, from.uid, gold);
            // the room sees the gift: its flight from seat to seat (30/301) and a public-screen line (28/281)
            List<Long> targets = new ArrayList<>();
            targets.add(to.uid);
            MiscApi.pushEvent(s, room, from.uid, 30, 301, Json.parse(Json.toJson(Json.obj("uid", from.uid, "to", targets,
                    "gift", s.giftJson(g, 0)))));
            List<Object> line = new ArrayList<>();
            line.add(Json.obj("type", 1, "text", Json.obj("text", from.nick + " 送给 " + to.nick + " " + g.giftName + " x" + num,
                    "color", "#FFD862", "size", 12)));
            MiscApi.pushEvent(s, room, from.uid, 28, 281, Json.parse(Json.toJson(Json.obj("uid", from.uid, "msg", line))));
        }
        globalNotices(s, from, to, g, num, gold, room);
    }

    /**
     * The full-server notices of a gift with a notice level, rated as the gift dialogs rate it
     * (GiftBottomSheetDialog.isNotifyLevelReached): its gold falls in a band of NOTIFY_BANDS, and more than one
     * item goes out. A gift sent in a room goes to every open room as a first-27 second-271 notice
     * (GlobalNoticeAttachment: level 2 and up show "go watch" and msg, 3 plays fullUrl); every client gets the IM broadcast of the gift (AllServiceGiftProtocol, first 3 second 32), whose
     * levelNum names the dialog: 1 basic, 3 mid, 2 top.
     */
    private static void globalNotices(ServerState s, ServerState.User from, ServerState.User to, ServerState.Gift g,
                                      int num, long gold, ServerState.Room room) {
        int level = 0;
        for (long[] band : NOTIFY_BANDS) {
            if (num > 1 && gold >= band[1] && gold <= band[2]) {
                level = (int) band[0];
            }
        }
        if (level == 0) {
            return;
        }
        Map<String, Object> gift = s.giftJson(g, 0);
        if (room != null) {
            String notice = Json.toJson(Json.obj("fromNick", from.nick, "fromAvatar", from.avatar, "targetNick", to.nick,
                    "targetAvatar", to.avatar, "action", "送给", "num", "x" + num, "gift", gift, "msg", "在「" + room.title + "」",
                    "level", level, "roomId", room.uid, "fullUrl", gift.get("vggUrl")));
            for (ServerState.Room open : new ArrayList<>(s.rooms.values())) {
                if (open.valid) {
                    MiscApi.pushEvent(s, open, from.uid, 27, 271, Json.parse(notice));
                }
            }
        }
        Map<String, Object> data = Json.obj("uid", from.uid, "nick", from.nick, "avatar", from.avatar, "targetUid", to.uid,
                "targetNick", to.nick, "targetAvatar", to.avatar, "giftId", g.giftId, "giftName", g.giftName,
                "giftUrl", gift.get("giftUrl"), "vggUrl", gift.get("vggUrl"), "giftNum", num,
                "roomUid", room == null ? 0 : room.uid, "levelNum", String.valueOf(level == 1 ? 1 : level == 2 ? 3 : 2));
        ApiServer.sendImBroadcast(Json.toJson(Json.obj("body", Json.toJson(Json.obj("first", 3, "second", 32, "data", data)))));
    }

    private static int giftNum(ApiRequest r) {
        int num = r.integer("giftNum", 1);
        if (num < 1 || num > 9999) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "礼物数量不正确");
        }
        return num;
    }

    private static ServerState.Room giftRoom(ApiRequest r) {
        long roomUid = r.lng("roomUid", 0);
        return roomUid == 0 ? null : r.state.room(roomUid);
    }

    /**
     * gift/sendV3 (gold) and gift/sendBackpackGift (backpack): type 2 is a private gift, 6 and 7 count for the
     * blue and red PK side. Gives a GiftReceiveInfo.
     */
    static Object sendGift(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User from = r.caller();
        ServerState.User to = r.user("targetUid");
        if (to.uid == from.uid) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "不能给自己送礼物");
        }
        if (to.blacklist.contains(from.uid)) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "对方已将你拉黑");
        }
        int num = giftNum(r);
        ServerState.Gift g = gift(s, r.integer("giftId", 0));
        ServerState.Room room = giftRoom(r);
        long gold = g.goldPrice * num;
        boolean backpack = r.path.contains("Backpack");
        if (backpack) {
            takeFromBackpack(from, g.giftId, num);
        } else {
            pay(from, gold);
            from.magicBeans += (long) g.magicBeanNum * num;
        }
        int type = r.integer("type", room == null ? 2 : 1);
        receive(s, from, to, g, num, gold, room, type);
        return Json.obj("uid", from.uid, "nick", from.nick, "avatar", from.avatar, "imUid", String.valueOf(from.uid),
                "targetUid", to.uid, "targetNick", to.nick, "targetAvatar", to.avatar, "targetImUid", String.valueOf(to.uid),
                "giftId", g.giftId, "giftNum", num, "giftInfo", s.giftJson(g, 0), "roomUid", room == null ? 0 : room.uid,
                "msg", r.str("msg"), "type", type, "useGiftPurseGold", backpack ? 0 : gold, "gold", from.gold,
                "userGiftPurseNum", from.backpack.getOrDefault(g.giftId, 0));
    }

    /** gift/sendWholeMicroV3 and gift/sendBackpackGiftToWholeMicro: one gift each to targetUids (comma list). */
    static Object sendMulti(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User from = r.caller();
        List<ServerState.User> targets = new ArrayList<>();
        for (Long uid : r.longList("targetUids")) {
            if (uid != from.uid) {
                targets.add(s.user(uid));
            }
        }
        if (targets.isEmpty()) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "没有可以送礼的麦上用户");
        }
        int num = giftNum(r);
        ServerState.Gift g = gift(s, r.integer("giftId", 0));
        ServerState.Room room = giftRoom(r);
        long each = g.goldPrice * num;
        if (r.path.contains("Backpack")) {
            takeFromBackpack(from, g.giftId, num * targets.size());
        } else {
            pay(from, each * targets.size());
            from.magicBeans += (long) g.magicBeanNum * num * targets.size();
        }
        List<Long> uids = new ArrayList<>();
        for (ServerState.User to : targets) {
            receive(s, from, to, g, num, each, room, r.integer("type", 1));
            uids.add(to.uid);
        }
        return Json.obj("uid", from.uid, "nick", from.nick, "avatar", from.avatar, "giftId", g.giftId, "giftNum", num,
                "targetUids", uids, "giftInfo", s.giftJson(g, 0), "roomUid", room == null ? 0 : room.uid, "gold", from.gold);
    }

    /** gift/sendGiftBox: each of giftNum boxes costs GIFT_BOX_PRICE and gives the target a random gift. */
    static Object sendGiftBox(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User from = r.caller();
        ServerState.User to = r.user("targetUid");
        if (to.uid == from.uid) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "不能给自己送礼物");
        }
        if (r.lng("id", GIFT_BOX_ID) != GIFT_BOX_ID) {
            throw new Json.ApiError(ApiServer.CODE_GIFT_OUT_OF_DATE, "该礼盒已下架");
        }
        int num = giftNum(r);
        ServerState.Room room = giftRoom(r);
        pay(from, GIFT_BOX_PRICE * num);
        List<ServerState.Gift> pool = new ArrayList<>(s.gifts.values());
        ServerState.Gift best = null;
        List<Integer> drawn = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // cheaper gifts are likelier: weight 1/price
            double total = 0;
            for (ServerState.Gift g : pool) {
                total += 1.0 / g.goldPrice;
            }
            double pick = s.random.nextDouble() * total;
            ServerState.Gift got = pool.get(pool.size() - 1);
            for (ServerState.Gift g : pool) {
                pick -= 1.0 / g.goldPrice;
                if (pick <= 0) {
                    got = g;
                    break;
                }
            }
            receive(s, from, to, got, 1, got.goldPrice, room, r.integer("type", 1));
            drawn.add(got.giftId);
            if (best == null || got.goldPrice > best.goldPrice) {
                best = got;
            }
        }
        return Json.obj("uid", from.uid, "nick", from.nick, "avatar", from.avatar, "targetUid", to.uid, "targetNick", to.nick,
                "targetAvatar", to.avatar, "giftId", best.giftId, "giftNum", num, "giftInfo", s.giftJson(best, 0),
                "resultIndexes", drawn, "roomUid", room == null ? 0 : room.uid, "gold", from.gold);
    }

    // ------------------------------------------------------------------ seal hats

    static Object sealList(ApiRequest r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ServerState.Gift g : r.state.sealGifts.values()) {
            out.add(r.state.giftJson(g, 0));
        }
        return out;
    }

    /** gift/seal/give: each target wears the seal's hat for giftNum days. */
    static Object sealGive(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User from = r.caller();
        ServerState.Gift g = s.sealGifts.get(r.integer("giftId", 0));
        if (g == null) {
            throw new Json.ApiError(ApiServer.CODE_GIFT_OUT_OF_DATE, "该印章已下架");
        }
        List<ServerState.User> targets = new ArrayList<>();
        for (Long uid : r.longList("targetUids")) {
            targets.add(s.user(uid));
        }
        if (targets.isEmpty()) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "请选择赠送对象");
        }
        int num = giftNum(r);
        pay(from, g.goldPrice * num * targets.size());
        ServerState.Room room = giftRoom(r);
        String hat = s.giftPic(g.giftId);
        for (ServerState.User to : targets) {
            long base = Math.max(System.currentTimeMillis(), to.hats.getOrDefault(hat, 0L));
            to.hats.put(hat, base + num * 86400000L);
            receive(s, from, to, g, num, g.goldPrice * num, room, r.integer("type", 1));
        }
        return "赠送成功";
    }

    /** MicUserHatGiftBean per user of userIds: the hats not yet expired. */
    static Object sealHats(ApiRequest r) {
        ServerState s = r.state;
        long now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Long uid : r.longList("userIds")) {
            ServerState.User u = s.users.get(uid);
            if (u == null) {
                continue;
            }
            List<String> hats = new ArrayList<>();
            for (Iterator<Map.Entry<String, Long>> it = u.hats.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> e = it.next();
                if (e.getValue() > now) {
                    hats.add(e.getKey());
                } else {
                    it.remove();
                }
            }
            out.add(Json.obj("userId", uid, "hatGiftList", hats));
        }
        return out;
    }

    // ------------------------------------------------------------------ backpack, wall, notices

    static Object backpack(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = r.userOrCaller("uid");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : u.backpack.entrySet()) {
            ServerState.Gift g = s.anyGift(e.getKey());
            if (g != null && e.getValue() > 0) {
                out.add(s.giftJson(g, e.getValue()));
            }
        }
        return out;
    }

    /** GiftWallInfo per gift received; orderType 2 sorts by value, otherwise by count. */
    static Object giftWall(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = r.userOrCaller("uid");
        boolean byValue = "2".equals(r.str("orderType"));
        List<Map.Entry<Integer, long[]>> list = new ArrayList<>(u.giftWall.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue()[byValue ? 1 : 0], a.getValue()[byValue ? 1 : 0]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, long[]> e : list) {
            ServerState.Gift g = s.anyGift(e.getKey());
            String pic = s.giftPic(e.getKey());
            out.add(Json.obj("giftId", e.getKey(), "giftName", g == null ? null : g.giftName, "picUrl", pic, "giftPic", pic,
                    "goldPrice", g == null ? 0 : g.goldPrice, "reciveCount", e.getValue()[0], "receiveCount", e.getValue()[0],
                    "giftCount", e.getValue()[0], "totalGold", e.getValue()[1]));
        }
        return out;
    }

    /** GiftNotifyInfo: the gift value bands that make a room-wide (1), server-wide (2) or top (3) notice. */
    static Object notifyLevels(ApiRequest r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (long[] b : NOTIFY_BANDS) {
            out.add(Json.obj("notifyConfigId", b[0], "notifyLevelId", b[0], "notifyTriggerType", 1, "minGold", b[1], "maxGold", b[2], "giftId", 0));
        }
        return out;
    }

    // ------------------------------------------------------------------ pods

    /** PodGift: catalogue gifts that can be bought with pods won in the seed-bean game. */
    static Object podGifts(ApiRequest r) {
        ServerState s = r.state;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : s.podGiftPrices.entrySet()) {
            ServerState.Gift g = s.gifts.get(e.getKey());
            out.add(Json.obj("giftId", g.giftId, "giftName", g.giftName, "picUrl", s.giftPic(g.giftId),
                    "podNum", e.getValue(), "tagUrl", null, "goldPrice", g.goldPrice));
        }
        return out;
    }

    /** gift/pod/buy: giftNum pod gifts go to the backpack. */
    static Object buyPodGift(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = r.caller();
        int giftId = r.integer("giftId", 0);
        Integer price = s.podGiftPrices.get(giftId);
        if (price == null) {
            throw new Json.ApiError(ApiServer.CODE_GIFT_OUT_OF_DATE, "该豆荚礼物已下架");
        }
        int num = giftNum(r);
        long cost = (long) price * num;
        if (u.pods < cost) {
            throw new Json.ApiError(ApiServer.CODE_BALANCE_NOT_ENOUGH, "豆荚不足");
        }
        u.pods -= cost;
        u.backpack.put(giftId, u.backpack.getOrDefault(giftId, 0) + num);
        return "兑换成功";
    }

    // ------------------------------------------------------------------ withdraw and bank card

    static Object withdrawProducts(ApiRequest r) {
        return Json.list(r.state.withdrawProducts);
    }

    private static Map<String, Object> withdrawInfo(ServerState.User u) {
        return Json.obj("uid", u.uid, "diamondNum", u.diamonds, "bankAccount", u.bankAccount, "bankAccountName", u.bankAccountName,
                "isNotBoundPhone", u.phone == null, "withDrawType", u.bankAccount == null ? 0 : 1);
    }

    /** WithdrawInfo: diamonds and the bound bank account. */
    static Object withdrawInfo(ApiRequest r) {
        return withdrawInfo(selfOrCaller(r));
    }

    private static ServerState.User selfOrCaller(ApiRequest r) {
        ServerState.User me = r.caller();
        if (r.has("uid") && r.lng("uid", 0) != me.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只能查看自己的钱包");
        }
        return me;
    }

    static void checkPayPassword(ServerState.User u, String sent) {
        if (u.payPassword == null) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "请先设置支付密码");
        }
        if (sent == null || !u.payPassword.equals(AccountApi.plain(sent))) {
            throw new Json.ApiError(ApiServer.CODE_WRONG_PASSWORD, "支付密码错误");
        }
    }

    /** withDraw/withDrawCash: pid names a withdraw product; gives an ExchangerInfo. */
    static Object withdraw(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = selfOrCaller(r);
        Map<String, Object> prod = null;
        for (Map<String, Object> p : s.withdrawProducts) {
            if (String.valueOf(p.get("cashProdId")).equals(r.need("pid"))) {
                prod = p;
            }
        }
        if (prod == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "提现档位不存在");
        }
        if (u.phone == null) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "请先绑定手机号");
        }
        if (u.bankAccount == null) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "请先绑定银行卡");
        }
        checkPayPassword(u, r.str("paymentPwd"));
        long need = (Long) prod.get("diamondNum");
        if (u.diamonds < need) {
            throw new Json.ApiError(ApiServer.CODE_BALANCE_NOT_ENOUGH, "钻石不足");
        }
        u.diamonds -= need;
        s.withdrawals.add(Json.obj("uid", u.uid, "cashProdId", prod.get("cashProdId"), "cashProdName", prod.get("cashProdName"),
                "money", need / 10.0, "diamondNum", need, "createTime", System.currentTimeMillis()));
        return withdrawInfo(u);
    }

    /** withDraw/bound: binds a bank card; code is an SMS code sent to the user's bound phone. */
    static Object bindBank(ApiRequest r) {
        ServerState.User u = selfOrCaller(r);
        if (u.phone == null) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "请先绑定手机号");
        }
        String account = r.need("bankAccount").replace(" ", "");
        if (!account.matches("\\d{12,19}")) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "银行卡号不正确");
        }
        String name = r.need("bankAccountName");
        AccountApi.checkSms(r.state, u.phone, r.need("code"), true);
        u.bankAccount = account;
        u.bankAccountName = name;
        return "绑定成功";
    }

    // ------------------------------------------------------------------ wallet and charge (provisional paths)

    /** WalletInfo */
    static Object walletInfo(ApiRequest r) {
        ServerState.User u = selfOrCaller(r);
        return Json.obj("uid", u.uid, "goldNum", u.gold, "diamondNum", u.diamonds, "depositNum", 0, "chargeGoldNum", u.gold);
    }

    /** ChargeBean list with the pay channels (chargeTypes); channelType, when given, keeps that channel's products. */
    static Object chargeProducts(ApiRequest r) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (String[] c : PAY_CHANNELS) {
            types.add(Json.obj("name", c[0], "type", c[1]));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : r.state.chargeProducts) {
            if (r.has("channelType") && !String.valueOf(p.get("channel")).equals(r.str("channelType"))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>(p);
            m.put("chargeTypes", types);
            out.add(m);
        }
        return out;
    }

    /** Creates an UNPAID charge order; only ApiServer.markOrderPaid (a test) can pay it. */
    static Object chargeApply(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = r.caller();
        String prodId = r.has("chargeProdId") ? r.str("chargeProdId") : r.need("prodId");
        Map<String, Object> prod = null;
        for (Map<String, Object> p : s.chargeProducts) {
            if (String.valueOf(p.get("chargeProdId")).equals(prodId)) {
                prod = p;
            }
        }
        if (prod == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "充值档位不存在");
        }
        ServerState.Order o = new ServerState.Order();
        o.orderId = "CO" + System.currentTimeMillis() + s.nextId();
        o.uid = u.uid;
        o.prodId = Long.parseLong(prodId);
        o.goldNum = (Long) prod.get("goldNum");
        o.money = (Long) prod.get("money");
        o.payChannel = r.str("payChannel", r.str("type", "alipay"));
        if (!ALL_PAY_CHANNELS.contains(o.payChannel)) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "不支持的支付方式 " + o.payChannel);
        }
        s.orders.put(o.orderId, o);
        ApiServer.log("charge order " + o.orderId + " uid=" + u.uid + " gold=" + o.goldNum + " (unpaid)");
        Map<String, Object> out = orderJson(o);
        String subject = prod.get("prodName") + "";
        String amount = String.format(java.util.Locale.US, "%.2f", (double) o.money);
        if ("alipay".equals(o.payChannel)) {
            // The order string PayTask.payV2 takes. This server holds no Alipay key, so the sign is a hash only
            // it can check, and the Alipay stand-in answers unpaid.
            String content = "{\"out_trade_no\":\"" + o.orderId + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=local&biz_content=" + content + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                    + "&timestamp=" + o.createTime + "&version=1.0";
            out.put("result", unsigned + "&sign=" + ServerCrypto.md5Upper(unsigned));
        } else if ("alipay_wap".equals(o.payChannel)) {
            // The page CommonWebViewActivity shows in pay mode.
            out.put("result", "<html><head><meta charset=\"utf-8\"></head><body><h3>支付宝网页支付</h3><p>订单 " + o.orderId
                    + "：" + subject + "，¥" + amount + "</p><p>本地服务器没有接入支付宝，订单保持未支付。</p></body></html>");
        } else {
            // wx and wx_mini: the PayReq / mini-program parameters; the WeChat SDK answers that WeChat is not installed.
            String nonce = Long.toHexString(s.random.nextLong());
            String timeStamp = String.valueOf(o.createTime / 1000);
            String prepayId = "wx" + o.orderId;
            // paySign here is ServerCrypto.md5Upper of prepayId, nonce and timeStamp simply
            // joined, with appId, partnerId and original_id as fixed strings. WeChat Pay instead
            // signs the sorted key=value parameters with the merchant key, so these values are not
            // ones WeChat would accept.
            out.put("payInfo", Json.obj("appId", "YOUR_WECHAT_APP_ID", "partnerId", "local", "prepayId", prepayId,
                    "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", timeStamp,
                    "paySign", ServerCrypto.md5Upper(prepayId + nonce + timeStamp), "original_id", "gh_local",
                    "orderId", o.orderId));
        }
        return out;
    }

    static Map<String, Object> orderJson(ServerState.Order o) {
        return Json.obj("orderId", o.orderId, "uid", o.uid, "chargeProdId", o.prodId, "goldNum", o.goldNum, "money", o.money,
                "payChannel", o.payChannel, "paid", o.paid, "status", o.paid ? 1 : 0, "createTime", o.createTime, "paidTime", o.paidTime);
    }

    /** The state of one of the caller's orders: 200 with paid true, or code 202 while it is still unpaid. */
    static Object chargeResult(ApiRequest r) {
        ServerState.User u = r.caller();
        ServerState.Order o = r.state.orders.get(r.need("orderId"));
        if (o == null || o.uid != u.uid) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "订单不存在");
        }
        return o.paid ? orderJson(o) : new ApiServer.Result(202, "订单未支付", orderJson(o));
    }

    static boolean markPaid(ServerState s, String orderId) {
        ServerState.Order o = s.orders.get(orderId);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        o.paidTime = System.currentTimeMillis();
        s.user(o.uid).gold += o.goldNum;
        ApiServer.log("charge order " + orderId + " marked paid");
        return true;
    }

    /** redeemcode/use: a known, unused code credits its gold; gives the gold credited. */
    static Object redeemCode(ApiRequest r) {
        ServerState.User u = r.caller();
        String code = r.need("code").trim().toUpperCase(java.util.Locale.ROOT);
        long gold = 0;
        for (String[] c : REDEEM_CODES) {
            if (c[0].equals(code)) {
                gold = Long.parseLong(c[1]);
            }
        }
        if (gold == 0) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "兑换码不存在");
        }
        Map<String, Long> usedCodes = r.state.usedCodes;
        if (usedCodes.containsKey(code)) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "兑换码已被使用");
        }
        usedCodes.put(code, u.uid);
        u.gold += gold;
        return gold;
    }

    // ------------------------------------------------------------------ bills

    private static List<Map<String, Object>> billPage(ApiRequest r, List<Map<String, Object>> newestFirst) {
        return Json.page(newestFirst, r.integer("page", 1), r.integer("pageSize", 0));
    }

    /** Gift bills of the caller: received (the sender is the other side) or sent (the receiver is). */
    private static Object giftBills(ApiRequest r, boolean received) {
        ServerState s = r.state;
        ServerState.User me = selfOrCaller(r);
        List<Map<String, Object>> all = s.giftBills;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> b = all.get(i);
            long mine = (Long) b.get(received ? "targetUid" : "uid");
            if (mine != me.uid) {
                continue;
            }
            ServerState.User other = s.users.get((Long) b.get(received ? "uid" : "targetUid"));
            Map<String, Object> m = new LinkedHashMap<>(b);
            m.put("targetUid", other == null ? 0 : other.uid);
            m.put("targetNick", other == null ? null : other.nick);
            m.put("targetAvatar", other == null ? null : other.avatar);
            m.put("giftPic", s.giftPic((Integer) b.get("giftId")));
            out.add(m);
        }
        return billPage(r, out);
    }

    static Object giftIncomeBills(ApiRequest r) {
        return giftBills(r, true);
    }

    static Object giftExpendBills(ApiRequest r) {
        return giftBills(r, false);
    }

    /** Withdrawals of the caller; they are carried out at once (status 1). */
    static Object withdrawBills(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = selfOrCaller(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = s.withdrawals.size() - 1; i >= 0; i--) {
            Map<String, Object> w = s.withdrawals.get(i);
            if ((Long) w.get("uid") == me.uid) {
                out.add(Json.obj("id", i + 1, "title", w.get("cashProdName"), "money", w.get("money"), "diamondNum", w.get("diamondNum"),
                        "status", 1, "createTime", w.get("createTime")));
            }
        }
        return billPage(r, out);
    }

    /** Charge orders of the caller, paid (status 1) or not (0). */
    static Object chargeBills(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = selfOrCaller(r);
        List<ServerState.Order> orders = new ArrayList<>(s.orders.values());
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            ServerState.Order o = orders.get(i);
            if (o.uid != me.uid) {
                continue;
            }
            String title = null;
            for (Map<String, Object> p : s.chargeProducts) {
                if (String.valueOf(p.get("chargeProdId")).equals(String.valueOf(o.prodId))) {
                    title = String.valueOf(p.get("prodName"));
                }
            }
            out.add(Json.obj("id", i + 1, "title", title, "goldNum", o.goldNum, "money", o.money, "status", o.paid ? 1 : 0,
                    "createTime", o.createTime));
        }
        return billPage(r, out);
    }

    /** Diamonds to gold at EXCHANGE_GOLD_RATE, multiples of 10, with the payment password. */
    static Object exchangeGold(ApiRequest r) {
        ServerState.User u = r.caller();
        long diamonds = r.has("diamondNum") ? r.needLong("diamondNum") : r.needLong("count");
        if (diamonds <= 0 || diamonds % 10 != 0) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "兑换数量须为10的倍数");
        }
        checkPayPassword(u, r.has("paymentPwd") ? r.str("paymentPwd") : r.str("payPwd"));
        if (u.diamonds < diamonds) {
            throw new Json.ApiError(ApiServer.CODE_BALANCE_NOT_ENOUGH, "钻石不足");
        }
        u.diamonds -= diamonds;
        u.gold += (long) (diamonds * EXCHANGE_GOLD_RATE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("goldNum", u.gold);
        m.put("diamondNum", u.diamonds);
        return m;
    }
}
