/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * decorations (cars classify 1, headwear classify 2): shop list, buying for oneself or as a present, use and
 * cancel, own list, bills. Paths and parameters as declared in xchat_core/market/model/ShoppingModel,
 * api/RequestService (ornaments/my as a dress-up wall) and user/UserCoreImpl (ornaments/pic/new).
 */
package com.evdeza.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DecorationApi {

    private DecorationApi() {
    }

    static void register(Map<String, ApiServer.Handler> r) {
        r.put("ornaments/list", DecorationApi::list);
        r.put("ornaments/my", DecorationApi::mine);
        r.put("ornaments/pay", DecorationApi::pay);
        r.put("ornaments/use", DecorationApi::use);
        r.put("ornaments/bill", DecorationApi::bills);
        r.put("ornaments/pic/new", DecorationApi::newPicture);
    }

    private static ServerState.Ornament ornament(ServerState s, long id) {
        ServerState.Ornament o = s.ornaments.get(id);
        if (o == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "该装扮已下架");
        }
        return o;
    }

    /**
     * Decoration (the shop bean) and UserDressUpInfoBean (the dress-up wall) in one map: the owner's record
     * (ornamentsRecord) when he has one, and current = the id he uses in that classify. platformValue is the
     * regular price: equal to goldNum, so no item shows as a promotion. days is the period that a purchase buys (the
     * shop shows the price with it), or with daysLeft the days left of the owner's item (his own list).
     */
    static Map<String, Object> decorationJson(ServerState s, ServerState.Ornament o, ServerState.User owner,
                                              boolean daysLeft) {
        long now = System.currentTimeMillis();
        Long end = owner == null ? null : owner.ornaments.get(o.id);
        Map<String, Object> record = null;
        if (end != null) {
            long start = owner.ornamentStart.getOrDefault(o.id, now);
            record = Json.obj("id", owner.uid + "-" + o.id, "uid", owner.uid, "ornamentsId", o.id, "startAt", start,
                    "endAt", end == Long.MAX_VALUE ? -1 : end, "updatedAt", start, "expired", end <= now);
        }
        String pic = s.ornamentPic(o.id);
        String svga = s.ornamentSvga(o.id);
        int days = end == null || !daysLeft ? o.days : ServerState.expireDays(end);
        return Json.obj("id", o.id, "classify", o.classify, "name", o.name, "desc", o.classify == 1 ? "座驾" : "头饰",
                "bgUrl", pic, "expireUrl", pic, "svgaUrl", o.classify == 1 ? svga : null, "svgUrl", o.classify == 1 ? svga : pic,
                "tagUrl", null, "days", days, "original", o.days, "goldNum", o.goldNum,
                "isSell", false, "isSend", false, "status", 0, "platformValue", o.goldNum,
                "ornamentsRecord", record, "current", owner == null ? 0 : s.ornamentInUse(owner, o.classify),
                "systemTime", now, "showStatus", 0);
    }

    /** ornaments/list: the shop of one classify, seen by uid. */
    static Object list(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User viewer = r.has("uid") ? s.users.get(r.lng("uid", 0)) : r.callerOrNull();
        int classify = r.integer("classify", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (ServerState.Ornament o : s.ornaments.values()) {
            if (classify == 0 || o.classify == classify) {
                out.add(decorationJson(s, o, viewer, false));
            }
        }
        return out;
    }

    /**
     * ornaments/my: what uid owns in a classify. The dress-up wall asks with expire=true/false; MyDecorations
     * sends no expire and shows expired ones too (with a renew button), so they are in unless expire=false.
     */
    static Object mine(ApiRequest r) {
        ServerState s = r.state;
        // uid is the requester, user whose items are listed (ShoppingModel, RequestService.getUserDressUpWall)
        ServerState.User owner = r.has("user") ? r.user("user") : r.userOrCaller("uid");
        int classify = r.integer("classify", 0);
        boolean withExpired = r.bool("expire", true);
        long now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : owner.ornaments.entrySet()) {
            ServerState.Ornament o = s.ornaments.get(e.getKey());
            if (o != null && (classify == 0 || o.classify == classify) && (withExpired || e.getValue() > now)) {
                out.add(decorationJson(s, o, owner, true));
            }
        }
        return out;
    }

    /**
     * ornaments/pay: the caller buys ornamentsId for targetUid (himself when missing or equal). Buying again
     * extends it. Without enough gold the answer is HTTP 403 (the shop opens the recharge prompt on it). A present
     * tells the receiver by an IM message from the buyer.
     */
    static Object pay(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User buyer = r.caller();
        long targetUid = r.lng("targetUid", 0);
        ServerState.User target = targetUid == 0 ? buyer : s.user(targetUid);
        ServerState.Ornament o = ornament(s, r.needLong("ornamentsId"));
        if (buyer.gold < o.goldNum) {
            throw new Json.ApiError(403, ApiServer.CODE_FORBIDDEN, "金币不足，请充值");
        }
        WalletApi.pay(buyer, o.goldNum);
        long now = System.currentTimeMillis();
        Long end = target.ornaments.get(o.id);
        long newEnd;
        if (o.days < 0 || (end != null && end == Long.MAX_VALUE)) {
            newEnd = Long.MAX_VALUE;
        } else {
            newEnd = Math.max(now, end == null ? 0 : end) + o.days * 86400000L;
        }
        if (end == null || end <= now) {
            target.ornamentStart.put(o.id, now);
        }
        target.ornaments.put(o.id, newEnd);
        target.ornamentFrom.put(o.id, buyer.uid);
        s.decorationBills.add(Json.obj("id", s.nextId(), "uid", buyer.uid, "nickName", buyer.nick, "targetUid", target.uid,
                "targetName", target.nick, "ornamentsId", o.id, "propName", o.name, "propBgUrl", s.ornamentPic(o.id),
                "goldNum", o.goldNum, "classify", o.classify, "days", o.days, "createTime", now, "roomUid", r.lng("roomUid", 0)));
        if (target != buyer) {
            // the receiver's IM message 35/353 (DecorationReceivedAttachment): his app offers to use it now
            String kind = o.classify == 1 ? "座驾" : "头饰";
            ApiServer.sendImMessage(String.valueOf(buyer.uid), String.valueOf(target.uid), ServerCrypto.packAttachment(35, 353,
                    Json.obj("propId", o.id, "propName", o.name, "classify", o.classify, "nick", buyer.nick,
                            "msg", buyer.nick + " 送给你 " + o.name + " " + kind)));
        }
        return target == buyer ? "购买成功" : "赠送成功";
    }

    /** ornaments/use: type 0 uses id, type 1 takes it off; gives the user's UserInfo. */
    static Object use(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = r.caller();
        if (r.has("uid") && r.lng("uid", 0) != u.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只能使用自己的装扮");
        }
        ServerState.Ornament o = ornament(s, r.needLong("id"));
        int type = r.integer("type", 0);
        if (type == 0) {
            Long end = u.ornaments.get(o.id);
            if (end == null) {
                throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "你还没有这个装扮");
            }
            if (end <= System.currentTimeMillis()) {
                throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "装扮已过期，请续费");
            }
            u.ornamentInUse.put(o.classify, o.id);
        } else if (type == 1) {
            Long using = u.ornamentInUse.get(o.classify);
            if (using != null && using == o.id) {
                u.ornamentInUse.remove(o.classify);
            }
        } else {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "type 只能是0或1");
        }
        return s.userJson(u, u.uid);
    }

    /** ornaments/bill: DecorationBill, type 0 received from others, 1 sent to others, newest first, paged. */
    static Object bills(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = r.userOrCaller("uid");
        int type = r.integer("type", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = s.decorationBills.size() - 1; i >= 0; i--) {
            Map<String, Object> b = s.decorationBills.get(i);
            long buyer = (Long) b.get("uid");
            long target = (Long) b.get("targetUid");
            if (buyer != target && ((type == 0 && target == u.uid) || (type == 1 && buyer == u.uid))) {
                out.add(b);
            }
        }
        return Json.page(out, r.integer("page", 1), r.integer("pageNum", 0));
    }

    /** ornaments/pic/new: the picture of the newest decoration. */
    static Object newPicture(ApiRequest r) {
        long newest = 0;
        for (Long id : r.state.ornaments.keySet()) {
            newest = Math.max(newest, id);
        }
        return r.state.ornamentPic(newest);
    }
}
