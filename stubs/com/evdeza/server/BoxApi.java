/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * the egg-smashing "treasure box" and the forced-update check, i.e. the paths of xchat_core/room/Api
 * (box/keyInfo, box/open, box/buyKey, box/prizes, box/drawRecord, box/rule, version/forceUpdate).
 */
package com.evdeza.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two eggs: type 1 gold egg, type 2 diamond egg (the app sends the kind both as "type" and "eggType").
 * Hammers ("keys") are bought with gold at a fixed price per egg and kept per user and egg. Each smash spends
 * one key and draws one prize from the egg's weighted pool: a gift (into the backpack) or gold (into the
 * wallet). Too little gold for the keys, or too few keys for the smashes, answers code 2103.
 */
final class BoxApi {

    static final int GOLD_EGG = 1;
    static final int DIAMOND_EGG = 2;
    static final long GOLD_EGG_KEY_PRICE = 20;
    static final long DIAMOND_EGG_KEY_PRICE = 50;
    /** Most keys one request may buy or spend. */
    static final int MAX_COUNT = 1000;

    /** One entry of a pool: giftId 0 means gold (num is then the gold amount). */
    static final class Prize {
        final int id;
        final int giftId;
        final int num;
        final int level;
        final int weight;

        Prize(int id, int giftId, int num, int level, int weight) {
            this.id = id;
            this.giftId = giftId;
            this.num = num;
            this.level = level;
            this.weight = weight;
        }
    }

    private static final Map<Integer, List<Prize>> POOLS = new LinkedHashMap<>();

    static {
        List<Prize> gold = new ArrayList<>();
        gold.add(new Prize(1, 1, 1, 1, 7100));
        gold.add(new Prize(2, 2, 1, 1, 2400));
        gold.add(new Prize(3, 0, 50, 2, 400));
        gold.add(new Prize(4, 3, 1, 3, 95));
        gold.add(new Prize(5, 4, 1, 4, 5));
        POOLS.put(GOLD_EGG, gold);
        List<Prize> diamond = new ArrayList<>();
        diamond.add(new Prize(11, 2, 1, 1, 8500));
        diamond.add(new Prize(12, 0, 60, 2, 1200));
        diamond.add(new Prize(13, 3, 1, 3, 280));
        diamond.add(new Prize(14, 4, 1, 4, 20));
        POOLS.put(DIAMOND_EGG, diamond);
    }

    private BoxApi() {
    }

    static void register(Map<String, ApiServer.Handler> r) {
        r.put("box/keyInfo", BoxApi::keyInfo);
        r.put("box/buyKey", BoxApi::buyKey);
        r.put("box/open", BoxApi::open);
        r.put("box/prizes", BoxApi::prizes);
        r.put("box/drawRecord", BoxApi::drawRecord);
        r.put("box/rule", BoxApi::rule);
        r.put("version/forceUpdate", BoxApi::forceUpdate);
    }

    // ------------------------------------------------------------------ helpers

