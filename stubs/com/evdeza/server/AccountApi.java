/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * accounts, log-in, passwords, phone binding, users and profiles, follows and fans, personal black lists,
 * youth mode. Paths and parameters as declared in xchat_core/auth (Api, AuthCoreImpl.Api),
 * xchat_core/user/UserCoreImpl, follow/FollowModel, market/model/SearchModel, ui/setting/model/BlacklistModel
 * and api/RequestService.
 */
package com.evdeza.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps request paths to static handlers that read an ApiRequest and read or change the shared
 * ServerState: its phone, access-token, ticket and third-party maps, its pending SMS codes and
 * each User's fields. Log-in runs in order. First an SMS code is issued, printed to standard
 * output, kept one per phone and valid ten minutes; signup, password reset and phone binding check
 * and consume it. Then oauth/token or acc/third/login gives an access_token, which oauth/ticket
 * trades for the ticket that later calls use to find their caller. Rule breaks throw Json.ApiError
 * with a code and a message.
 */
final class AccountApi {

    private static final long SMS_LIFETIME = 10 * 60 * 1000L;

    private AccountApi() {
    }

    static void register(Map<String, ApiServer.Handler> r) {
        r.put("acc/sms", AccountApi::sendSms);
        r.put("withDraw/phoneCode", AccountApi::sendSms);
        r.put("sms/verify", AccountApi::verifySms);
        r.put("acc/signup", AccountApi::signup);
        r.put("oauth/token", AccountApi::token);
        r.put("oauth/ticket", AccountApi::ticket);
        r.put("acc/third/login", AccountApi::thirdLogin);
        r.put("api/wechat/userInfo", AccountApi::weChatInfo);
        r.put("acc/pwd/reset", AccountApi::resetPassword);
        r.put("acc/pwd/modify", AccountApi::modifyPassword);
        r.put("acc/pwd/set", AccountApi::setPassword);
        r.put("user/paymentPasswd/reset", AccountApi::resetPayPassword);
        r.put("user/paymentPasswd/modify", AccountApi::modifyPayPassword);
        r.put("withDraw/phone", AccountApi::bindPhone);
        r.put("user/isBindPhone", AccountApi::isBindPhone);
        r.put("user/userSetRecommend", AccountApi::setRecommend);
        r.put("user/get", AccountApi::getUser);
        r.put("user/getUsers", AccountApi::getUsers);
        r.put("user/list", AccountApi::getUsers);
        r.put("search/user", AccountApi::searchUser);
        r.put("user/update", AccountApi::updateUser);
        r.put("photo/upload", AccountApi::uploadPhoto);
        r.put("photo/delPhoto", AccountApi::deletePhoto);
        r.put("fans/like", AccountApi::like);
        r.put("fans/islike", AccountApi::isLike);
        r.put("fans/following", AccountApi::following);
        r.put("fans/fanslist", AccountApi::fansList);
        r.put("user/userGetBlack", AccountApi::getBlacklist);
        r.put("user/userSetBlack", AccountApi::setBlacklist);
        r.put("api/v1/teenagers/switch", AccountApi::youthSwitch);
        r.put("api/v1/teenagers/switch/conf", AccountApi::youthConfig);
    }

    // ------------------------------------------------------------------ helpers

    /** A password as the app sends it (DES + Base64); a value that does not decrypt is taken as plain text. */
    static String plain(String value) {
        if (value == null) {
            return null;
        }
        String p = ServerCrypto.decrypt(value);
        return p != null ? p : value;
    }

