/*
 * Manages room face animations. It loads their list from the init response, unpacks the image
 * pack, sends face results as chat-room messages, and reports received ones. loadFaces parses
 * faceJson into faces, then prepareImages downloads and unzips the pack off the main thread and
 * gives each face its directory. sendFace and sendAllFace build one FaceReceiveInfo per user with
 * a random result index and pass them to send. send also sets showingUntil and feeds the sent
 * message back into onReceiveChatRoomMessages. There, clients are told at once, and the messages
 * reach the public screen after FACE_SHOW_MILLIS.
 */
package com.evdeza.xchat_core.room.face;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.im.custom.bean.FaceAttachment;
import com.evdeza.xchat_core.initial.FaceComponent;
import com.evdeza.xchat_core.initial.InitInfo;
import com.evdeza.xchat_core.initial.InitModel;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * {@link IFaceCore} 的实现。表情配置取自初始化接口（InitModel）的 faceJson：json 为 FaceInfo 数组，
 * 图片包 zipUrl 下载后解压到 files/face/{version}/。
 */
public class FaceCoreImpl extends BaseCore implements IFaceCore {

    private static final String TAG = "FaceCoreImpl";
    /**
     * 表情在麦位上播放的时长；播放完才把结果放进公屏，这段时间里不能再发
     */
    private static final long FACE_SHOW_MILLIS = 3000;
    /**
     * Marker file written only after the pack is fully unpacked; if it exists, the version's
     * directory is reused without downloading.
     */
    private static final String DONE_MARK = ".done";

    /**
     * One generator shared by all sends; it picks each user's result index.
     */
    private final Random random = new Random();
    /**
     * Replaced as a whole and never changed in place, so readers see either the empty list or a
     * complete parsed list.
     */
    private volatile List<FaceInfo> faces = Collections.emptyList();
    /**
     * Keeps a second init request from starting while one is in flight; it is cleared when the
     * callback runs.
     */
    private boolean loading;
    /**
     * Wall-clock time in milliseconds until which a face counts as still showing; 0 means none.
     */
    private long showingUntil;

    public FaceCoreImpl() {
        // Loading starts as soon as the core is created, so the list is often ready before the UI
        // asks for it.
        loadFaces();
    }

    // ------------------------------------------------------------------ 配置

    private void loadFaces() {
        // Calls made during a pending load return at once; they get data only through the load
        // already running.
        if (loading) {
            return;
        }
        loading = true;
        // The flag is cleared first, so every exit path below, including parse errors, allows a
        // later retry.
        InitModel.get().init(false).subscribe((result, throwable) -> {
            loading = false;
            // A thrown error, a null result or a non-success code all lead to no info, and then to
            // the "no face config" exit.
            InitInfo info = throwable == null && result != null && result.isSuccess() ? result.getData() : null;
            FaceComponent component = info == null ? null : info.getFaceJson();
            if (component == null || TextUtils.isEmpty(component.getJson())) {
                Logger.t(TAG).e("没有表情配置");
                return;
            }
            List<FaceInfo> list;
            try {
                list = new Gson().fromJson(component.getJson(), new TypeToken<List<FaceInfo>>() {
                }.getType());
            } catch (RuntimeException e) {
                Logger.t(TAG).e("表情配置解析失败: " + e.getMessage());
                return;
            }
            if (list == null) {
                return;
            }
            // The list is published before images are ready, so faces can be found before their
            // directory is set.
            faces = list;
            // Without a zip address the faces stay loaded but never get a directory.
            prepareImages(list, component);
        });
    }

    /**
     * 图片包下载、解压（已解压过的版本直接用），完成后告诉每个表情图片在哪个目录
     */
    private void prepareImages(List<FaceInfo> list, FaceComponent component) {
        if (TextUtils.isEmpty(component.getZipUrl())) {
            return;
        }
        // One directory per version, so a new version unpacks into a fresh folder and older
        // folders are left as they are.
        File dir = new File(new File(getContext().getFilesDir(), "face"), String.valueOf(component.getVersion()));
        Single.fromCallable(() -> {
            // Runs on an IO thread; a download cut off partway leaves no marker, so the next load
            // tries again.
            if (!new File(dir, DONE_MARK).exists()) {
                download(component.getZipUrl(), dir);
            }
            // The same path is returned whether it was just downloaded or already present.
            return dir.getAbsolutePath();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    for (FaceInfo face : list) {
                        // Directories are set on the main thread after unpacking, and only on the
                        // list parsed by this load.
                        face.setDir(path);
                    }
                }, throwable -> Logger.t(TAG).e("表情资源包下载失败: " + throwable.getMessage()));
    }