    /** The egg of a request: "type", else "eggType"; anything but 1 or 2 is a 400. */
    static int eggType(ApiRequest r) {
        int type = r.integer("type", r.integer("eggType", 0));
        if (!POOLS.containsKey(type)) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "没有这种蛋: " + type);
        }
        return type;
    }

    static long keyPrice(int type) {
        return type == DIAMOND_EGG ? DIAMOND_EGG_KEY_PRICE : GOLD_EGG_KEY_PRICE;
    }

    static long keys(ServerState.User u, int type) {
        return u.boxKeys.getOrDefault(type, 0L);
    }

    private static int count(ApiRequest r) {
        int count = r.integer("count", 1);
        if (count < 1 || count > MAX_COUNT) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "数量应在1到" + MAX_COUNT + "之间");
        }
        return count;
    }

    /** KeyInfo */
    private static Map<String, Object> keyInfoOf(ServerState.User u, int type) {
        return Json.obj("keyPrice", keyPrice(type), "keyNum", keys(u, type), "goldNum", u.gold);
    }

    private static String prizeName(ServerState s, Prize p) {
        if (p.giftId == 0) {
            return p.num + "金币";
        }
        ServerState.Gift g = s.gifts.get(p.giftId);
        return g == null ? "礼物" + p.giftId : g.giftName;
    }

    private static String prizeImage(ServerState s, Prize p) {
        return p.giftId == 0 ? s.assetBase + "box/gold.png" : s.giftPic(p.giftId);
    }

    /** Worth of one prize in gold. */
    private static long worth(ServerState s, Prize p) {
        if (p.giftId == 0) {
            return p.num;
        }
        ServerState.Gift g = s.gifts.get(p.giftId);
        return g == null ? 0 : g.goldPrice * p.num;
    }

    /** PrizeInfo of a pool entry won `times` times; prizeNum is how many of it were won (a gold entry's name already says its amount). */
    private static Map<String, Object> prizeInfo(ServerState s, Prize p, int times) {
        return Json.obj("prizeName", prizeName(s, p), "prizeImgUrl", prizeImage(s, p), "prizeNum", p.giftId == 0 ? times : p.num * times,
                "prizeLevel", p.level, "platformValue", String.valueOf(worth(s, p) * times));
    }

    private static Prize draw(ServerState s, int type) {
        List<Prize> pool = POOLS.get(type);
        Integer forced = s.nextBoxPrize.remove(type);
        if (forced != null) {
            for (Prize p : pool) {
                if (p.id == forced) {
                    return p;
                }
            }
        }
        int total = 0;
        for (Prize p : pool) {
            total += p.weight;
        }
        int roll = s.random.nextInt(total);
        for (Prize p : pool) {
            roll -= p.weight;
            if (roll < 0) {
                return p;
            }
        }
        return pool.get(0);
    }

    /** Ids of the pool of an egg, for the test hook. */
    static boolean hasPrize(int type, int prizeId) {
        List<Prize> pool = POOLS.get(type);
        if (pool != null) {
            for (Prize p : pool) {
                if (p.id == prizeId) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ handlers

    static Object keyInfo(ApiRequest r) {
        return keyInfoOf(r.caller(), eggType(r));
    }

    /** Buys count keys with gold; answers the KeyInfo after the purchase. */
    static Object buyKey(ApiRequest r) {
        ServerState.User u = r.caller();
        int type = eggType(r);
        int count = count(r);
        long cost = keyPrice(type) * count;
        WalletApi.pay(u, cost, "金币不足，请充值");
        u.boxKeys.put(type, keys(u, type) + count);
        ApiServer.log("box: " + u.uid + " bought " + count + " key(s) of egg " + type + " for " + cost + " gold");
        return keyInfoOf(u, type);
    }

    /**
     * Smashes count times: one key each. Prizes are paid at once and recorded (one record per kind of prize
     * won in this request). OpenBoxResult: the prizes, grouped, and the keys left.
     */
    static Object open(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = r.caller();
        int type = eggType(r);
        int count = count(r);
        long have = keys(u, type);
        if (have < count) {
            throw new Json.ApiError(ApiServer.CODE_BALANCE_NOT_ENOUGH, have == 0 ? "锤子不足，请先购买锤子" : "锤子不足，还剩" + have + "个");
        }
        u.boxKeys.put(type, have - count);
        Map<Prize, Integer> won = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            Prize p = draw(s, type);
            won.put(p, won.getOrDefault(p, 0) + 1);
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<Prize, Integer> e : won.entrySet()) {
            Prize p = e.getKey();
            int times = e.getValue();
            if (p.giftId == 0) {
                u.gold += (long) p.num * times;
            } else {
                u.backpack.put(p.giftId, u.backpack.getOrDefault(p.giftId, 0) + p.num * times);
            }
            Map<String, Object> item = prizeInfo(s, p, times);
            items.add(item);
            Map<String, Object> record = new LinkedHashMap<>(item);
            record.put("createTime", ServerState.time(now));
            record.put("keyNum", count);
            record.put("eggType", type);
            record.put("roomUid", r.lng("roomUid", 0));
            record.put("autoOpen", r.bool("autoOpen", false));
            record.put("time", now);
            u.boxDraws.add(record);
        }
        ApiServer.log("box: " + u.uid + " smashed egg " + type + " x" + count + ", " + items.size() + " kind(s) of prize");
        return Json.obj("prizeItemList", items, "remainKeyNum", keys(u, type));
    }

    /** The pool of an egg (PrizeInfo, one of each), most valuable last. */
    static Object prizes(ApiRequest r) {
        int type = eggType(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Prize p : POOLS.get(type)) {
            out.add(prizeInfo(r.state, p, 1));
        }
        return out;
    }

    /** The caller's records of one egg, paged; sortType "time" newest first, anything else by worth. */
    static Object drawRecord(ApiRequest r) {
        ServerState.User u = r.caller();
        int type = eggType(r);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> d : u.boxDraws) {
            if (((Integer) d.get("eggType")) == type) {
                mine.add(d);
            }
        }
        if ("time".equals(r.str("sortType", "time"))) {
            java.util.Collections.reverse(mine);
        } else {
            mine.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("platformValue")), Long.parseLong((String) a.get("platformValue"))));
        }
        return Json.page(mine, r.integer("page", 1), r.integer("pageSize", 0));
    }

    /** ConfigImgUrl */
    static Object rule(ApiRequest r) {
        return Json.obj("ruleUrl", r.state.assetBase + "box/rule.png");
    }

    /** ForceUpdateInfo: an update is forced when the caller's appVersionCode is below the set minimum. */
    static Object forceUpdate(ApiRequest r) {
        ServerState s = r.state;
        int code = r.integer("appVersionCode", 0);
        boolean need = code < s.minVersionCode;
        return Json.obj("needUpdate", need, "title", need ? "发现新版本" : null,
                "content", need ? "当前版本已停止使用，请更新到最新版本" : null, "btnTitle", need ? "立即更新" : null,
                "url", need ? s.updateUrl : null);
    }
}
