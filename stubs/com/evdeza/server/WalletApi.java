/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * gifts (room, whole-mic, private, backpack, gift box, seal hats), the gift wall, the wallet (gold, diamonds,
 * exchange), withdrawals and bank cards, pods and pod gifts, and charge orders. Paths and parameters as
 * declared in xchat_core/gift/GiftModel, market/model/ShoppingModel, withdraw/WithdrawCoreImpl and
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
        // Wallet and charge: IPayCore / PayModel are missing from the tree, so their paths are unknown. These
        // provisional names follow the upstream app family; rename them here once the interface is written.
        r.put("purse/query", WalletApi::walletInfo);
        r.put("chargeprod/list", WalletApi::chargeProducts);
        r.put("charge/apply", WalletApi::chargeApply);
        r.put("charge/result", WalletApi::chargeResult);
        r.put("change/gold", WalletApi::exchangeGold);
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
        return Json.obj("explainUrl", s.assetBase + "box/explain.html", "explainHtml", "<p>开礼盒随机获得一个礼物</p>", "list", list);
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
        if (u.gold < gold) {
            throw new Json.ApiError(ApiServer.CODE_BALANCE_NOT_ENOUGH, "余额不足，请充值");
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

    /** The receiver's side of a gift worth gold: charm, diamonds, the gift wall, room charm and PK. */
    static void receive(ServerState s, ServerState.User from, ServerState.User to, ServerState.Gift g, int num, long gold,
                        ServerState.Room room, int type) {
        to.charm += gold;
        to.diamonds += gold * DIAMOND_SHARE_PERCENT / 100;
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
        }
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
        String hat = s.assetBase + "gift/" + g.giftId + ".png";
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
            String pic = s.assetBase + "gift/" + e.getKey() + ".png";
            out.add(Json.obj("giftId", e.getKey(), "giftName", g == null ? null : g.giftName, "picUrl", pic, "giftPic", pic,
                    "goldPrice", g == null ? 0 : g.goldPrice, "reciveCount", e.getValue()[0], "receiveCount", e.getValue()[0],
                    "giftCount", e.getValue()[0], "totalGold", e.getValue()[1]));
        }
        return out;
    }

    /** GiftNotifyInfo: the gift value bands that make a room-wide (1), server-wide (2) or top (3) notice. */
    static Object notifyLevels(ApiRequest r) {
        long[][] bands = {{1, 1000, 4999}, {2, 5000, 19999}, {3, 20000, Long.MAX_VALUE}};
        List<Map<String, Object>> out = new ArrayList<>();
        for (long[] b : bands) {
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
            out.add(Json.obj("giftId", g.giftId, "giftName", g.giftName, "picUrl", s.assetBase + "gift/" + g.giftId + ".png",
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
        s.withdrawals.add(Json.obj("uid", u.uid, "cashProdId", prod.get("cashProdId"), "diamondNum", need, "createTime", System.currentTimeMillis()));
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

    /** ChargeBean list */
    static Object chargeProducts(ApiRequest r) {
        return Json.list(r.state.chargeProducts);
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
        s.orders.put(o.orderId, o);
        ApiServer.log("charge order " + o.orderId + " uid=" + u.uid + " gold=" + o.goldNum + " (unpaid)");
        return orderJson(o);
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
