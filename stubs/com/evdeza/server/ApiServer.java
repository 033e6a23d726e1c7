/*
 * Local stand-in for the app's back-end server, which cannot be had. It serves the HTTP paths the app's
 * Retrofit interfaces call, and the seed-bean game's WebSocket at /ws on the same port, from in-memory state
 * (nothing canned: every answer is computed from what earlier calls did). Plain Java 8 on the JDK's
 * com.sun.net.httpserver plus Gson. Loopback only.
 */
package com.evdeza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Main class and test entry point of the local server.
 * <p>
 * Command line: {@code java com.evdeza.server.ApiServer [port] [minutes]} (port 0 or missing: a free port;
 * minutes default 30); with {@code -Ddemo=PHONE:PASSWORD} it first creates that account, nick and avatar set. It prints "server: http://127.0.0.1:PORT" and stops by itself after the time limit,
 * or on SIGINT/SIGTERM.
 * <p>
 * In-process (tests under Robolectric): {@link #start()} / {@link #start(int)} return the base URL,
 * {@link #stop()} ends it; the static hooks below reach into the state (e.g. {@link #markOrderPaid}, the only
 * way a charge order becomes paid, and {@link #lastSmsCode}).
 * <p>
 * Layout: one port. A small front listener reads each request head: a WebSocket upgrade for /ws goes to
 * {@link SeedBeanGame}; everything else is piped to a JDK HttpServer on an internal loopback port, one
 * request per connection ("Connection: close"). Routes are registered per area by {@link AccountApi},
 * {@link RoomApi}, {@link WalletApi}, {@link DecorationApi}, {@link MiscApi}, {@link BoxApi} (the treasure box),
 * {@link FaceAssets} (the room faces' pictures) and {@link WebPages} (web pages, file upload); {@link #route} adds
 * more.
 */
public final class ApiServer {

    public static final int CODE_OK = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    /** Wrong account or password */
    public static final int CODE_WRONG_PASSWORD = 1001;
    /** Wrong or expired SMS code */
    public static final int CODE_SMS = 1002;
    /** Phone already registered or bound */
    public static final int CODE_PHONE_USED = 1003;
    /** Not enough gold (ServiceResult.CODE_BALANCE_NOT_ENOUGH) */
    public static final int CODE_BALANCE_NOT_ENOUGH = 2103;
    /** Gift off shelf (ServiceResult.CODE_GIFT_OUT_OF_DATE) */
    public static final int CODE_GIFT_OUT_OF_DATE = 8000;

    /** A handler returns the data of a successful answer, a {@link Result}, or throws {@link Json.ApiError}. */
    public interface Handler {
        Object handle(ApiRequest request);
    }

    /** A successful answer with its own message (code 200), or any code with data. */
    public static final class Result {
        final int code;
        final String message;
        final Object data;

        public Result(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    static volatile boolean strictSign;
    static volatile boolean quiet;

    private static ApiServer instance;
    private static final Map<String, Handler> EXTRA_ROUTES = new ConcurrentHashMap<>();

    final ServerState state = new ServerState();
    final Map<String, Handler> routes = new HashMap<>();
    final SeedBeanGame game;
    private final ExecutorService pool;
    private final ScheduledExecutorService timer;
    private final HttpServer http;
    private final ServerSocket front;
    private final CountDownLatch stopped = new CountDownLatch(1);
    private final String baseUrl;

    private ApiServer(int port) throws IOException {
        pool = Executors.newCachedThreadPool(r -> daemon(r, "api-server"));
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "api-server-timer"));
        AccountApi.register(routes);
        RoomApi.register(routes);
        WalletApi.register(routes);
        DecorationApi.register(routes);
        MiscApi.register(routes);
        SeedBeanGame.register(routes);
        BoxApi.register(routes);
        WebPages.register(routes);
        FaceAssets.register(routes);
        routes.putAll(EXTRA_ROUTES);
        game = new SeedBeanGame(state, timer);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 64);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port), 64);
        baseUrl = "http://127.0.0.1:" + front.getLocalPort();
        Thread acceptor = daemon(this::acceptLoop, "api-server-accept");
        acceptor.start();
        game.start();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts the server on a free loopback port (or returns the running one) and gives its base URL. */
    public static String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (instance == null) {
            try {
                instance = new ApiServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the server on port " + port, e);
            }
            log("started at " + instance.baseUrl);
        }
        return instance.baseUrl;
    }

    public static synchronized void stop() {
        if (instance != null) {
            ApiServer s = instance;
            instance = null;
            s.shutdown();
            log("stopped");
        }
    }

    /** The base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return instance == null ? null : instance.baseUrl;
    }

    /** Adds or replaces the handler of a path (no leading slash); applies to the running server and later ones. */
    public static synchronized void route(String path, Handler handler) {
        EXTRA_ROUTES.put(path, handler);
        if (instance != null) {
            synchronized (instance.state) {
                instance.routes.put(path, handler);
            }
        }
    }

    private void shutdown() {
        game.stop();
        try {
            front.close();
        } catch (IOException ignore) {
            // closing anyway
        }
        http.stop(0);
        timer.shutdownNow();
        pool.shutdownNow();
        stopped.countDown();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        double minutes = args.length > 1 ? Double.parseDouble(args[1]) : 30;
        String url = start(port);
        final ApiServer self = instance;
        System.out.println("server: " + url);
        createDemoAccount();
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(ApiServer::stop, "api-server-shutdown"));
        self.timer.schedule(() -> {
            log("time limit of " + minutes + " minutes reached");
            new Thread(ApiServer::stop).start();
        }, (long) (minutes * 60000), TimeUnit.MILLISECONDS);
        self.stopped.await();
    }

    /**
     * -Ddemo=PHONE:PASSWORD[,PHONE:PASSWORD...]: accounts with a complete profile to log in with (the README's start
     * command), nicked "demo" and the phone's last four digits.
     */
    public static void createDemoAccount() {
        for (String demo : System.getProperty("demo", "").split(",")) {
            if (demo.contains(":")) {
                String phone = demo.substring(0, demo.indexOf(':'));
                long uid = createUser(phone, demo.substring(demo.indexOf(':') + 1), "demo" + phone.substring(Math.max(0, phone.length() - 4)));
                setAvatar(uid, baseUrl() + "/static/avatar/default_male.png");
                System.out.println("demo account: " + phone + " (uid " + uid + ")");
            }
        }
    }

    static void log(String line) {
        if (!quiet) {
            System.out.println("[server] " + line);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        int httpStatus = 200;
        String body;
        WebPages.Raw raw = null;
        String path = ex.getRequestURI().getPath();
        try {
            ApiRequest request = ApiRequest.parse(ex, state);
            path = request.path;
            Handler handler;
            synchronized (state) {
                handler = routes.get(request.path);
            }
            if (handler == null) {
                handler = WebPages.fallback(request.path);
            }
            if (handler == null) {
                httpStatus = 404;
                body = Json.result(CODE_NOT_FOUND, "接口不存在: " + request.path, null);
            } else {
                Object out;
                synchronized (state) {
                    out = handler.handle(request);
                }
                if (out instanceof WebPages.Raw) {
                    raw = (WebPages.Raw) out;
                    body = raw.contentType + ", " + raw.bytes.length + " bytes";
                } else if (out instanceof Result) {
                    Result r = (Result) out;
                    body = Json.result(r.code, r.message, r.data);
                } else {
                    body = Json.result(CODE_OK, "success", out);
                }
            }
        } catch (Json.ApiError e) {
            httpStatus = e.httpStatus;
            body = Json.result(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            httpStatus = 500;
            body = Json.result(500, "服务器错误: " + e, null);
        }
        log(ex.getRequestMethod() + " " + path + " -> " + (body.length() > 160 ? body.substring(0, 160) + "..." : body));
        byte[] bytes = raw != null ? raw.bytes : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.contentType : "application/json;charset=UTF-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ front listener

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> handleConnection(client));
            } catch (IOException e) {
                if (!front.isClosed()) {
                    log("accept failed: " + e);
                }
            } catch (RuntimeException e) {
                // pool shut down while stopping
                return;
            }
        }
    }

    private void handleConnection(Socket client) {
        try {
            client.setTcpNoDelay(true);
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            if (head == null) {
                client.close();
                return;
            }
            String text = new String(head, StandardCharsets.ISO_8859_1);
            String[] lines = text.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) {
                    headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
                }
            }
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && path.replaceAll("/+$", "").endsWith("/ws")) {
                game.serve(client, in, target, headers);
                return;
            }
            proxy(client, in, lines);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Reads up to and including the blank line that ends a request head; null on a closed connection. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int last4 = 0;
        int b;
        while ((b = in.read()) >= 0) {
            out.write(b);
            last4 = (last4 << 8) | (b & 0xff);
            if (last4 == 0x0D0A0D0A) {
                return out.toByteArray();
            }
            if (out.size() > 65536) {
                throw new IOException("request head too large");
            }
        }
        return null;
    }

    /** Sends the request on to the internal HttpServer as a one-request connection and pipes both ways. */
    private void proxy(Socket client, InputStream clientIn, String[] lines) throws IOException {
        StringBuilder head = new StringBuilder(lines[0]).append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String lower = lines[i].toLowerCase();
            if (lines[i].isEmpty() || lower.startsWith("connection:") || lower.startsWith("keep-alive:") || lower.startsWith("proxy-connection:")) {
                continue;
            }
            head.append(lines[i]).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        Socket backend = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort());
        backend.setTcpNoDelay(true);
        backend.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        pool.execute(() -> {
            try {
                pump(clientIn, backend.getOutputStream());
            } catch (IOException ignore) {
                // the other side closed
            }
        });
        try {
            pump(backend.getInputStream(), client.getOutputStream());
        } finally {
            closeQuietly(backend);
            closeQuietly(client);
        }
    }

    private static void pump(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignore) {
            // nothing to do
        }
    }

    // ------------------------------------------------------------------ test hooks

    private static ServerState state() {
        ServerState s;
        synchronized (ApiServer.class) {
            if (instance == null) {
                throw new IllegalStateException("server not started");
            }
            s = instance.state;
        }
        return s;
    }

    /** When true, a request whose "sign" header does not match its parameters is refused (default false). */
    public static void setStrictSign(boolean strict) {
        strictSign = strict;
    }

    /** Silences the request log on stdout (SMS codes are printed all the same). */
    public static void setQuiet(boolean q) {
        quiet = q;
    }

    /** The IM server's send of a custom message into a chat room (roomId, fromAccount, attachment JSON). */
    public interface ImRoomSender {
        void send(String roomId, String fromAccount, String attachmentJson);
    }

    private static volatile ImRoomSender imRoomSender;

    /**
     * Connects the server's room notices to the IM server. Only a run that holds the IM stand-in in this JVM can:
     * without one (a server started on its own) the notices go nowhere, and the app sees room events only as
     * other members' IM messages.
     */
    public static void setImRoomSender(ImRoomSender sender) {
        imRoomSender = sender;
    }

    static void sendImRoomNotice(String roomId, String fromAccount, String attachmentJson) {
        ImRoomSender sender = imRoomSender;
        if (sender != null) {
            sender.send(roomId, fromAccount, attachmentJson);
        }
    }

    /** The IM server's send of a P2P custom message (attachment in its JSON wire form) from one account to another. */
    public interface ImMessageSender {
        void send(String fromAccount, String toAccount, String attachmentJson);
    }

    private static volatile ImMessageSender imMessageSender;

    /** Connects the server's P2P messages to the IM server, as setImRoomSender does. */
    public static void setImMessageSender(ImMessageSender sender) {
        imMessageSender = sender;
    }

    static void sendImMessage(String fromAccount, String toAccount, String attachmentJson) {
        ImMessageSender sender = imMessageSender;
        if (sender != null) {
            sender.send(fromAccount, toAccount, attachmentJson);
        }
    }

    private static volatile Consumer<String> imBroadcaster;

    /** Connects the server's IM broadcasts (to every logged-in client) to the IM server, as setImRoomSender does. */
    public static void setImBroadcaster(Consumer<String> broadcaster) {
        imBroadcaster = broadcaster;
    }

    static void sendImBroadcast(String content) {
        Consumer<String> broadcaster = imBroadcaster;
        if (broadcaster != null) {
            broadcaster.accept(content);
        }
    }

    /** Marks a charge order paid and credits its gold; false if there is no such unpaid order. */
    public static boolean markOrderPaid(String orderId) {
        ServerState s = state();
        synchronized (s) {
            return WalletApi.markPaid(s, orderId);
        }
    }

    /** The ids of all charge orders of a user, oldest first. */
    public static List<String> orderIds(long uid) {
        ServerState s = state();
        synchronized (s) {
            List<String> out = new ArrayList<>();
            for (ServerState.Order o : s.orders.values()) {
                if (o.uid == uid) {
                    out.add(o.orderId);
                }
            }
            return out;
        }
    }

    /** The last SMS code sent to a phone (also printed as "sms: phone=... code=..."), or null. */
    public static String lastSmsCode(String phone) {
        ServerState s = state();
        synchronized (s) {
            ServerState.SmsCode c = s.smsCodes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** Registers a user with phone and plain password; returns the uid. */
    public static long createUser(String phone, String password, String nick) {
        ServerState s = state();
        synchronized (s) {
            if (s.phones.containsKey(phone)) {
                throw new IllegalArgumentException("phone already registered: " + phone);
            }
            ServerState.User u = s.newUser(phone);
            u.password = password;
            u.nick = nick;
            return u.uid;
        }
    }

    /** The feedback texts (feedbackDesc) a user sent, oldest first. */
    public static List<String> feedbacks(long uid) {
        ServerState s = state();
        synchronized (s) {
            List<String> out = new ArrayList<>();
            for (Map<String, Object> f : s.feedbacks) {
                if (Long.valueOf(uid).equals(f.get("uid"))) {
                    out.add(String.valueOf(f.get("feedbackDesc")));
                }
            }
            return out;
        }
    }

    /** The uids a user follows (fans/like), in the order followed. */
    public static List<Long> following(long uid) {
        ServerState s = state();
        synchronized (s) {
            return new ArrayList<>(s.user(uid).following);
        }
    }

    /** The uids on a user's black list (user/userSetBlack). */
    public static List<Long> blackList(long uid) {
        ServerState s = state();
        synchronized (s) {
            return new ArrayList<>(s.user(uid).blacklist);
        }
    }

    /** Opens (or reopens) the room of a user; returns its roomId (the IM chat room id). */
    public static long openRoom(long uid, String title) {
        ServerState s = state();
        synchronized (s) {
            return s.openRoom(s.user(uid), title).roomId;
        }
    }

    /** Marks a user's room recommended (isRecom), which puts it first in room/RoomRecommend and the home lists. */
    public static void recommendRoom(long uid) {
        ServerState s = state();
        synchronized (s) {
            s.room(uid).isRecom = 1;
        }
    }

    /** Sets the password of a user's room ("" clears it). */
    public static void setRoomPassword(long uid, String pwd) {
        ServerState s = state();
        synchronized (s) {
            s.room(uid).roomPwd = pwd;
        }
    }

    /** Whether a user follows another (fans/like). */
    public static boolean follows(long uid, long followedUid) {
        ServerState s = state();
        synchronized (s) {
            return s.user(uid).following.contains(followedUid);
        }
    }

    public static void addGold(long uid, long amount) {
        ServerState s = state();
        synchronized (s) {
            s.user(uid).gold += amount;
        }
    }

    public static void addDiamonds(long uid, long amount) {
        ServerState s = state();
        synchronized (s) {
            s.user(uid).diamonds += amount;
        }
    }

    public static void addMagicBeans(long uid, long amount) {
        ServerState s = state();
        synchronized (s) {
            s.user(uid).magicBeans += amount;
        }
    }

    /** Sets a user's avatar address (what completing the profile does). */
    public static void setAvatar(long uid, String url) {
        ServerState s = state();
        synchronized (s) {
            s.user(uid).avatar = url;
        }
    }

    /** Pods (won in the seed-bean game, spent on pod gifts). */
    public static void addPods(long uid, long amount) {
        ServerState s = state();
        synchronized (s) {
            s.user(uid).pods += amount;
        }
    }

    public static void addBackpackGift(long uid, int giftId, int count) {
        ServerState s = state();
        synchronized (s) {
            ServerState.User u = s.user(uid);
            u.backpack.put(giftId, u.backpack.getOrDefault(giftId, 0) + count);
        }
    }

    /** {gold, diamonds, charm, magicBeans, pods} of a user. */
    public static Map<String, Long> wallet(long uid) {
        ServerState s = state();
        synchronized (s) {
            ServerState.User u = s.user(uid);
            Map<String, Long> m = new HashMap<>();
            m.put("gold", u.gold);
            m.put("diamonds", u.diamonds);
            m.put("charm", u.charm);
            m.put("magicBeans", u.magicBeans);
            m.put("pods", u.pods);
            return m;
        }
    }

    /**
     * Stores a room message for the app's HTTP message fetch (event/msg) and returns its event id, the key a
     * first-32/second-321 IM notice carries. attachData is the attachment's data object as JSON.
     */
    public static String postRoomEvent(long roomUid, long fromUid, int first, int second, String attachData) {
        ServerState s = state();
        synchronized (s) {
            return MiscApi.postEvent(s, s.room(roomUid), fromUid, first, second, Json.parse(attachData));
        }
    }

    /** A member's room role as room/setRoomMic last recorded it (LIMITED, MANAGER, TEMPORARY), or null. */
    public static String roomRole(long roomUid, long uid) {
        ServerState s = state();
        synchronized (s) {
            return s.room(roomUid).roles.get(uid);
        }
    }

    /** {posState, micState} of seat index in a user's room (room/setMicInfo: 1 locked, 1 muted). */
    public static int[] micInfo(long roomUid, int index) {
        ServerState s = state();
        synchronized (s) {
            ServerState.Mic m = s.room(roomUid).mics.get(index);
            return new int[]{m.posState, m.micState};
        }
    }

    /** The event ids stored for a room, oldest first. */
    public static List<String> roomEventIds(long roomUid) {
        ServerState s = state();
        synchronized (s) {
            return MiscApi.eventIds(s, s.room(roomUid).roomId);
        }
    }

    /** An IM attachment in the app's wire form (data encrypted for first above 26). */
    public static String packAttachment(int first, int second, String dataJson) {
        return ServerCrypto.packAttachment(first, second, dataJson);
    }

    /** Sets the popup that activity/strongPush returns (null: none). */
    public static void setPopup(String imageUrl, String url, int type, long roomUid) {
        ServerState s = state();
        synchronized (s) {
            s.popup = imageUrl == null ? null : Json.obj("imageUrl", imageUrl, "url", url, "type", type, "roomUid", roomUid);
        }
    }

    /** Seed-bean rounds: seconds of betting, then seconds until the lottery (defaults 10 and 3). */
    public static void setSeedBeanRound(int betSeconds, int waitSeconds) {
        instanceGame().setRound(betSeconds, waitSeconds);
    }

    /** Makes the next seed-bean draw pick this hat (1..9) instead of a random one. */
    public static void setNextSeedBeanHat(int hatSort) {
        instanceGame().forceNextHat(hatSort);
    }

    /** Makes the next treasure-box smash of an egg (1 gold, 2 diamond) give this pool entry (see BoxApi). */
    public static void setNextBoxPrize(int eggType, int prizeId) {
        if (!BoxApi.hasPrize(eggType, prizeId)) {
            throw new IllegalArgumentException("no prize " + prizeId + " in egg " + eggType);
        }
        ServerState s = state();
        synchronized (s) {
            s.nextBoxPrize.put(eggType, prizeId);
        }
    }

    /** Hammers (keys) a user holds for an egg. */
    public static long boxKeys(long uid, int eggType) {
        ServerState s = state();
        synchronized (s) {
            return BoxApi.keys(s.user(uid), eggType);
        }
    }

    /** version/forceUpdate: clients whose appVersionCode is below minVersionCode must update from url. */
    public static void setForceUpdate(int minVersionCode, String url) {
        ServerState s = state();
        synchronized (s) {
            s.minVersionCode = minVersionCode;
            s.updateUrl = url;
        }
    }

    /** The bytes of a file stored through file/upload (name = the last part of its address), or null. */
    public static byte[] storedFile(String name) {
        ServerState s = state();
        synchronized (s) {
            return s.files.get(name);
        }
    }

    /** Another user's single-hat seed-bean bet in the current round, as the game's own bet handler takes it (beans off the purse). */
    public static void placeSeedBeanBet(long uid, int hatSort, long beans) {
        instanceGame().placeBet(uid, hatSort, beans);
    }

    /** Number of seed-bean rounds drawn since the start. */
    public static int seedBeanRounds() {
        return instanceGame().rounds();
    }

    private static synchronized SeedBeanGame instanceGame() {
        if (instance == null) {
            throw new IllegalStateException("server not started");
        }
        return instance.game;
    }
}
