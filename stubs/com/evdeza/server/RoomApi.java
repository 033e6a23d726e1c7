/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * rooms, mics, online users, managers, room black lists, home lists, tags and search, charm, PK and room
 * contribution lists. Paths and parameters as declared in xchat_core/api/RequestService,
 * room/model/RoomSettingModel, room/model/RoomContributeListModel, home/HomeCoreImpl, home/model/MainModel,
 * recommend/RecommendModel and market/model/SearchModel.
 */
package com.evdeza.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class RoomApi {

    private static final long PK_DEFAULT_MINUTES = 30;

    private RoomApi() {
    }

    static void register(Map<String, ApiServer.Handler> r) {
        // room/open, room/close, room/get, userroom/get: xchat_core/room/RoomCoreImpl
        r.put("room/open", RoomApi::open);
        r.put("room/close", RoomApi::close);
        r.put("room/get", RoomApi::get);
        r.put("userroom/get", RoomApi::userRoom);
        r.put("room/boxSwitch", RoomApi::boxSwitch);
        r.put("room/reportRecommend", RoomApi::reportRecommend);
        r.put("room/update", RoomApi::update);
        r.put("room/updateByAdmin", RoomApi::update);
        r.put("room/update/coverUrl", RoomApi::updateCover);
        r.put("room/updateRoomNotice", RoomApi::updateNotice);
        r.put("userroom/in", RoomApi::enter);
        r.put("userroom/out", RoomApi::leave);
        r.put("room/getOnlineUsers", RoomApi::onlineUsers);
        r.put("room/manager/list", RoomApi::managers);
        r.put("room/setManager", RoomApi::setManager);
        r.put("room/delManager", RoomApi::delManager);
        r.put("room/setRoomMic", RoomApi::setRoomMic);
        r.put("room/getMics", RoomApi::getMics);
        r.put("room/upMic", RoomApi::upMic);
        r.put("room/downMic", RoomApi::downMic);
        r.put("room/setMicInfo", RoomApi::setMicInfo);
        r.put("room/polling", RoomApi::polling);
        r.put("api/roomblack/add", RoomApi::blackAdd);
        r.put("api/roomblack/delete", RoomApi::blackDelete);
        r.put("api/roomblack/page", RoomApi::blackPage);
        r.put("room/RoomRecommend", RoomApi::recommend);
        r.put("home/getConfig", RoomApi::homeConfig);
        r.put("home/v2/homeV2", RoomApi::homeV2);
        r.put("home/v2/hotindex", RoomApi::hotIndex);
        r.put("home/getLabelRoom", RoomApi::labelRooms);
        r.put("home/v2/tagindex", RoomApi::labelRooms);
        r.put("home/getV2", RoomApi::labelRooms);
        r.put("room/tag/all", RoomApi::tags);
        r.put("room/tag/top", RoomApi::tags);
        r.put("search/room", RoomApi::searchUsers);
        r.put("room/charmList", RoomApi::charmList);
        r.put("room/charm", RoomApi::charmConfig);
        r.put("room/charm/switch", RoomApi::charmSwitch);
        r.put("room/findPkSwitch", RoomApi::pkSwitch);
        r.put("room/findPkData", RoomApi::pkData);
        r.put("room/roomOwnerPkSubscribe", RoomApi::pkSubscribe);
        r.put("room/roomOwnerCancelOrder", RoomApi::pkCancel);
        r.put("room/roomOwnerSetPkSwitch", RoomApi::pkToggle);
        r.put("room/roomOwnerInfinitePkSwitchPk", RoomApi::pkInfinite);
        r.put("room/rankings/summary", RoomApi::rankingSummary);
        r.put("room/rankings", RoomApi::rankings);
        r.put("room/sendRoomTextMsg", RoomApi::sendText);
    }

    // ------------------------------------------------------------------ helpers

    private static ServerState.Room managed(ApiRequest r, ServerState.Room room) {
        ServerState.User me = r.caller();
        if (!room.canManage(me.uid)) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只有房主或管理员可以操作");
        }
        return room;
    }

    private static ServerState.Room ownRoom(ApiRequest r) {
        ServerState.User me = r.caller();
        ServerState.Room room = r.state.rooms.get(me.uid);
        if (room == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "你还没有房间");
        }
        return room;
    }

    static List<Map<String, Object>> micsJson(ServerState s, ServerState.Room room, long viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ServerState.Mic m : room.mics.values()) {
            ServerState.User u = m.uid == 0 ? null : s.users.get(m.uid);
            out.add(Json.obj("position", m.position, "posState", m.posState, "micState", m.micState,
                    "roomId", room.roomId, "user", u == null ? null : s.userJson(u, viewer)));
        }
        return out;
    }

    /** Leaves whatever room the user is in: off the mic and out of the online list. */
    static void leaveRoom(ServerState s, ServerState.User u) {
        ServerState.Room old = u.inRoom == 0 ? null : s.rooms.get(u.inRoom);
        if (old != null) {
            old.online.remove(u.uid);
            ServerState.Mic m = old.micOf(u.uid);
            if (m != null) {
                m.uid = 0;
            }
        }
        u.inRoom = 0;
    }

    private static List<ServerState.Room> openRooms(ServerState s) {
        List<ServerState.Room> list = new ArrayList<>();
        for (ServerState.Room room : s.rooms.values()) {
            if (room.valid) {
                list.add(room);
            }
        }
        list.sort(Comparator.comparingInt((ServerState.Room x) -> -x.isRecom)
                .thenComparingInt(x -> -x.online.size()).thenComparingLong(x -> -x.createTime));
        return list;
    }

    // ------------------------------------------------------------------ rooms

    /** Code of room/open when the caller's room is open already (RoomCoreImpl.CODE_ROOM_ALREADY_OPENED). */
    static final int CODE_ROOM_ALREADY_OPENED = 1500;

    /**
     * room/open: opens the caller's room (creating it the first time, reopening it after room/close) as room
     * type "type". When it is open already the answer is code 1500 with that room as data.
     */
    static Object open(ApiRequest r) {
        ServerState.User me = r.caller();
        ServerState.Room existing = r.state.rooms.get(me.uid);
        if (existing != null && existing.valid) {
            return new ApiServer.Result(CODE_ROOM_ALREADY_OPENED, "你的房间已经开启", r.state.roomJson(existing, me.uid));
        }
        ServerState.Room room = r.state.openRoom(me, r.str("title"));
        room.type = r.integer("type", room.type);
        if (r.has("roomDesc")) {
            room.roomDesc = r.str("roomDesc");
        }
        if (r.has("roomPwd")) {
            room.roomPwd = r.str("roomPwd");
        }
        if (r.has("backPic")) {
            room.backPic = r.str("backPic");
        }
        return r.state.roomJson(room, me.uid);
    }

    /**
     * room/close (uid: the caller): closes the caller's room. Everyone in it is out (off the mics too); it stays
     * out of the lists until room/open opens it again.
     */
    static Object close(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = r.caller();
        if (r.has("uid") && r.lng("uid", 0) != me.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只能关闭自己的房间");
        }
        ServerState.Room room = ownRoom(r);
        for (Long uid : new ArrayList<>(room.online)) {
            ServerState.User u = s.users.get(uid);
            if (u != null && u.inRoom == room.uid) {
                leaveRoom(s, u);
            }
        }
        room.online.clear();
        for (ServerState.Mic m : room.mics.values()) {
            m.uid = 0;
        }
        room.valid = false;
        return "房间已关闭";
    }

    /** userroom/get: the room user uid is in now; data null when he is in none. */
    static Object userRoom(ApiRequest r) {
        ServerState.User u = r.user("uid");
        ServerState.Room room = u.inRoom == 0 ? null : r.state.rooms.get(u.inRoom);
        return room == null ? null : r.state.roomJson(room, r.viewerUid());
    }

    /** room/boxSwitch: BoxInfo, the egg entries (gold egg picture, diamond egg animation) and game switches of a room. */
    static Object boxSwitch(ApiRequest r) {
        ServerState.Room room = r.state.room(r.needLong("roomUid"));
        String web = r.state.assetBase;
        return Json.obj("goldSwitch", room.goldBox, "gold", room.goldBox ? web + "box/gold_egg.gif" : null,
                "diamondSwitch", room.diamondBox, "diamond", room.diamondBox ? web + "box/diamond_egg.svga" : null,
                "hatGameBol", room.hatGame, "hatSealGift", room.hatSealGift);
    }

    /** room/reportRecommend: user uid entered roomUid from a recommendation slot (type 1 list, 2 room page). */
    static Object reportRecommend(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = s.room(r.needLong("roomUid"));
        s.user(r.needLong("uid"));
        int type = r.integer("type", 0);
        if (type != 1 && type != 2) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "type 只能是1或2");
        }
        room.recommendEntries.put(type, room.recommendEntries.getOrDefault(type, 0) + 1);
        return "上报成功";
    }

    /** room/get: the room owned by uid (valid false until he opens it); data null when there is no such user. */
    static Object get(ApiRequest r) {
        ServerState.User owner = r.state.users.get(r.needLong("uid"));
        ServerState.Room room = owner == null ? null : r.state.roomOf(owner);
        if (room != null) {
            pkTick(room);
        }
        return room == null ? null : r.state.roomJson(room, r.viewerUid());
    }

    /** room/update (the owner's own room) and room/updateByAdmin (roomUid, owner or manager). */
    static Object update(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room;
        if ("room/updateByAdmin".equals(r.path)) {
            room = managed(r, s.room(r.needLong("roomUid")));
        } else {
            room = ownRoom(r);
        }
        if (r.has("title")) {
            String title = r.str("title").trim();
            if (title.isEmpty() || title.length() > 15) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "房间名长度为1到15个字");
            }
            room.title = title;
        }
        if (r.str("roomDesc") != null) {
            room.roomDesc = r.str("roomDesc");
        }
        if (r.str("roomPwd") != null) {
            room.roomPwd = r.str("roomPwd");
        }
        if (r.has("tagId")) {
            int tagId = r.integer("tagId", room.tagId);
            Map<String, Object> tag = null;
            for (Map<String, Object> t : s.tags) {
                if (((Integer) t.get("id")) == tagId) {
                    tag = t;
                }
            }
            if (tag == null) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "标签不存在");
            }
            room.tagId = tagId;
            room.roomTag = r.str("roomTag", (String) tag.get("name"));
            room.tagPict = (String) tag.get("pict");
        }
        if (r.has("hasAnimationEffect")) {
            room.hasAnimationEffect = r.bool("hasAnimationEffect", true);
        }
        if (r.has("audioQuality")) {
            room.audioQuality = r.integer("audioQuality", room.audioQuality);
        }
        return s.roomJson(room, r.viewerUid());
    }

    static Object updateCover(ApiRequest r) {
        ServerState.Room room = managed(r, r.state.room(r.needLong("roomUid")));
        room.coverUrl = r.need("coverUrl");
        return "修改成功";
    }

    /** room/updateRoomNotice: the notice travels as "homeowner", at most 300 characters. */
    static Object updateNotice(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = r.lng("roomUid", 0) > 0 ? s.room(r.needLong("roomUid")) : s.roomById(r.needLong("roomId"));
        if (room == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "房间不存在");
        }
        managed(r, room);
        String notice = r.str("homeowner", "");
        if (notice.length() > 300) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "公告最多300字");
        }
        room.notice = notice;
        return "修改成功";
    }

    /**
     * userroom/in: the caller enters roomUid (and leaves any other room). A locked room needs its password in
     * "pwd", except for the owner and the managers. The owner entering his own room opens it
     * (RoomFragmentPresenter.openRoom: uid = roomUid = the caller).
     */
    static Object enter(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = r.caller();
        long roomUid = r.needLong("roomUid");
        ServerState.Room room = roomUid == me.uid ? s.openRoom(me, null) : s.room(roomUid);
        if (!room.valid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "房间已关闭");
        }
        if (room.blacklist.containsKey(me.uid)) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "你已被拉入该房间黑名单");
        }
        if (room.roomPwd != null && !room.roomPwd.isEmpty() && !room.canManage(me.uid) && me.inRoom != room.uid
                && !room.roomPwd.equals(r.str("pwd", ""))) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, r.has("pwd") ? "房间密码错误" : "请输入房间密码");
        }
        if (me.inRoom != room.uid) {
            leaveRoom(s, me);
        }
        room.online.add(me.uid);
        me.inRoom = room.uid;
        return s.roomJson(room, me.uid);
    }

    /**
     * userroom/out: the caller leaves the room whose roomId he names (AvRoomModel); a late request for a room he
     * has left already does not take him out of the one he entered since.
     */
    static Object leave(ApiRequest r) {
        ServerState.User me = r.caller();
        ServerState.Room room = r.state.roomById(r.needLong("roomId"));
        if (room != null && room.uid == me.inRoom) {
            leaveRoom(r.state, me);
        }
        return "已退出房间";
    }

    /**
     * OnlineChatMember list: owner first, then managers, then the others in order of arrival. charmLevel and
     * expirLevel are the pictures of the charm and wealth levels.
     */
    static Object onlineUsers(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = s.room(r.needLong("roomUid"));
        List<Long> order = new ArrayList<>(room.online);
        order.sort(Comparator.comparingInt((Long uid) -> uid == room.uid ? 0 : room.managers.contains(uid) ? 1 : 2));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Long uid : order) {
            ServerState.User u = s.users.get(uid);
            if (u == null) {
                continue;
            }
            Map<String, Object> level = s.levelVo(u);
            out.add(Json.obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "gender", u.gender,
                    "isOwner", uid == room.uid, "isAdmin", room.managers.contains(uid), "isOnMic", room.micOf(uid) != null,
                    "charmLevel", level.get("charmUrl"), "expirLevel", level.get("experUrl"),
                    "userLevelVo", level, "nobleUsers", null));
        }
        return Json.page(out, r.integer("page", 1), r.integer("pageSize", 0));
    }

    // ------------------------------------------------------------------ managers

    static Object managers(ApiRequest r) {
        ServerState.Room room = r.state.room(r.needLong("roomUid"));
        return r.state.usersJson(room.managers, r.viewerUid());
    }

    static Object setManager(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = r.caller();
        ServerState.Room room = s.room(r.needLong("roomUid"));
        if (room.uid != me.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只有房主可以设置管理员");
        }
        ServerState.User target = r.user("target");
        if (target.uid == room.uid) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "房主不能设为管理员");
        }
        room.managers.add(target.uid);
        return "设置成功";
    }

    static Object delManager(ApiRequest r) {
        ServerState.User me = r.caller();
        ServerState.Room room = r.state.room(r.needLong("roomUid"));
        long target = r.needLong("target");
        if (room.uid != me.uid && target != me.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只有房主可以移除管理员");
        }
        if (!room.managers.remove(target)) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "该用户不是管理员");
        }
        return "移除成功";
    }

    /**
     * room/setRoomMic (targetUid, type): records the member's room role as the owner or a manager gives it. The
     * member card sends LIMITED with the black list, MANAGER and TEMPORARY with setting and removing a manager.
     */
    static Object setRoomMic(ApiRequest r) {
        ServerState.Room room = managed(r, r.state.room(r.needLong("roomUid")));
        ServerState.User target = r.user("targetUid");
        String type = r.need("type");
        room.roles.put(target.uid, type);
        return Json.obj("roomUid", room.uid, "targetUid", target.uid, "type", type);
    }

    // ------------------------------------------------------------------ mics

    static Object getMics(ApiRequest r) {
        ServerState.Room room = r.state.room(r.needLong("roomUid"));
        return micsJson(r.state, room, r.viewerUid());
    }

    /** room/upMic: the caller puts targetUid on seat index (himself, or anyone when owner or manager). */
    static Object upMic(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = r.caller();
        ServerState.Room room = s.room(r.needLong("roomUid"));
        ServerState.User target = r.has("targetUid") ? r.user("targetUid") : me;
        int index = r.integer("index", Integer.MIN_VALUE);
        ServerState.Mic mic = room.mics.get(index);
        if (mic == null) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "麦位不存在");
        }
        boolean manager = room.canManage(me.uid);
        if (target.uid != me.uid && !manager) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只有房主或管理员可以抱人上麦");
        }
        if (index == ServerState.MIC_FIRST && target.uid != room.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "房主麦位只有房主可以上");
        }
        if (room.blacklist.containsKey(target.uid)) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "该用户在房间黑名单中");
        }
        if (mic.posState == 1 && !manager) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "该麦位已被锁");
        }
        if (mic.uid != 0 && mic.uid != target.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "该麦位已有人");
        }
        ServerState.Mic old = room.micOf(target.uid);
        if (old != null) {
            old.uid = 0;
        }
        mic.uid = target.uid;
        if (target.inRoom != room.uid) {
            leaveRoom(s, target);
            target.inRoom = room.uid;
        }
        room.online.add(target.uid);
        pushMicChange(s, room, me.uid, 381, index);
        return micsJson(s, room, me.uid);
    }

    /** The mic change notice (first 38: 381 up, 382 down, 383 locked or muted) the server pushes to the room, with the seats after it. */
    private static void pushMicChange(ServerState s, ServerState.Room room, long fromUid, int second, int position) {
        MiscApi.pushEvent(s, room, fromUid, 38, second,
                Json.parse(Json.toJson(Json.obj("micPosition", position, "list", micsJson(s, room, fromUid)))));
    }

    /** room/downMic: the caller takes targetUid off the mic (himself, or others when owner or manager). */
    static Object downMic(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = r.caller();
        ServerState.Room room = s.room(r.needLong("roomUid"));
        long target = r.lng("targetUid", me.uid);
        if (target != me.uid) {
            if (!room.canManage(me.uid)) {
                throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只有房主或管理员可以抱人下麦");
            }
            if (target == room.uid) {
                throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "不能让房主下麦");
            }
        }
        ServerState.Mic mic = room.micOf(target);
        if (mic != null) {
            mic.uid = 0;
            pushMicChange(s, room, me.uid, 382, mic.position);
        }
        return micsJson(s, room, me.uid);
    }

    /** room/setMicInfo: type "posState" (1 locked) or "micState" (1 muted) of seat index. */
    static Object setMicInfo(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = managed(r, s.room(r.needLong("roomUid")));
        ServerState.Mic mic = room.mics.get(r.integer("index", Integer.MIN_VALUE));
        if (mic == null) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "麦位不存在");
        }
        int value = r.integer("value", 0);
        if (value != 0 && value != 1) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "value 只能是0或1");
        }
        String type = r.need("type");
        if ("posState".equals(type)) {
            mic.posState = value;
        } else if ("micState".equals(type)) {
            mic.micState = value;
        } else {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "type 只能是 posState 或 micState");
        }
        pushMicChange(s, room, r.caller().uid, 383, mic.position);
        return micsJson(s, room, r.viewerUid());
    }

    /** PollingMicsResponse: the online count, with the seats. */
    static Object polling(ApiRequest r) {
        ServerState.Room room = r.state.room(r.needLong("roomUid"));
        return Json.obj("onlineNum", room.online.size(), "roomUid", room.uid, "micList", micsJson(r.state, room, r.viewerUid()));
    }

    // ------------------------------------------------------------------ room black list

    static Object blackAdd(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = r.caller();
        ServerState.Room room = managed(r, s.room(r.needLong("roomUid")));
        ServerState.User target = r.user("uid");
        if (target.uid == room.uid || target.uid == me.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "不能拉黑房主或自己");
        }
        if (room.managers.contains(target.uid) && me.uid != room.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "管理员不能拉黑管理员");
        }
        room.blacklist.put(target.uid, System.currentTimeMillis());
        room.managers.remove(target.uid);
        ServerState.Mic mic = room.micOf(target.uid);
        if (target.inRoom == room.uid) {
            leaveRoom(s, target);
        }
        if (mic != null) {
            pushMicChange(s, room, me.uid, 382, mic.position);
        }
        return "已拉入黑名单";
    }

    static Object blackDelete(ApiRequest r) {
        ServerState.Room room = managed(r, r.state.room(r.needLong("roomUid")));
        if (room.blacklist.remove(r.needLong("uid")) == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "该用户不在黑名单中");
        }
        return "已移出黑名单";
    }

    /** RoomBlackResponse: {list:[RoomBlackBean], total}. */
    static Object blackPage(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = managed(r, s.room(r.needLong("roomUid")));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<Long, Long> e : room.blacklist.entrySet()) {
            ServerState.User u = s.users.get(e.getKey());
            if (u != null) {
                all.add(Json.obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "gender", u.gender,
                        "papaNo", u.papaNo, "roomUid", room.uid, "createTime", e.getValue()));
            }
        }
        return Json.obj("list", Json.page(all, r.integer("page", 1), r.integer("pageSize", 0)), "total", all.size(),
                "page", r.integer("page", 1));
    }

    // ------------------------------------------------------------------ home lists, tags, search

    static Object recommend(ApiRequest r) {
        List<ServerState.Room> rooms = openRooms(r.state);
        return r.state.roomsJson(rooms.subList(0, Math.min(10, rooms.size())), r.viewerUid());
    }

    /** RoomIndex: banners, ranking entries, rooms of followed users, the day's recommendation, labels. */
    static Object homeConfig(ApiRequest r) {
        ServerState s = r.state;
        long viewer = r.viewerUid();
        String web = s.assetBase;
        List<Map<String, Object>> banners = MiscApi.banners(r);
        List<Map<String, Object>> rankings = new ArrayList<>();
        rankings.add(Json.obj("id", 1, "name", "魅力榜", "iconUrl", web + "rank/charm.png", "skipType", 3, "skipUri", r.webBase() + "rank/charm.html"));
        rankings.add(Json.obj("id", 2, "name", "财富榜", "iconUrl", web + "rank/wealth.png", "skipType", 3, "skipUri", r.webBase() + "rank/wealth.html"));
        List<ServerState.Room> open = openRooms(s);
        List<Map<String, Object>> labels = new ArrayList<>();
        for (Map<String, Object> t : s.tags) {
            labels.add(Json.obj("id", t.get("id"), "name", t.get("name"), "iconUrl", t.get("pict")));
        }
        return Json.obj("banners", banners, "rankings", rankings,
                "followInRoom", Json.obj("title", "关注的人在房间", "icon", web + "icon/follow.png", "follows", followsInRooms(s, viewer)),
                "dayRecommend", Json.obj("title", "每日推荐", "icon", web + "icon/recommend.png", "tagId", 0,
                        "roomList", s.roomsJson(open.subList(0, Math.min(6, open.size())), viewer)),
                "labels", labels);
    }

    /** FollowInfo {userId, nickName, headUrl} of each user the viewer follows who is in an open room now. */
    private static List<Map<String, Object>> followsInRooms(ServerState s, long viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        ServerState.User me = viewer == 0 ? null : s.users.get(viewer);
        if (me == null) {
            return out;
        }
        for (Long uid : me.following) {
            ServerState.User u = s.users.get(uid);
            ServerState.Room room = u == null || u.inRoom == 0 ? null : s.rooms.get(u.inRoom);
            if (room != null && room.valid) {
                out.add(Json.obj("userId", u.uid, "nickName", u.nick, "headUrl", u.avatar));
            }
        }
        return out;
    }

    /** A HomeInfo section of home/v2/homeV2; data is a list whose items depend on type. */
    private static Map<String, Object> homeSection(int type, String title, String icon, Object tagId, Object data) {
        return Json.obj("type", type, "title", title, "icon", icon, "tagId", tagId == null ? null : String.valueOf(tagId), "data", data);
    }

    /**
     * home/v2/homeV2: the home page sections (HomeInfo) in display order. 1 the top banner ({bannerList}),
     * 8 top messages (big treasure-box prizes and seed-bean kings, newest first), 2 recommended rooms, 4 the
     * room tags (the app then loads home/v2/hotindex below them), 5 per tag with open rooms, up to four of
     * them, 6 the other banners. Sections without content are left out.
     */
    static Object homeV2(ApiRequest r) {
        ServerState s = r.state;
        long viewer = r.viewerUid();
        String web = s.assetBase;
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> top = new ArrayList<>();
        top.add(Json.obj("bannerList", MiscApi.banners(r)));
        out.add(homeSection(1, "", null, null, top));
        List<Map<String, Object>> messages = topMessages(s, viewer);
        if (!messages.isEmpty()) {
            out.add(homeSection(8, "啪啪头条", web + "icon/headline.png", null, messages));
        }
        List<ServerState.Room> open = openRooms(s);
        if (!open.isEmpty()) {
            out.add(homeSection(2, "热门推荐", web + "icon/recommend.png", null, s.roomsJson(open.subList(0, Math.min(6, open.size())), viewer)));
        }
        out.add(homeSection(4, "分类", web + "icon/category.png", null, Json.list(s.tags)));
        int sections = 0;
        for (Map<String, Object> tag : s.tags) {
            List<ServerState.Room> rooms = new ArrayList<>();
            for (ServerState.Room room : open) {
                if (room.tagId == (Integer) tag.get("id") && rooms.size() < 4) {
                    rooms.add(room);
                }
            }
            if (!rooms.isEmpty() && sections < 4) {
                out.add(homeSection(5, (String) tag.get("name"), (String) tag.get("pict"), tag.get("id"), s.roomsJson(rooms, viewer)));
                sections++;
            }
        }
        List<Map<String, Object>> other = new ArrayList<>();
        other.add(Json.obj("bannerId", 2, "bannerName", "排行榜", "bannerPic", web + "banner/2.png", "skipType", 3, "skipUri", r.webBase() + "rankings.html"));
        other.add(Json.obj("bannerId", 3, "bannerName", "贵族中心", "bannerPic", web + "banner/3.png", "skipType", 3, "skipUri", r.webBase() + "modules/noble/intro.html"));
        out.add(homeSection(6, "活动", null, null, other));
        return out;
    }

    /** TopMessage {title, img, tipType}: tipType 1 about the viewer, 2 about others; at most six, newest first. */
    private static List<Map<String, Object>> topMessages(ServerState s, long viewer) {
        List<Object[]> events = new ArrayList<>();
        for (ServerState.User u : s.users.values()) {
            for (Map<String, Object> d : u.boxDraws) {
                if (d.get("prizeLevel") instanceof Integer && (Integer) d.get("prizeLevel") >= 3) {
                    events.add(new Object[]{d.get("time"), "恭喜 " + displayName(u.nick, u.papaNo) + " 砸蛋获得 " + d.get("prizeName"), d.get("prizeImgUrl"), u.uid});
                }
            }
        }
        for (Map<String, Object> d : s.hatDraws) {
            if (d.get("kingUid") != null) {
                events.add(new Object[]{d.get("time"), displayName((String) d.get("kingNick"), (Long) d.get("kingPapaNo")) + " 成为第" + d.get("round") + "轮种豆之王，赢得 " + d.get("kingPods") + " 豆荚",
                        s.assetBase + "hat/king.png", d.get("kingUid")});
            }
        }
        events.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < events.size() && i < 6; i++) {
            Object[] e = events.get(i);
            out.add(Json.obj("title", e[1], "img", e[2], "tipType", ((Long) e[3]) == viewer ? 1 : 2));
        }
        return out;
    }

    private static String displayName(String nick, long papaNo) {
        return nick == null || nick.isEmpty() ? "用户" + papaNo : nick;
    }

    /** home/v2/hotindex: HotInfo {listRoom}, the open rooms busiest first, paged by pageNum / pageSize. */
    static Object hotIndex(ApiRequest r) {
        ServerState s = r.state;
        List<Map<String, Object>> all = s.roomsJson(openRooms(s), r.viewerUid());
        return Json.obj("listRoom", Json.page(all, r.integer("pageNum", r.integer("page", 1)), r.integer("pageSize", 0)));
    }

    /** Rooms of a label (labelId / tagId; none or 0: all), busiest first, paged. */
    static Object labelRooms(ApiRequest r) {
        ServerState s = r.state;
        long tag = r.lng("labelId", r.lng("tagId", 0));
        List<ServerState.Room> list = new ArrayList<>();
        for (ServerState.Room room : openRooms(s)) {
            if (tag == 0 || room.tagId == tag) {
                list.add(room);
            }
        }
        int page = r.integer("page", r.integer("pageNum", 1));
        return Json.page(s.roomsJson(list, r.viewerUid()), page, r.integer("pageSize", 0));
    }

    static Object tags(ApiRequest r) {
        return Json.list(r.state.tags);
    }

    /** search/room: users whose nick contains key, or whose papaNo / uid is key (List of UserInfo). */
    static Object searchUsers(ApiRequest r) {
        ServerState s = r.state;
        String key = r.str("key", "").trim();
        if (key.isEmpty()) {
            return new ArrayList<>();
        }
        List<Long> hits = new ArrayList<>();
        for (ServerState.User u : s.users.values()) {
            if ((u.nick != null && u.nick.contains(key)) || key.equals(String.valueOf(u.papaNo)) || key.equals(String.valueOf(u.uid))) {
                hits.add(u.uid);
            }
        }
        return Json.page(s.usersJson(hits, r.viewerUid()), r.integer("pageNo", 1), r.integer("pageSize", 0));
    }

    // ------------------------------------------------------------------ charm

    /** RoomCharmResponse per seated user: charm received in this room; the top one wears the crown. */
    static Object charmList(ApiRequest r) {
        ServerState.Room room = r.state.room(r.needLong("roomUid"));
        long top = 0;
        long best = 0;
        for (ServerState.Mic m : room.mics.values()) {
            long c = room.charm.getOrDefault(m.uid, 0L);
            if (m.uid != 0 && c > best) {
                best = c;
                top = m.uid;
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (ServerState.Mic m : room.mics.values()) {
            if (m.uid != 0) {
                out.add(Json.obj("uid", m.uid, "position", m.position, "charisma", room.charm.getOrDefault(m.uid, 0L),
                        "crownUrl", m.uid == top ? r.state.assetBase + "charm/crown.png" : null));
            }
        }
        return out;
    }

    /** CharmValueBean: the grade table of mic charm and whether the room shows it. */
    static Object charmConfig(ApiRequest r) {
        ServerState.Room room = r.state.room(r.needLong("roomUid"));
        String web = r.state.assetBase;
        List<Map<String, Object>> grades = new ArrayList<>();
        String[][] g = {{"青铜", "0-999"}, {"白银", "1000-9999"}, {"黄金", "10000+"}};
        for (int i = 0; i < g.length; i++) {
            grades.add(Json.obj("name", g[i][0], "range", g[i][1], "manPicUrl", web + "charm/m" + i + ".png", "femalePicUrl", web + "charm/f" + i + ".png"));
        }
        // Field names as CharmValueBean reads them: "explain" is the description text, "desc" the grade list,
        // status 2 means the switch is on, createAt (seconds) is when it was last turned on.
        return Json.obj("status", room.isCharm ? 2 : 1, "explain", "开启后，麦上用户收到礼物时显示魅力值", "desc", grades,
                "macLogo", web + "charm/logo.png", "switchState", room.isCharm ? 1 : 0, "switchId", String.valueOf(room.uid),
                "createAt", room.isCharm ? room.charmSince / 1000 : 0);
    }

    /** room/charm/switch (CharmValueSettigModel): the owner or a manager flips the room's mic charm switch. */
    static Object charmSwitch(ApiRequest r) {
        ServerState.Room room = managed(r, r.state.room(r.needLong("roomUid")));
        room.isCharm = !room.isCharm;
        if (room.isCharm) {
            room.charmSince = System.currentTimeMillis();
        } else {
            room.charm.clear();
        }
        return Json.obj("switchState", room.isCharm ? 1 : 0, "message", room.isCharm ? "麦上魅力值已开启" : "麦上魅力值已关闭");
    }

    // ------------------------------------------------------------------ PK

    /** Moves the PK state on with the clock: running makes a PK room (pkSwitch 2), ended makes it normal. */
    static int pkTick(ServerState.Room room) {
        long now = System.currentTimeMillis();
        int states;
        if (room.pkStart == 0) {
            states = 0;
        } else if (now < room.pkStart) {
            states = 1;
        } else if (now < room.pkEnd) {
            states = 2;
        } else {
            states = 3;
        }
        if (states == 2) {
            room.pkSwitch = 2;
        } else if (room.pkSwitch == 2) {
            room.pkSwitch = 1;
            room.infinitePkSwitch = false;
        }
        return states;
    }

    /** FindPkSwitchBean: states 0 none, 1 booked, 2 running, 3 ended. */
    static Object pkSwitch(ApiRequest r) {
        ServerState.Room room = r.state.room(r.needLong("roomUid"));
        int states = pkTick(room);
        return Json.obj("start", room.pkStart, "end", room.pkEnd, "num", room.pkNum, "now", System.currentTimeMillis(), "states", states);
    }

    /** FindPkRankingListBean: the avatars of the top three of each side and the side totals. */
    static Object pkData(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = s.room(r.needLong("roomUid"));
        pkTick(room);
        return Json.obj("blueRank", topAvatars(s, room.pkBlue), "redRank", topAvatars(s, room.pkRed),
                "blueTotal", sum(room.pkBlue), "redTotal", sum(room.pkRed));
    }

    private static List<String> topAvatars(ServerState s, Map<Long, Long> scores) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(scores.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size() && i < 3; i++) {
            ServerState.User u = s.users.get(list.get(i).getKey());
            out.add(u == null ? null : u.avatar);
        }
        return out;
    }

    private static int sum(Map<Long, Long> scores) {
        long t = 0;
        for (long v : scores.values()) {
            t += v;
        }
        return (int) Math.min(Integer.MAX_VALUE, t);
    }

    private static void pkBegin(ServerState.Room room, long start, long minutes) {
        room.pkStart = start;
        room.pkEnd = start + minutes * 60000L;
        room.pkNum = String.valueOf(minutes);
        room.pkBlue.clear();
        room.pkRed.clear();
        pkTick(room);
    }

    private static ServerState.Room pkOwnerRoom(ApiRequest r) {
        ServerState.Room room = ownRoom(r);
        if (room.pkSwitch == 0) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "该房间没有开通PK功能");
        }
        return room;
    }

    /** room/roomOwnerPkSubscribe: num minutes from start (milliseconds, or seconds). */
    static Object pkSubscribe(ApiRequest r) {
        ServerState.Room room = pkOwnerRoom(r);
        long minutes = r.needLong("num");
        long start = r.needLong("start");
        if (start < 100000000000L) {
            start *= 1000;
        }
        if (minutes <= 0 || minutes > 24 * 60) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "PK时长不正确");
        }
        if (start < System.currentTimeMillis() - 60000) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "开始时间已过");
        }
        if (pkTick(room) == 2) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "PK进行中，不能预约");
        }
        pkBegin(room, start, minutes);
        return "预约成功";
    }

    static Object pkCancel(ApiRequest r) {
        ServerState.Room room = pkOwnerRoom(r);
        int states = pkTick(room);
        if (states != 1 && states != 2) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "没有预约或进行中的PK");
        }
        pkStop(room);
        return states == 1 ? "已取消预约" : "PK已结束";
    }

    /** Drops the booked or running round; a PK room turns normal. */
    private static void pkStop(ServerState.Room room) {
        room.pkStart = 0;
        room.pkEnd = 0;
        room.pkNum = null;
        pkTick(room);
    }

    /**
     * room/roomOwnerSetPkSwitch: turns the room's PK function (pkSwitch not 0, RoomInfo.isOpenPkFunction, the state
     * PkRoomFunctionActivity's switch opens with) off, dropping a booked or running round, or on again.
     */
    static Object pkToggle(ApiRequest r) {
        ServerState.Room room = ownRoom(r);
        if (room.pkSwitch == 0) {
            room.pkSwitch = 1;
            return "PK功能已开启";
        }
        pkStop(room);
        room.pkSwitch = 0;
        return "PK功能已关闭";
    }

    /** room/roomOwnerInfinitePkSwitchPk: a new round of continuous PK, num minutes long. */
    static Object pkInfinite(ApiRequest r) {
        ServerState.Room room = pkOwnerRoom(r);
        long minutes = r.lng("num", PK_DEFAULT_MINUTES);
        if (minutes <= 0) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "PK时长不正确");
        }
        pkBegin(room, System.currentTimeMillis(), minutes);
        room.infinitePkSwitch = true;
        return "新一轮PK已开始";
    }

    /** Adds a PK gift (type 6 blue, 7 red) to the running round; called by the gift paths. */
    static void pkScore(ServerState.Room room, int type, long senderUid, long gold) {
        if (room == null || pkTick(room) != 2) {
            return;
        }
        Map<Long, Long> side = type == 6 ? room.pkBlue : type == 7 ? room.pkRed : null;
        if (side != null) {
            side.put(senderUid, side.getOrDefault(senderUid, 0L) + gold);
        }
    }

    // ------------------------------------------------------------------ contribution lists

    private static List<Map<String, Object>> contributors(ServerState s, ServerState.Room room) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(room.contribution.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : list) {
            ServerState.User u = s.users.get(e.getKey());
            if (u != null) {
                Map<String, Object> level = s.levelVo(u);
                out.add(Json.obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "gender", u.gender, "goldAmount", e.getValue(),
                        "experUrl", level.get("experUrl"), "charmUrl", level.get("charmUrl"), "badge", null, "micDecorate", null));
            }
        }
        return out;
    }

    /** RoomContributeDataInfo with day, week and total lists (one run never outlasts a day, so they agree). */
    static Object rankingSummary(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = s.room(r.needLong("roomUid"));
        ServerState.User owner = s.users.get(room.uid);
        List<Map<String, Object>> list = contributors(s, room);
        return Json.obj("room", Json.obj("uid", room.uid, "papaNo", owner == null ? 0 : owner.papaNo, "nick", owner == null ? null : owner.nick,
                "avatar", owner == null ? null : owner.avatar), "dayRankings", list, "weekRankings", list, "totalRankings", list);
    }

    static Object rankings(ApiRequest r) {
        ServerState s = r.state;
        ServerState.Room room = s.room(r.needLong("roomUid"));
        return Json.obj("rankings", Json.page(contributors(s, room), r.integer("page", 1), r.integer("pageSize", 0)));
    }

    /** room/sendRoomTextMsg: stored as a room chat message (first 28, second 283) for event/msg and pushed. */
    static Object sendText(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User me = r.caller();
        ServerState.Room room = s.room(r.needLong("roomUid"));
        if (room.blacklist.containsKey(me.uid)) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "你已被拉入该房间黑名单");
        }
        String content = r.need("content");
        String event = MiscApi.pushEvent(s, room, me.uid, 28, 283, Json.parse(Json.toJson(Json.obj(
                "uid", me.uid, "nick", me.nick, "avatar", me.avatar, "content", MiscApi.filterWords(s, content), "roomUid", room.uid))));
        return event;
    }
}