    private static void download(String url, File dir) throws IOException {
        // Creating the folder can fail; the error is turned into an IOException and reaches the
        // error log in prepareImages.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The trailing separator matters: for a folder ending in "face/1", a sibling "face/10"
        // does not pass the startsWith test below.
        String root = dir.getCanonicalPath() + File.separator;
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (ZipInputStream zip = new ZipInputStream(response.body().byteStream())) {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    // Entry names can contain subpaths; the file is resolved under dir before the
                    // prefix check.
                    File file = new File(dir, entry.getName());
                    // 压缩包里的路径不能跑到目录外面
                    if (!file.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    // Directory entries are created and skipped; file entries also create any
                    // missing parent folders before copying.
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    copy(zip, file, buffer);
                }
            }
        }
        // The marker is written only after every entry was copied; if it already exists, the
        // failure is only logged.
        if (!new File(dir, DONE_MARK).createNewFile()) {
            Logger.t(TAG).e("cannot mark " + dir);
        }
    }

    private static void copy(InputStream in, File file, byte[] buffer) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            int n;
            // Reads until read returns -1 at the end of the current zip entry; the stream itself
            // is left open for the next entry.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    public FaceInfo findFaceInfoById(int faceId) {
        for (FaceInfo face : faces) {
            if (face.getId() == faceId) {
                return face;
            }
        }
        return null;
    }

    @Override
    public FaceInfo getPlayTogetherFace() {
        for (FaceInfo face : faces) {
            if (face.isPlayTogether()) {
                return face;
            }
        }
        // When no play-together face exists, a reload is started and this call still returns null;
        // a later call can find it.
        loadFaces();
        return null;
    }

    @Override
    public List<FaceInfo> getFaceInfos() {
        // An empty list starts a reload but is still returned now; callers have to ask again
        // later.
        if (faces.isEmpty()) {
            loadFaces();
        }
        return faces;
    }

    // ------------------------------------------------------------------ 发送与接收

    @Override
    public void sendFace(FaceInfo faceInfo) {
        if (faceInfo == null) {
            return;
        }
        UserInfo me = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        // A missing cached user sends an empty nickname rather than skipping the send.
        send(Collections.singletonList(receiveInfo(faceInfo,
                CoreManager2.getCore(IAuthCore.class).getCurrentUid(), me == null ? "" : me.getNick())));
    }

    /**
     * uid 发出 faceInfo 的一次结果（随机的结果序号）
     */
    private FaceReceiveInfo receiveInfo(FaceInfo faceInfo, long uid, String nick) {
        FaceReceiveInfo info = new FaceReceiveInfo();
        info.setUid(uid);
        info.setNick(nick);
        info.setFaceId(faceInfo.getId());
        // Math.max keeps the bound at least 1: a resultCount of 0 gives nextInt(1), always 0,
        // while 6 gives an index from 0 to 5.
        info.setResultIndexes(Collections.singletonList(random.nextInt(Math.max(faceInfo.getResultCount(), 1))));
        return info;
    }

    @Override
    public boolean isShowingFace() {
        // For example, a send at time t makes this true until t + 3000 ms, unless the send fails
        // and resets it to 0.
        return System.currentTimeMillis() < showingUntil;
    }

    @Override
    public void sendAllFace(FaceInfo faceInfo) {
        // Quits early without a room; send checks the room again, since it can also be reached
        // from sendFace.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (faceInfo == null || roomInfo == null) {
            return;
        }
        List<FaceReceiveInfo> infos = new ArrayList<>();
        // Walks every mic seat; empty seats and seats without a user id are skipped, and each
        // remaining seat gets its own random result.
        SparseArray<RoomQueueInfo> queue = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < queue.size(); i++) {
            RoomQueueInfo queueInfo = queue.valueAt(i);
            if (queueInfo == null || queueInfo.userInfoBean == null || TextUtils.isEmpty(queueInfo.userInfoBean.userId)) {
                continue;
            }
            infos.add(receiveInfo(faceInfo, Long.parseLong(queueInfo.userInfoBean.userId), queueInfo.userInfoBean.nickName));
        }
        // With no one on a mic, nothing is sent and showingUntil is left unchanged.
        if (infos.isEmpty()) {
            return;
        }
        send(infos);
    }

    /**
     * 把这些人的表情结果作为一条表情消息发到当前房间
     */
    private void send(List<FaceReceiveInfo> infos) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        FaceAttachment attachment = new FaceAttachment(9, 91);
        attachment.setUid(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        attachment.setFaceReceiveInfos(infos);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(
                String.valueOf(roomInfo.getRoomId()), attachment);
        // Set before sending so a second tap is blocked at once instead of after the network round
        // trip.
        showingUntil = System.currentTimeMillis() + FACE_SHOW_MILLIS;
        IMNetEaseManager.get().sendChatRoomMessage(message, false)
                .subscribe((sent, throwable) -> {
                    if (throwable != null) {
                        Logger.t(TAG).e("表情发送失败: " + throwable.getMessage());
                        // A failed send clears the block so the user can try again right away.
                        showingUntil = 0;
                        return;
                    }
                    // 聊天室不会把自己发的消息再发回来，自己这边直接显示
                    onReceiveChatRoomMessages(Collections.singletonList(sent));
                });
    }

    @Override
    public void onReceiveChatRoomMessages(List<ChatRoomMessage> messages) {
        if (messages == null) {
            return;
        }
        List<FaceReceiveInfo> received = new ArrayList<>();
        List<ChatRoomMessage> faceMessages = new ArrayList<>();
        for (ChatRoomMessage message : messages) {
            // Only messages that carry face data count; a face message with an empty list is
            // dropped entirely.
            if (message != null && message.getAttachment() instanceof FaceAttachment) {
                List<FaceReceiveInfo> infos = ((FaceAttachment) message.getAttachment()).getFaceReceiveInfos();
                if (infos != null && !infos.isEmpty()) {
                    received.addAll(infos);
                    faceMessages.add(message);
                }
            }
        }
        if (received.isEmpty()) {
            return;
        }
        // All faces from one batch go to clients in a single event, in message order.
        notifyClients(IFaceCoreClient.class, "onReceiveFace", received);
        // 麦位上的动画播完后结果才出现在公屏
        Single.timer(FACE_SHOW_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    // Each face message is added to the public screen separately, in the order it
                    // arrived, on the main thread.
                    for (ChatRoomMessage message : faceMessages) {
                        IMNetEaseManager.get().addMessages(message);
                    }
                });
    }
}
