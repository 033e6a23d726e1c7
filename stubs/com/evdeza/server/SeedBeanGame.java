/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * the seed-bean (magic hat) game. A minimal RFC 6455 WebSocket endpoint at /ws on the server's port speaks
 * the JSON messages of com.evdeza.websocket (LotteryMessageSender out, SeedAttachmentParser and the beans of
 * xchat_core/websocket/bean in), runs short rounds on a timer, and serves the game's HTTP paths (game/hat/*).
 */
package com.evdeza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Protocol. Every frame the server sends is a BINARY frame (WebSocketClient only hands binary frames to its
 * gateway) holding a BaseMsgBean: {"msgid","senderid":0,"receiveid","time","type","content","attach":{..}}.
 * <ul>
 * <li>Client "online" {ticket}: answered with type "online", attach {code:200, uid}.</li>
 * <li>Client "ping": answered with type "pong" (the heartbeat reply; attach {} like every frame, since BaseMsgBean reads attach into a JsonObject, which Gson cannot fill from null).</li>
 * <li>Client "init": type "init", attach = SeedInitBean (single_odds, adjacent_odds, column_odds, hat_info[],
 * status 1 betting / 2 waiting, stop_bets_time, lottery_time as strings).</li>
 * <li>Client "bottom_pour" {bet_status 1|2|3, hat_sudoku_id[], magic_bean_num, room_uid}: the stake
 * magic_bean_num comes off the purse; answered with type "bottom_pour", attach {code, success, msg, add_up,
 * magic_bean_num, magic_bean_num_from_purse} (BottomPourResultBean), then type "hot" {hot_distribution[]} to
 * everybody (HotImageBetsBean).</li>
 * <li>Client "check": type "check" {has_bets}; client "purse": type "purse" {magic_bean_num_from_purse}.</li>
 * <li>Rounds, to everybody, type "seedbean" with attach.subtype: 1 each second of betting {stop_bets_time},
 * 2 when betting stops {hatSudokuId: the winning hat_sort}, 3 each second of waiting {lottery_time},
 * 4 the lottery {hatSudokuId, data:[WinnerBean uid, nick, avatar, prizeNum], kingInfo {url, kingUrl}}.</li>
 * </ul>
 * The beans BottomPourResultBean, GetMagicBetsBean, CheckBetsBean, HotImageBetsBean and WinnerBean are not in
 * the tree yet, so their fields are sent both in snake_case (as the existing seed-bean beans read) and in the
 * camelCase of the app's field names (addUp, magicBeanNum, magicBeanNumFromPurse, hasBets, hotDistribution,
 * prizeNum). A winning bet pays stake x odds in pods.
 */
final class SeedBeanGame {

    static final int SINGLE_ODDS = 8;
    static final int ADJACENT_ODDS = 4;
    static final int COLUMN_ODDS = 2;
    static final String[] HAT_NAMES = {"红帽", "橙帽", "黄帽", "绿帽", "青帽", "蓝帽", "紫帽", "金帽", "银帽"};

    private final ServerState state;
    private final ScheduledExecutorService timer;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private ScheduledFuture<?> ticker;

    // round state, guarded by state
    private int betSeconds = 10;
    private int waitSeconds = 3;
    private int status;
    private int remaining;
    private int round;
    private int winningHat;
    private int forcedHat;
    private final Map<Long, long[]> totals = new LinkedHashMap<>();
    private final List<Bet> bets = new ArrayList<>();

    private static final class Bet {
        long uid;
        int kind;
        Set<Integer> hats;
        long stake;
    }