    /**
     * The parameters of the SMS calls: APIEncryptUtil.encryptParams(map) in "params" (DES + Base64 of a JSON
     * object) with APIEncryptUtil.paramsToSign(map) in "sign", which is checked. Plain parameters are accepted
     * too.
     */
    private static Map<String, String> smsParams(ApiRequest r) {
        Map<String, String> m = new HashMap<>();
        if (r.has("params")) {
            String json = ServerCrypto.decrypt(r.str("params"));
            if (json == null) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "params 解密失败");
            }
            for (Map.Entry<String, com.google.gson.JsonElement> e : Json.parse(json).getAsJsonObject().entrySet()) {
                m.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
            if (r.has("sign") && !r.str("sign").equalsIgnoreCase(ServerCrypto.paramsSign(m))) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "sign 签名错误");
            }
        } else {
            m.put("phone", r.str("phone"));
            m.put("type", r.str("type"));
        }
        return m;
    }

    static void checkSms(ServerState s, String phone, String code, boolean consume) {
        ServerState.SmsCode c = s.smsCodes.get(phone);
        if (c == null || code == null || !c.code.equals(code.trim()) || c.expires < System.currentTimeMillis()) {
            throw new Json.ApiError(ApiServer.CODE_SMS, "验证码错误或已过期");
        }
        if (consume) {
            s.smsCodes.remove(phone);
        }
    }

    private static void checkPhone(String phone) {
        if (phone == null || !phone.matches("\\d{6,15}")) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "手机号格式不正确");
        }
    }

    /** The caller, who must be the user named by the uid parameter when there is one. */
    private static ServerState.User self(ApiRequest r, String key) {
        ServerState.User me = r.caller();
        if (r.has(key) && r.lng(key, 0) != me.uid) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "只能操作自己的账号");
        }
        return me;
    }

    private static Map<String, Object> account(ServerState s, ServerState.User u) {
        String token = s.newToken();
        s.accessTokens.put(token, u.uid);
        return Json.obj("uid", u.uid, "imUid", String.valueOf(u.uid), "access_token", token,
                "netEaseToken", ServerCrypto.md5Upper("nim" + u.uid).toLowerCase(), "token_type", "bearer",
                "expires_in", 30L * 86400, "scope", "read write");
    }

    // ------------------------------------------------------------------ SMS and accounts

    /** acc/sms (type 1 register, 3 reset password, others free) and withDraw/phoneCode (binding a phone). */
    static Object sendSms(ApiRequest r) {
        ServerState s = r.state;
        Map<String, String> p = smsParams(r);
        String phone = p.get("phone");
        checkPhone(phone);
        int type = "withDraw/phoneCode".equals(r.path) ? 4 : parseInt(p.get("type"), 0);
        boolean registered = s.phones.containsKey(phone);
        if (type == 1 && registered) {
            throw new Json.ApiError(ApiServer.CODE_PHONE_USED, "该手机号已注册");
        }
        if (type == 3 && !registered) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "该手机号未注册");
        }
        if (type == 4 && registered) {
            throw new Json.ApiError(ApiServer.CODE_PHONE_USED, "该手机号已绑定其他账号");
        }
        ServerState.SmsCode c = new ServerState.SmsCode();
        c.code = String.format("%06d", s.random.nextInt(1000000));
        c.type = type;
        c.expires = System.currentTimeMillis() + SMS_LIFETIME;
        s.smsCodes.put(phone, c);
        System.out.println("sms: phone=" + phone + " type=" + type + " code=" + c.code);
        System.out.flush();
        return "验证码已发送";
    }

    private static int parseInt(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Object verifySms(ApiRequest r) {
        checkSms(r.state, r.need("mobile"), r.need("code"), false);
        return "验证成功";
    }

    static Object signup(ApiRequest r) {
        ServerState s = r.state;
        String phone = r.need("phone");
        checkPhone(phone);
        if (s.phones.containsKey(phone)) {
            throw new Json.ApiError(ApiServer.CODE_PHONE_USED, "该手机号已注册");
        }
        String password = plain(r.need("password"));
        if (password.length() < 6) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "密码至少6位");
        }
        checkSms(s, phone, r.need("smsCode"), true);
        ServerState.User u = s.newUser(phone);
        u.password = password;
        u.bindType = 0;
        ApiServer.log("signup uid=" + u.uid + " phone=" + phone);
        return Json.obj("uid", u.uid, "papaNo", u.papaNo);
    }

    /** oauth/token, grant_type password: username (phone) and the DES password give an AccountInfo. */
    static Object token(ApiRequest r) {
        ServerState s = r.state;
        String phone = r.has("username") ? r.str("username") : r.need("phone");
        Long uid = s.phones.get(phone);
        if (uid == null) {
            throw new Json.ApiError(ApiServer.CODE_WRONG_PASSWORD, "该账号未注册");
        }
        ServerState.User u = s.user(uid);
        String password = plain(r.need("password"));
        if (u.password == null || !u.password.equals(password)) {
            throw new Json.ApiError(ApiServer.CODE_WRONG_PASSWORD, "账号或密码错误");
        }
        return account(s, u);
    }

    /** oauth/ticket: an access_token gives the tickets that sign all later calls. */
    static Object ticket(ApiRequest r) {
        ServerState s = r.state;
        Long uid = s.accessTokens.get(r.need("access_token"));
        if (uid == null) {
            throw new Json.ApiError(ApiServer.CODE_UNAUTHORIZED, "access_token 无效");
        }
        String ticket = s.newToken();
        s.tickets.put(ticket, uid);
        List<Map<String, Object>> tickets = new ArrayList<>();
        tickets.add(Json.obj("ticket", ticket, "expires_in", 30L * 86400, "issue_type", r.str("issue_type", "multi")));
        return Json.obj("uid", uid, "issue_type", r.str("issue_type", "multi"), "tickets", tickets);
    }

    /** acc/third/login: type 1 WeChat, 2 QQ; the first log-in creates the user. */
    static Object thirdLogin(ApiRequest r) {
        ServerState s = r.state;
        String unionid = r.has("unionid") ? r.str("unionid") : r.need("openid");
        int type = r.integer("type", 0);
        String key = type + ":" + unionid;
        Long uid = s.thirdAccounts.get(key);
        ServerState.User u;
        if (uid == null) {
            u = s.newUser(null);
            u.bindType = type;
            s.thirdAccounts.put(key, u.uid);
            ApiServer.log("third-party signup uid=" + u.uid + " type=" + type);
        } else {
            u = s.user(uid);
        }
        return account(s, u);
    }

    /** api/wechat/userInfo: what WeChat would say about the user of an authorisation code. */
    static Object weChatInfo(ApiRequest r) {
        String code = r.need("code");
        String id = ServerCrypto.md5Upper("wx" + code).substring(0, 16).toLowerCase();
        return Json.obj("openid", "o" + id, "unionid", "u" + id,
                "userInfo", Json.obj("nickname", "微信用户" + id.substring(0, 4), "sex", 1, "headimgurl", r.state.assetBase + "wx/" + id + ".png"));
    }

    // ------------------------------------------------------------------ passwords and phone

    static Object resetPassword(ApiRequest r) {
        ServerState s = r.state;
        String phone = r.need("phone");
        Long uid = s.phones.get(phone);
        if (uid == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "该手机号未注册");
        }
        String pwd = plain(r.need("newPwd"));
        checkSms(s, phone, r.need("smsCode"), true);
        s.user(uid).password = pwd;
        return "重置密码成功";
    }

    static Object modifyPassword(ApiRequest r) {
        ServerState.User u = r.caller();
        if (u.password == null || !u.password.equals(plain(r.need("pwd")))) {
            throw new Json.ApiError(ApiServer.CODE_WRONG_PASSWORD, "原密码错误");
        }
        u.password = plain(r.need("newPwd"));
        return "修改成功";
    }

    static Object setPassword(ApiRequest r) {
        ServerState.User u = self(r, "uid");
        if (u.password != null) {
            throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "已设置登录密码，请使用修改密码");
        }
        u.password = plain(r.need("newPwd"));
        return "设置成功";
    }

    static Object resetPayPassword(ApiRequest r) {
        ServerState.User u = self(r, "uid");
        String pwd = plain(r.need("newPasswd"));
        if (!pwd.matches("\\d{6}")) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "支付密码为6位数字");
        }
        u.payPassword = pwd;
        return "设置成功";
    }

    static Object modifyPayPassword(ApiRequest r) {
        ServerState.User u = self(r, "uid");
        if (u.payPassword == null || !u.payPassword.equals(plain(r.need("oldPasswd")))) {
            throw new Json.ApiError(ApiServer.CODE_WRONG_PASSWORD, "原支付密码错误");
        }
        String pwd = plain(r.need("newPasswd"));
        if (!pwd.matches("\\d{6}")) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "支付密码为6位数字");
        }
        u.payPassword = pwd;
        return "修改成功";
    }

    static Object bindPhone(ApiRequest r) {
        ServerState s = r.state;
        ServerState.User u = self(r, "uid");
        String phone = r.need("phone");
        checkPhone(phone);
        Long owner = s.phones.get(phone);
        if (owner != null && owner != u.uid) {
            throw new Json.ApiError(ApiServer.CODE_PHONE_USED, "该手机号已绑定其他账号");
        }
        checkSms(s, phone, r.need("code"), true);
        if (u.phone != null) {
            s.phones.remove(u.phone);
        }
        u.phone = phone;
        s.phones.put(phone, u.uid);
        return "绑定成功";
    }

    static Object isBindPhone(ApiRequest r) {
        ServerState.User u = r.userOrCaller("uid");
        if (u.phone == null) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "未绑定手机号");
        }
        return "已绑定";
    }

    static Object setRecommend(ApiRequest r) {
        self(r, "uid").isRecommend = r.integer("isRecommend", 0);
        return "设置成功";
    }

    // ------------------------------------------------------------------ users

    static Object getUser(ApiRequest r) {
        return r.state.userJson(r.user("uid"), r.viewerUid());
    }

    /** user/getUsers (uids[] fields) and user/list (uids comma separated). */
    static Object getUsers(ApiRequest r) {
        return r.state.usersJson(r.longList("uids"), r.viewerUid());
    }

    /** search/user: one user by papaNo, uid or exact nick (UserResult). */
    static Object searchUser(ApiRequest r) {
        ServerState s = r.state;
        String key = r.need("key").trim();
        for (ServerState.User u : s.users.values()) {
            if (key.equals(String.valueOf(u.papaNo)) || key.equals(String.valueOf(u.uid)) || key.equals(u.nick)) {
                return s.userJson(u, r.viewerUid());
            }
        }
        throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "没有找到该用户");
    }

    static Object updateUser(ApiRequest r) {
        ServerState.User u = self(r, "uid");
        if (r.has("nick")) {
            String nick = r.str("nick").trim();
            if (nick.isEmpty() || nick.length() > 15) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "昵称长度为1到15个字");
            }
            u.nick = nick;
        }
        if (r.has("avatar")) {
            u.avatar = r.str("avatar");
        }
        if (r.has("gender")) {
            int g = r.integer("gender", 0);
            if (g != 1 && g != 2) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "性别只能是1或2");
            }
            u.gender = g;
        }
        if (r.has("birth")) {
            u.birth = parseBirth(r.str("birth"));
        }
        if (r.has("signture")) {
            u.signture = r.str("signture");
        }
        if (r.has("userVoice")) {
            u.userVoice = r.str("userVoice");
            u.voiceDura = r.integer("voiceDura", u.voiceDura);
        }
        if (r.has("region")) {
            u.region = r.str("region");
        }
        if (r.has("userDesc")) {
            u.userDesc = r.str("userDesc");
        }
        if (u.nick != null && u.avatar != null) {
            u.newUser = false;
        }
        return r.state.userJson(u, u.uid);
    }

    private static long parseBirth(String v) {
        String t = v.trim();
        if (t.matches("-?\\d+")) {
            return Long.parseLong(t);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(t).getTime();
        } catch (ParseException e) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "生日格式应为 yyyy-MM-dd");
        }
    }

    /** photo/upload: photoStr holds one URL or several joined by commas. */
    static Object uploadPhoto(ApiRequest r) {
        ServerState.User u = self(r, "uid");
        List<String> urls = r.list("photoStr");
        if (urls.isEmpty()) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "缺少参数 photoStr");
        }
        for (String url : urls) {
            if (u.photos.size() >= 8) {
                throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "最多上传8张照片");
            }
            u.photos.add(Json.obj("pid", r.state.nextId(), "photoUrl", url));
        }
        return r.state.userJson(u, u.uid);
    }

    static Object deletePhoto(ApiRequest r) {
        ServerState.User u = self(r, "uid");
        long pid = r.needLong("pid");
        boolean removed = u.photos.removeIf(p -> ((Long) p.get("pid")) == pid);
        if (!removed) {
            throw new Json.ApiError(ApiServer.CODE_NOT_FOUND, "照片不存在");
        }
        return r.state.userJson(u, u.uid);
    }

    // ------------------------------------------------------------------ follows

    /** fans/like: type 1 follow, 2 unfollow. */
    static Object like(ApiRequest r) {
        ServerState.User me = self(r, "uid");
        ServerState.User target = r.user("likedUid");
        if (target.uid == me.uid) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "不能关注自己");
        }
        int type = r.integer("type", 1);
        if (type == 1) {
            if (target.blacklist.contains(me.uid)) {
                throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "对方已将你拉黑");
            }
            me.following.add(target.uid);
            return "关注成功";
        }
        if (type == 2) {
            me.following.remove(target.uid);
            return "取消关注成功";
        }
        throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "type 只能是1或2");
    }

    static Object isLike(ApiRequest r) {
        ServerState.User u = r.user("uid");
        return u.following.contains(r.needLong("isLikeUid"));
    }

    private static List<Map<String, Object>> filtered(ApiRequest r, List<Long> uids, long viewer) {
        String keyword = r.str("keyword", "").trim();
        List<Long> hits = new ArrayList<>();
        for (Long uid : uids) {
            ServerState.User u = r.state.users.get(uid);
            if (u != null && (keyword.isEmpty() || (u.nick != null && u.nick.contains(keyword)) || String.valueOf(u.papaNo).equals(keyword))) {
                hits.add(uid);
            }
        }
        return Json.page(r.state.usersJson(hits, viewer), r.integer("pageNo", 1), r.integer("pageSize", 0));
    }

    static Object following(ApiRequest r) {
        ServerState.User u = r.userOrCaller("uid");
        List<Long> list = new ArrayList<>(u.following);
        Collections.reverse(list);
        List<Map<String, Object>> page = filtered(r, list, u.uid);
        // AttentionInfo.userInRoom: the room the followed user is in now, null when in none
        long viewer = r.viewerUid();
        for (Map<String, Object> m : page) {
            ServerState.User f = r.state.users.get((Long) m.get("uid"));
            ServerState.Room room = f == null || f.inRoom == 0 ? null : r.state.rooms.get(f.inRoom);
            m.put("userInRoom", room == null ? null : r.state.roomJson(room, viewer));
        }
        return page;
    }

    static Object fansList(ApiRequest r) {
        ServerState.User u = r.userOrCaller("uid");
        List<Long> fans = r.state.fans(u.uid);
        List<Map<String, Object>> page = filtered(r, fans, u.uid);
        for (Map<String, Object> m : page) {
            m.put("isLike", u.following.contains((Long) m.get("uid")));
        }
        return Json.obj("fansList", page, "total", fans.size());
    }

    // ------------------------------------------------------------------ personal black list

    static Object getBlacklist(ApiRequest r) {
        ServerState.User me = self(r, "uid");
        return r.state.usersJson(new ArrayList<>(me.blacklist), me.uid);
    }

    /** user/userSetBlack: status 1 adds blackUid, 2 removes it. */
    static Object setBlacklist(ApiRequest r) {
        ServerState.User me = self(r, "uid");
        ServerState.User other = r.user("blackUid");
        if (other.uid == me.uid) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "不能拉黑自己");
        }
        int status = r.integer("status", 1);
        if (status == 1) {
            me.blacklist.add(other.uid);
            other.following.remove(me.uid);
            return "已加入黑名单";
        }
        if (status == 2) {
            me.blacklist.remove(other.uid);
            return "已移出黑名单";
        }
        throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "status 只能是1或2");
    }

    // ------------------------------------------------------------------ youth mode

    /**
     * api/v1/teenagers/switch: newPassword alone opens youth mode with that password; password alone closes
     * it when it matches.
     */
    static Object youthSwitch(ApiRequest r) {
        ServerState.User u = r.caller();
        String newPassword = r.str("newPassword", "");
        String password = r.str("password", "");
        if (!newPassword.isEmpty()) {
            if (u.youthOpen) {
                throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "青少年模式已开启");
            }
            u.youthOpen = true;
            u.youthPassword = newPassword;
            return "青少年模式已开启";
        }
        if (!password.isEmpty()) {
            if (!u.youthOpen) {
                throw new Json.ApiError(ApiServer.CODE_FORBIDDEN, "青少年模式未开启");
            }
            if (!password.equals(u.youthPassword)) {
                throw new Json.ApiError(ApiServer.CODE_WRONG_PASSWORD, "密码错误");
            }
            u.youthOpen = false;
            u.youthPassword = null;
            return "青少年模式已关闭";
        }
        throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "缺少密码");
    }

    /** YouthModelBean: start/end are the hours of the daily tip window. */
    static Object youthConfig(ApiRequest r) {
        ServerState.User u = r.caller();
        return Json.obj("isOk", true, "isOpen", u.youthOpen, "start", 20, "end", 6,
                "agreementUrl", "static/teenagers.html", "setting", 1);
    }
}
