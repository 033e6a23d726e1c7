/*
 * Keeps one OkHttp WebSocket to the server for the whole app and reopens it after a failure or
 * when the heartbeat timer expires. connect() opens the socket with a URL carrying the current
 * ticket and uid. SocketListener callbacks set the shared connected flag, start the heartbeat on
 * open and start connectWithRetry on failure. Received binary frames are decoded as UTF-8 and
 * handed to WebSocketGateway, and outgoing frames go through send(). Each heartbeat pings through
 * LotteryMessageSender and may arm a 10 s timer whose expiry also calls connectWithRetry; close()
 * and release() tear down the socket, timers, retry loop and HTTP client.
 */
package com.evdeza.websocket;

import com.evdeza.websocket.gateway.WebSocketGateway;
import com.evdeza.websocket.listener.WebSocketDispatcher;
import com.evdeza.websocket.sender.LotteryMessageSender;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {

    /**
     * Created lazily by getInstance; volatile so the double-checked locking there never hands out
     * a partly built object.
     */
    private static volatile WebSocketClient instance = null;
    //与服务器连接的套接字
    private WebSocket webSocket;
    /**
     * connect() rebuilds this before each fresh connect, and every pass of the retry loop reuses
     * it as is, so retries keep the ticket and uid read at the last connect().
     */
    private Request request;
    private OkHttpClient okHttpClient;
    /**
     * One listener serves every socket this client opens, so callbacks from an older socket also
     * change connected.
     */
    private SocketListener listener;
    //心跳期望回应超时处理句柄
    private Disposable timeoutDisposable;
    //心跳句柄
    private Disposable heartbeatDisposable;
    /**
     * While this is non-null and not disposed, a retry loop is running; connectWithRetry and
     * onHeartbeat read it to tell whether reconnecting is under way.
     */
    private volatile Disposable connectDisposable;
    //网关
    private WebSocketGateway gateway;
    /**
     * Only onOpen sets this true, and close, failure, closing, closed and heartbeat timeout set it
     * false; it is volatile because OkHttp callbacks and the retry loop's io thread use it outside
     * the lock.
     */
    private volatile boolean connected = false;

    private WebSocketClient() {
        // Built from the auth state at first use; connect() replaces it.
        request = new Request.Builder().url(buildUrl()).build();
        listener = new SocketListener();
        gateway = new WebSocketGateway();
    }

    public static WebSocketClient getInstance() {
        if (instance == null) {
            synchronized (WebSocketClient.class) {
                if (instance == null) {
                    instance = new WebSocketClient();
                }
            }
        }
        return instance;
    }

    /**
     * Opens a socket only when not connected and no socket object exists yet; a call while
     * connected just repeats the dispatcher's notifyUnlogin, the same notice onOpen sends.
     */
    public synchronized void connect() {
        if (connected) {//已经连接成功
            WebSocketDispatcher.getInstance().notifyUnlogin();
        } else {
            request = null;
            // The URL is rebuilt here because buildUrl reads the ticket and uid at call time, and
            // these may differ from the values the constructor saw.
            request = new Request.Builder().url(buildUrl()).build();
            if (okHttpClient == null) {
                // Created once and kept until release(); it allows 10 s to connect and 5 s for
                // each read or write.
                okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .build();
            }
            // A non-null socket means one is already open or opening, so a second connect() leaves
            // it alone; the listener's callbacks report the outcome later.
            if (webSocket == null) {
                webSocket = okHttpClient.newWebSocket(request, listener);

            }
        }
    }

    private String buildUrl() {
        Logger.d("websocket--url---" + getWebSocketUrl());
        // Yields the socket address followed by ?ticket=<ticket>&uid=<uid>.
        return getWebSocketUrl() + "?ticket=" + CoreManager2.getCore(IAuthCore.class).getTicket() + "&uid=" + CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    public String getWebSocketUrl() {
       return UriProvider.getServerUrl().replace("https", "wss") + "/ws";
    }


    /**
     * When no socket exists, for example between close() and the next connect, the frame is
     * dropped and no error is raised.
     */
    public synchronized void send(ByteString byteString) {
        WebSocket webSocket;
        synchronized (WebSocketClient.class) {
            webSocket = this.webSocket;
        }
        if (webSocket != null)
            webSocket.send(byteString);

    }

    /**
     * Code 1000 is a normal closure. This also stops the heartbeat and its timeout and clears
     * connected, but it leaves the HTTP client and any retry loop running.
     */
    public synchronized void close() {
        if (this.webSocket != null) {
            this.webSocket.close(1000, null);
            this.webSocket = null;
        }
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
        connected = false;

        cancelHeartbeatTimeout();
    }

    /**
     * Stops a running retry loop and shuts down the OkHttp dispatcher's executor; dropping the
     * client makes the next connect() build a new one. The socket itself stays open, so close() is
     * a separate step.
     */
    public synchronized void release() {
        if (connectDisposable != null) {
            connectDisposable.dispose();
            connectDisposable = null;
        }
        if (okHttpClient != null) {
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient = null;
        }
    }

    /**
     * websocket断开时，自动重连
     */
    private synchronized void connectWithRetry() {
        Logger.t("WebSocketClient").d("websocket断开，重新连接");
        // Failure callbacks and heartbeat timeouts can both land here, and this check stops them
        // from starting parallel retry loops.
        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            Logger.t("WebSocketClient").d("已经开启连接");
            return;
        }
        // Drops the failed socket without closing it, so the loop's close() finds nothing to close
        // on its first pass.
        webSocket = null;
        connectDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Every 5 s while not connected, close() clears the old socket and timers and a
                // new socket opens with the stored request. The loop ends when onOpen sets
                // connected or when the loop is disposed.
                while (true) {
                    if (!connected) {
                        // Each attempt emits -1, which is only logged on the main thread.
                        e.onNext(-1);
                        // release() disposes the loop while holding this same lock, so a disposed
                        // loop returns here instead of going on to use the client that release()
                        // set to null.
                        synchronized (WebSocketClient.this) {
                            if (e.isDisposed()) {
                                return;
                            }
                            close();
                            // The onOpen for this socket sets connected, and the next pass sees
                            // that flag after the 5 s sleep.
                            webSocket = okHttpClient.newWebSocket(request, listener);
                        }
                    } else {
                        break;
                    }
                    // An interrupt means the loop was disposed, so it stops here.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        return;
                    }
                }
                // Reached only after connected was seen true; emitting 1 and completing disposes
                // connectDisposable once delivered, which lets a later retry start.
                e.onNext(1);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == 1) {
                            Logger.d("已经连接");
                        } else if (integer == -1) {
                            Logger.d("连接失败");
                        }
                    }
                });
    }

    //*****************************************处理服务器的消息回调**********************************************
    public class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Setting the flag before the heartbeat starts makes the retry loop stop on its next
            // pass.
            WebSocketClient.this.connected = true;
            Logger.t("WebSocketClient").d("webSocket onOpen");
            startHeartbeat();
            //连接成功
            WebSocketDispatcher.getInstance().notifyUnlogin();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            t.printStackTrace();
            Logger.t("WebSocketClient").d("webSocket onFailure");
            // Clearing connected before connectWithRetry makes the loop's first pass try a new
            // socket right away.
            WebSocketClient.this.connected = false;
            connectWithRetry();
            WebSocketDispatcher.getInstance().notifyPing();
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            // Binary frames are read as UTF-8 text and passed through the gateway's handler chain;
            // text frames, handled below, are only logged.
            String str = bytes.utf8();
            Logger.t("WebSocketClient").d("webSocket onMessage byteString==" + str);
            gateway.send(str);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            //打印收到的消息
            Logger.t("WebSocketClient").d("接收到的消息=" + text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {

            Logger.t("WebSocketClient").d("webSocket onClosed");
            // Only the flag is cleared; this callback starts no retry itself.
            WebSocketClient.this.connected = false;
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            WebSocketClient.this.connected = false;
        }
    }

    //***************************************心跳**********************************
    //开始心跳
    private synchronized void startHeartbeat() {
        // Disposing any earlier interval first keeps a single heartbeat running when onOpen fires
        // again after a reconnect.
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
        // The first ping goes 15 s after opening and then one every 45 s, on RxJava's computation
        // scheduler.
        heartbeatDisposable = Observable.interval(15, 45, TimeUnit.SECONDS).subscribe(this::onHeartbeat);
    }

    private void onHeartbeat(Long aLong) throws Exception {
        LotteryMessageSender.getInstance().sendPing();
        // While a retry loop runs, a missing reply is expected, so no timeout is armed. Otherwise
        // a ping at 15 s arms a timer that calls onHeartbeatTimeout at 25 s unless
        // cancelHeartbeatTimeout runs first.
        if ((connectDisposable != null && !connectDisposable.isDisposed())) {
            cancelHeartbeatTimeout();//如果正在连接就不给他开启心跳超时
        } else {
            startHeartbeatTimeout();//开始心跳超时处理
        }
    }

    //启动/重启心跳超时处理句柄
    private synchronized void startHeartbeatTimeout() {
        // Fires onHeartbeatTimeout once, 10 s later, unless cancelHeartbeatTimeout disposes it
        // first.
        timeoutDisposable = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onHeartbeatTimeout);
    }

    //心跳超时回调
    private void onHeartbeatTimeout(Long aLong) throws Exception {
        Logger.t("WebSocketClient").d("服务器心跳回应超时");
        // The retry loop's close() then stops this heartbeat, and the next onOpen starts a fresh
        // one.
        connected = false;
        //重新链接
        connectWithRetry();
    }

    //取消心跳超时定时器
    public synchronized void cancelHeartbeatTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }
}