    private static final class Conn {
        final Socket socket;
        final OutputStream out;
        volatile long uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }
    }

    SeedBeanGame(ServerState state, ScheduledExecutorService timer) {
        this.state = state;
        this.timer = timer;
    }

    static void register(Map<String, ApiServer.Handler> r) {
        r.put("game/hat/findTradingGoods", SeedBeanGame::podInfo);
        r.put("game/hat/findWinRecord", SeedBeanGame::winRecord);
        r.put("game/hat/findFortune", SeedBeanGame::fortune);
        r.put("game/hat/todayKing", SeedBeanGame::todayKing);
        r.put("game/hat/giftPop", SeedBeanGame::popConfig);
    }

    // ------------------------------------------------------------------ rounds

    void start() {
        synchronized (state) {
            newRound();
        }
        ticker = timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    void stop() {
        if (ticker != null) {
            ticker.cancel(false);
        }
        for (Conn c : conns) {
            ApiServer.closeQuietly(c.socket);
        }
        conns.clear();
    }

    void setRound(int bet, int wait) {
        synchronized (state) {
            betSeconds = Math.max(1, bet);
            waitSeconds = Math.max(1, wait);
            remaining = Math.min(remaining, status == 1 ? betSeconds : waitSeconds);
        }
    }

    void forceNextHat(int hatSort) {
        if (hatSort < 1 || hatSort > HAT_NAMES.length) {
            throw new IllegalArgumentException("hat 1.." + HAT_NAMES.length);
        }
        synchronized (state) {
            forcedHat = hatSort;
        }
    }

    int rounds() {
        synchronized (state) {
            return round;
        }
    }

    /** A single-hat bet of another user, through the same rule as a client's "bottom_pour"; throws if refused. */
    void placeBet(long uid, int hatSort, long beans) {
        List<String> toAll = new ArrayList<>();
        Map<String, Object> result;
        synchronized (state) {
            JsonArray hats = new JsonArray();
            hats.add(hatSort);
            JsonObject attach = new JsonObject();
            attach.addProperty("bet_status", 1);
            attach.add("hat_sudoku_id", hats);
            attach.addProperty("magic_bean_num", beans);
            result = bet(uid, attach, toAll);
        }
        if (!Boolean.TRUE.equals(result.get("success"))) {
            throw new IllegalStateException(String.valueOf(result.get("msg")));
        }
        broadcast(toAll);
    }

    private void newRound() {
        status = 1;
        remaining = betSeconds;
        winningHat = 0;
        bets.clear();
        totals.clear();
    }

    private void tick() {
        List<String> toAll = new ArrayList<>();
        try {
            synchronized (state) {
                remaining--;
                if (status == 1) {
                    if (remaining <= 0) {
                        winningHat = forcedHat > 0 ? forcedHat : 1 + state.random.nextInt(HAT_NAMES.length);
                        forcedHat = 0;
                        status = 2;
                        remaining = waitSeconds;
                        toAll.add(message(0, "seedbean", Json.obj("subtype", 2, "hatSudokuId", winningHat, "hat_sudoku_id", winningHat, "svga", null)));
                    } else {
                        toAll.add(message(0, "seedbean", Json.obj("subtype", 1, "stop_bets_time", String.valueOf(remaining))));
                    }
                } else if (status == 2) {
                    if (remaining <= 0) {
                        toAll.add(message(0, "seedbean", lottery()));
                        newRound();
                        toAll.add(message(0, "seedbean", Json.obj("subtype", 1, "stop_bets_time", String.valueOf(remaining))));
                    } else {
                        toAll.add(message(0, "seedbean", Json.obj("subtype", 3, "lottery_time", String.valueOf(remaining))));
                    }
                }
            }
            broadcast(toAll);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static int odds(int kind) {
        return kind == 1 ? SINGLE_ODDS : kind == 2 ? ADJACENT_ODDS : COLUMN_ODDS;
    }

    /** Pays the winners in pods and gives the subtype-4 attach (LotteryBean). */
    private Map<String, Object> lottery() {
        round++;
        Map<Long, Long> prizes = new LinkedHashMap<>();
        for (Bet b : bets) {
            if (b.hats.contains(winningHat)) {
                prizes.put(b.uid, prizes.getOrDefault(b.uid, 0L) + b.stake * odds(b.kind));
            }
        }
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(prizes.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        long now = System.currentTimeMillis();
        String hatName = HAT_NAMES[winningHat - 1];
        List<Map<String, Object>> winners = new ArrayList<>();
        for (Map.Entry<Long, Long> e : sorted) {
            ServerState.User u = state.users.get(e.getKey());
            if (u == null) {
                continue;
            }
            u.pods += e.getValue();
            u.lotteries.add(Json.obj("round", round, "lotteryTime", ServerState.time(now), "hatName", hatName, "lotteryCount", e.getValue()));
            winners.add(Json.obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "prizeNum", e.getValue(), "prize_num", e.getValue()));
        }
        Map<String, Object> draw = Json.obj("round", round, "hatSort", winningHat, "hatName", hatName, "time", now);
        if (!winners.isEmpty()) {
            ServerState.User king = state.users.get((Long) winners.get(0).get("uid"));
            draw.put("kingUid", king.uid);
            draw.put("kingNick", king.nick);
            draw.put("kingPapaNo", king.papaNo);
            draw.put("kingPods", winners.get(0).get("prizeNum"));
        }
        state.hatDraws.add(draw);
        ApiServer.log("seed-bean round " + round + ": hat " + winningHat + ", " + winners.size() + " winner(s)");
        return Json.obj("subtype", 4, "hatSudokuId", winningHat, "data", winners,
                "kingInfo", winners.isEmpty() ? null : Json.obj("url", hatUrl(winningHat), "kingUrl", state.assetBase + "hat/king.png"));
    }

    private String hatUrl(int sort) {
        return state.assetBase + "hat/" + sort + ".png";
    }

    private Map<String, Object> initAttach() {
        List<Map<String, Object>> hats = new ArrayList<>();
        for (int i = 1; i <= HAT_NAMES.length; i++) {
            hats.add(Json.obj("hat_id", i, "hat_url", hatUrl(i), "hat_sort", i, "hat_name", HAT_NAMES[i - 1], "svga", null));
        }
        return Json.obj("subtype", 0, "single_odds", SINGLE_ODDS, "adjacent_odds", ADJACENT_ODDS, "column_odds", COLUMN_ODDS,
                "hat_info", hats, "status", status,
                "stop_bets_time", String.valueOf(status == 1 ? remaining : 0),
                "lottery_time", String.valueOf(status == 2 ? remaining : waitSeconds));
    }

    // ------------------------------------------------------------------ client messages

    private String message(long to, String type, Map<String, Object> attach) {
        return Json.toJson(Json.obj("msgid", UUID.randomUUID().toString(), "senderid", 0, "receiveid", to,
                "time", ServerState.time(System.currentTimeMillis()), "type", type, "content", "", "attach", attach));
    }

    private long purse(long uid) {
        ServerState.User u = state.users.get(uid);
        return u == null ? 0 : u.magicBeans;
    }

    private void onMessage(Conn c, String text) {
        JsonObject msg;
        try {
            msg = Json.parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            send(c, message(c.uid, "error", Json.obj("code", ApiServer.CODE_BAD_REQUEST, "msg", "不是JSON消息")));
            return;
        }
        String type = msg.has("type") ? msg.get("type").getAsString() : "";
        List<String> replies = new ArrayList<>();
        List<String> toAll = new ArrayList<>();
        synchronized (state) {
            if (msg.has("ticket") && !msg.get("ticket").isJsonNull()) {
                Long uid = state.tickets.get(msg.get("ticket").getAsString());
                if (uid != null) {
                    c.uid = uid;
                }
            }
            switch (type) {
                case "online":
                    replies.add(message(c.uid, "online", Json.obj("code", c.uid == 0 ? ApiServer.CODE_UNAUTHORIZED : ApiServer.CODE_OK, "uid", c.uid)));
                    break;
                case "ping":
                    replies.add(Json.toJson(Json.obj("msgid", UUID.randomUUID().toString(), "senderid", 0, "receiveid", c.uid,
                            "time", ServerState.time(System.currentTimeMillis()), "type", "pong", "content", "pong", "attach", Json.obj())));
                    break;
                case "init":
                    replies.add(message(c.uid, "init", initAttach()));
                    break;
                case "check":
                    long[] t = totals.get(c.uid);
                    boolean has = t != null && t[0] > 0;
                    replies.add(message(c.uid, "check", Json.obj("has_bets", has, "hasBets", has, "round", round + 1)));
                    break;
                case "purse":
                    long beans = purse(c.uid);
                    replies.add(message(c.uid, "purse", Json.obj("magic_bean_num_from_purse", beans, "magicBeanNumFromPurse", beans)));
                    break;
                case "bottom_pour":
                    replies.add(message(c.uid, "bottom_pour", bet(c.uid, msg.has("attach") && msg.get("attach").isJsonObject() ? msg.getAsJsonObject("attach") : new JsonObject(), toAll)));
                    break;
                default:
                    replies.add(message(c.uid, "error", Json.obj("code", ApiServer.CODE_BAD_REQUEST, "msg", "未知消息类型: " + type)));
            }
        }
        for (String m : replies) {
            send(c, m);
        }
        broadcast(toAll);
    }

    private Map<String, Object> betResult(boolean ok, String msg, long uid) {
        long[] t = totals.getOrDefault(uid, new long[2]);
        long beans = purse(uid);
        return Json.obj("code", ok ? ApiServer.CODE_OK : ApiServer.CODE_FORBIDDEN, "success", ok, "msg", msg,
                "add_up", t[1], "addUp", t[1], "magic_bean_num", t[0], "magicBeanNum", t[0],
                "magic_bean_num_from_purse", beans, "magicBeanNumFromPurse", beans);
    }

    /** One bet: bet_status hats (1 single, 2 adjacent pair, 3 column), the stake off the purse. */
    private Map<String, Object> bet(long uid, JsonObject attach, List<String> toAll) {
        ServerState.User u = state.users.get(uid);
        if (u == null) {
            return betResult(false, "请先登录", uid);
        }
        if (status != 1) {
            return betResult(false, "本轮已停止下注，请等待下一轮", uid);
        }
        int kind = attach.has("bet_status") ? attach.get("bet_status").getAsInt() : 0;
        long stake = attach.has("magic_bean_num") ? attach.get("magic_bean_num").getAsLong() : 0;
        Set<Integer> hats = new LinkedHashSet<>();
        JsonElement ids = attach.get("hat_sudoku_id");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : (JsonArray) ids) {
                hats.add(e.getAsInt());
            }
        }
        if (kind < 1 || kind > 3 || hats.size() != kind) {
            return betResult(false, "请选择" + Math.max(kind, 1) + "个帽子", uid);
        }
        for (int h : hats) {
            if (h < 1 || h > HAT_NAMES.length) {
                return betResult(false, "帽子不存在", uid);
            }
        }
        if (stake <= 0) {
            return betResult(false, "请选择魔豆数量", uid);
        }
        if (u.magicBeans < stake) {
            return betResult(false, "魔豆不足", uid);
        }
        u.magicBeans -= stake;
        Bet b = new Bet();
        b.uid = uid;
        b.kind = kind;
        b.hats = hats;
        b.stake = stake;
        bets.add(b);
        long[] t = totals.computeIfAbsent(uid, k -> new long[2]);
        t[0] += stake;
        t[1] += stake * odds(kind);
        Map<Integer, Long> perHat = new LinkedHashMap<>();
        for (Bet x : bets) {
            for (int h : x.hats) {
                perHat.put(h, perHat.getOrDefault(h, 0L) + x.stake);
            }
        }
        List<Map.Entry<Integer, Long>> hot = new ArrayList<>(perHat.entrySet());
        hot.sort((a, c) -> Long.compare(c.getValue(), a.getValue()));
        List<Integer> order = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : hot) {
            order.add(e.getKey());
        }
        toAll.add(message(0, "hot", Json.obj("hot_distribution", order, "hotDistribution", order)));
        return betResult(true, "下注成功", uid);
    }

    // ------------------------------------------------------------------ WebSocket

    /** Takes over a connection whose request head asked for a WebSocket upgrade at /ws. */
    void serve(Socket socket, InputStream in, String target, Map<String, String> headers) throws IOException {
        String key = headers.get("sec-websocket-key");
        OutputStream out = socket.getOutputStream();
        if (key == null) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            socket.close();
            return;
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + ServerCrypto.webSocketAccept(key) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Conn c = new Conn(socket);
        String ticket = query(target, "ticket");
        if (ticket != null) {
            Long uid = state.tickets.get(ticket);
            c.uid = uid == null ? 0 : uid;
        }
        conns.add(c);
        ApiServer.log("ws open uid=" + c.uid);
        DataInputStream data = new DataInputStream(in);
        StringBuilder partial = new StringBuilder();
        try {
            while (true) {
                int b0 = data.read();
                if (b0 < 0) {
                    break;
                }
                int b1 = data.readUnsignedByte();
                int opcode = b0 & 0x0F;
                long len = b1 & 0x7F;
                if (len == 126) {
                    len = data.readUnsignedShort();
                } else if (len == 127) {
                    len = data.readLong();
                }
                if (len > (1 << 20)) {
                    throw new IOException("frame too large");
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    data.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                data.readFully(payload);
                if ((b1 & 0x80) != 0) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                if (opcode == 8) {
                    frame(c, 8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    break;
                } else if (opcode == 9) {
                    frame(c, 10, payload);
                } else if (opcode == 0 || opcode == 1 || opcode == 2) {
                    partial.append(new String(payload, StandardCharsets.UTF_8));
                    if ((b0 & 0x80) != 0) {
                        String text = partial.toString();
                        partial.setLength(0);
                        onMessage(c, text);
                    }
                }
            }
        } catch (IOException e) {
            // client gone
        } finally {
            conns.remove(c);
            ApiServer.closeQuietly(socket);
            ApiServer.log("ws closed uid=" + c.uid);
        }
    }

    private static String query(String target, String name) {
        int q = target.indexOf('?');
        if (q < 0) {
            return null;
        }
        for (String pair : target.substring(q + 1).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Sends each message to every open connection. */
    private void broadcast(List<String> messages) {
        for (String m : messages) {
            for (Conn c : conns) {
                send(c, m);
            }
        }
    }

    private void send(Conn c, String json) {
        try {
            frame(c, 2, json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            conns.remove(c);
            ApiServer.closeQuietly(c.socket);
        }
    }

    private static void frame(Conn c, int opcode, byte[] payload) throws IOException {
        synchronized (c) {
            OutputStream out = c.out;
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >>> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) (((long) payload.length >>> (8 * i)) & 0xff));
                }
            }
            out.write(payload);
            out.flush();
        }
    }

    // ------------------------------------------------------------------ HTTP paths of the game

    /** PodInfo: pods won and magic beans in the purse. */
    static Object podInfo(ApiRequest r) {
        ServerState.User u = r.userOrCaller("uid");
        return Json.obj("uid", u.uid, "podNum", u.pods, "magicBeanNum", u.magicBeans);
    }

    /** Lottery list: the user's wins, newest first. */
    static Object winRecord(ApiRequest r) {
        ServerState.User u = r.userOrCaller("uid");
        List<Map<String, Object>> out = new ArrayList<>(u.lotteries);
        java.util.Collections.reverse(out);
        return out;
    }

    private static String day(long millis, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Fortune per hat: how often it won today and yesterday. */
    static Object fortune(ApiRequest r) {
        long now = System.currentTimeMillis();
        String today = day(now, 0);
        String yesterday = day(now, -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 1; i <= HAT_NAMES.length; i++) {
            int t = 0;
            int y = 0;
            for (Map<String, Object> d : r.state.hatDraws) {
                if (((Integer) d.get("hatSort")) == i) {
                    String when = new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long) d.get("time")));
                    t += when.equals(today) ? 1 : 0;
                    y += when.equals(yesterday) ? 1 : 0;
                }
            }
            out.add(Json.obj("serialNum", HAT_NAMES[i - 1], "hatSort", i, "todayCount", t, "yesterdayCount", y));
        }
        return out;
    }

    /** KingRecord: today's round kings (FortuneRecord), newest first, paged. */
    static Object todayKing(ApiRequest r) {
        String today = day(System.currentTimeMillis(), 0);
        List<Map<String, Object>> kings = new ArrayList<>();
        List<Map<String, Object>> draws = r.state.hatDraws;
        for (int i = draws.size() - 1; i >= 0; i--) {
            Map<String, Object> d = draws.get(i);
            long time = (Long) d.get("time");
            if (d.containsKey("kingUid") && new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)).equals(today)) {
                kings.add(Json.obj("lotteryTime", ServerState.time(time), "hatName", d.get("hatName"), "userNick", d.get("kingNick"),
                        "userPapano", d.get("kingPapaNo"), "podCount", d.get("kingPods"), "uid", d.get("kingUid")));
            }
        }
        return Json.obj("result", Json.page(kings, r.integer("page", 1), r.integer("pageSize", 0)), "total", kings.size());
    }

    /** PopConfig: pod and seal pop-up texts, the bet choices and the largest bet. */
    static Object popConfig(ApiRequest r) {
        String web = r.state.assetBase;
        return Json.obj("popTag", 1, "podTitle", "豆荚礼物", "podPopContent", "用豆荚兑换礼物，兑换后放入背包",
                "sealTitle", "印章", "sealPopContent", "赠送印章，对方头上会戴上帽子", "sealPopImageUrl", web + "seal/pop.png",
                "betNumOptions", new int[]{10, 50, 100, 500}, "maxBetNum", 1000, "htmlSeedRule", r.webBase() + "seedbean/rule.html");
    }
}
