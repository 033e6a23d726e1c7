/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * the web side. Every address ending in ".html" is a plain page that talks to the app through its JS bridge
 * (window.androidJsObj, see ui/webview/JsInterface); file/upload stores a file (the voice clips the web pages
 * record through the bridge, IFileCore.uploadFile) and file/NAME gives it back. It also serves the default
 * avatars that AddUserInfoActivity gives a new user without a photo (and -Ddemo its account).
 */
package com.evdeza.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class WebPages {

    /** Largest file file/upload takes. */
    static final int MAX_FILE = 10 << 20;

    /** An answer that is not the JSON envelope: bytes with their content type. */
    static final class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Titles of the pages the app opens (init pages, UriProvider, box, seed bean, youth mode, noble...). */
    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("rebate.html", "充值返利");
        TITLES.put("contact.html", "联系我们");
        TITLES.put("guide.html", "新手指南");
        TITLES.put("rankings.html", "排行榜");
        TITLES.put("roomRank.html", "房间榜");
        TITLES.put("withdraw.html", "提现规则");
        TITLES.put("pkRank.html", "PK排行");
        TITLES.put("protocol.html", "用户协议");
        TITLES.put("rank/charm.html", "魅力榜");
        TITLES.put("rank/wealth.html", "财富榜");
        TITLES.put("share/room.html", "分享房间");
        TITLES.put("seedbean/rule.html", "种豆规则");
        TITLES.put("box/explain.html", "礼盒说明");
        TITLES.put("static/teenagers.html", "青少年模式说明");
        TITLES.put("static/pages-tingting/teenagers.html", "青少年模式");
        TITLES.put("static/papaRank/index.html", "排行榜");
        TITLES.put("activity/double12/index.html", "双12抽奖");
        TITLES.put("modules/box/buyKey.html", "购买锤子");
        TITLES.put("modules/noble/homepage.html", "贵族中心");
        TITLES.put("modules/noble/intro.html", "贵族介绍");
        TITLES.put("modules/noble/order.html", "开通贵族");
        TITLES.put("modules/noble/roomBgList.html", "房间背景");
        TITLES.put("modules/noble/numApply.html", "靓号申请");
        TITLES.put("modules/level/levelCharm.html", "魅力等级");
        TITLES.put("modules/level/levelExper.html", "财富等级");
        TITLES.put("modules/headNews/index.html", "头条");
    }

    private WebPages() {
    }

    static void register(Map<String, ApiServer.Handler> r) {
        r.put("file/upload", WebPages::upload);
        r.put("static/avatar/default_male.png", request -> avatar(0x3F51B5));
        r.put("static/avatar/default_female.png", request -> avatar(0xE91E63));
    }

    /** A default avatar: a plain tile, indigo for male, pink for female. */
    private static Raw avatar(int colour) {
        try {
            return new Raw("image/png", FaceAssets.png(0, colour));
        } catch (IOException e) {
            throw new IllegalStateException("cannot draw the avatar", e);
        }
    }

    /** The handler of a path no route names: the pages (GET *.html) and the stored files (file/NAME). */
    static ApiServer.Handler fallback(String path) {
        if (path.endsWith(".html")) {
            return WebPages::page;
        }
        if (path.startsWith("file/") && path.length() > 5) {
            return WebPages::file;
        }
        return null;
    }

    // ------------------------------------------------------------------ files

    /**
     * file/upload (POST, body = the file as application/octet-stream or one multipart part; "name" = the
     * original file name, for its extension): stores it and answers its address.
     */
    static Object upload(ApiRequest r) {
        ServerState.User u = r.caller();
        byte[] data = multipartContent(r.body);
        if (data.length == 0) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "文件为空");
        }
        if (data.length > MAX_FILE) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "文件太大");
        }
        String original = r.str("name", "");
        int dot = original.lastIndexOf('.');
        String ext = dot >= 0 ? original.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = u.uid + "-" + r.state.nextId() + ext;
        r.state.files.put(name, data);
        ApiServer.log("file stored: " + name + " (" + data.length + " bytes)");
        return r.webBase() + "file/" + name;
    }

    /** The content of the first part of a multipart body, or the body itself when it is not multipart. */
    private static byte[] multipartContent(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 2048), StandardCharsets.ISO_8859_1);
        if (!head.startsWith("--")) {
            return body;
        }
        int lineEnd = head.indexOf("\r\n");
        int partStart = head.indexOf("\r\n\r\n");
        if (lineEnd < 0 || partStart < 0) {
            return body;
        }
        byte[] boundary = ("\r\n" + head.substring(0, lineEnd)).getBytes(StandardCharsets.ISO_8859_1);
        int from = partStart + 4;
        for (int i = from; i <= body.length - boundary.length; i++) {
            int j = 0;
            while (j < boundary.length && body[i + j] == boundary[j]) {
                j++;
            }
            if (j == boundary.length) {
                byte[] out = new byte[i - from];
                System.arraycopy(body, from, out, 0, out.length);
                return out;
            }
        }
        return body;
    }

    static Object file(ApiRequest r) {
        String name = r.path.substring("file/".length());
        byte[] data = r.state.files.get(name);
        if (data == null) {
            throw new Json.ApiError(404, ApiServer.CODE_NOT_FOUND, "文件不存在");
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".amr") ? "audio/amr" : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : lower.endsWith(".mp3") ? "audio/mpeg"
                : "application/octet-stream";
        return new Raw(type, data);
    }

    // ------------------------------------------------------------------ pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JS string literal. */
    private static String js(String s) {
        return Json.toJson(s == null ? "" : s).replace("</", "<\\/");
    }

    /**
     * The page of any *.html address. It shows what the bridge tells about the user (getUid, getTicket,
     * getPapaNo...), offers the bridge's actions, hands the title bar setting to the app (initNav and
     * showTitleRightNoticeFuck, which CommonWebViewActivity evaluates when the page has loaded), and on
     * modules/box/buyKey.html buys hammers for the diamond egg and then calls goToPoundBoxV2.
     */
    static Object page(ApiRequest r) {
        String path = r.path;
        String title = TITLES.containsKey(path) ? TITLES.get(path) : path;
        String base = r.webBase();
        String nav;
        if (path.startsWith("share/") || path.equals("guide.html")) {
            nav = "{\"type\":2,\"data\":{\"title\":\"分享\",\"link\":\"\"}}";
        } else if (path.startsWith("rank") || path.contains("Rank")) {
            nav = "{\"type\":1,\"data\":{\"title\":\"规则\",\"link\":" + js(base + "rank/rule.html") + "}}";
        } else {
            nav = "null";
        }
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>").append(esc(title)).append("</title>")
                .append("<style>body{font-family:sans-serif;margin:16px;color:#333}button{display:block;margin:6px 0;padding:8px}")
                .append("td{padding:2px 8px}#log{color:#888;font-size:12px;white-space:pre-wrap}</style></head>\n<body>\n")
                .append("<h3>").append(esc(title)).append("</h3>\n<p id=\"path\">/").append(esc(path)).append("</p>\n")
                .append("<table id=\"info\"></table>\n");
        if (path.equals("modules/box/buyKey.html")) {
            h.append("<div><input id=\"count\" type=\"number\" value=\"10\" min=\"1\"> 个锤子（每个 ")
                    .append(BoxApi.DIAMOND_EGG_KEY_PRICE).append(" 金币）")
                    .append("<button id=\"buy\" onclick=\"buyKeys()\">购买</button></div>\n");
        }
        h.append("<div id=\"actions\">\n")
                .append("<button onclick=\"call('openPersonPage', bridge.getUid())\">我的主页</button>\n")
                .append("<button onclick=\"call('openChargePage')\">充值</button>\n")
                .append("<button onclick=\"var q=param('roomUid')||call('getRoomUid'); if(q) call('openRoom', q)\">进入房间</button>\n")
                .append("<button onclick=\"call('openSharePage')\">分享</button>\n")
                .append("<button onclick=\"call('clipboardToPhone', call('getPapaNo')); log('已复制')\">复制我的ID</button>\n")
                .append("<button onclick=\"record()\" id=\"rec\">录音</button>\n")
                .append("<button onclick=\"call('openNewPage', 'modules/noble/intro.html')\">贵族介绍</button>\n")
                .append("<button onclick=\"call('goBack')\">返回</button>\n")
                .append("</div>\n<audio id=\"voice\" controls style=\"display:none\"></audio>\n<div id=\"log\"></div>\n")
                .append("<script>\n")
                .append("var bridge = window.androidJsObj;\n")
                .append("var NAV = ").append(nav).append(";\n")
                .append("function log(t){ document.getElementById('log').textContent += t + '\\n'; }\n")
                .append("function call(name){ if(!bridge || !bridge[name]){ log('没有 ' + name); return null; }")
                .append(" var a = Array.prototype.slice.call(arguments, 1); return bridge[name].apply(bridge, a); }\n")
                .append("function param(n){ var m = new RegExp('[?&]' + n + '=([^&]*)').exec(location.search); return m ? decodeURIComponent(m[1]) : null; }\n")
                .append("function showTitleRightNoticeFuck(){ return NAV; }\n")
                .append("function show(){ var keys = ['getUid','getPapaNo','getTicket','getRoomUid','getDeviceId','getAppVersion',")
                .append("'getPosition','getNotchHeight','getNavigationHeight']; var t = document.getElementById('info');")
                .append(" keys.forEach(function(k){ var row = t.insertRow(); row.insertCell().textContent = k;")
                .append(" row.insertCell().textContent = String(call(k)); }); }\n")
                .append("var recording = false;\n")
                .append("function record(){ var b = document.getElementById('rec');")
                .append(" if(!recording){ if(call('startRecode')){ recording = true; b.textContent = '停止录音并上传'; } return; }")
                .append(" recording = false; b.textContent = '录音'; var url = call('stopRecode'); log('录音地址: ' + url);")
                .append(" if(url){ var v = document.getElementById('voice'); v.src = url; v.style.display = 'block'; } }\n")
                .append("function buyKeys(){ var n = parseInt(document.getElementById('count').value, 10) || 0; if(n < 1){ log('请输入数量'); return; }")
                .append(" var x = new XMLHttpRequest(); x.open('POST', '/box/buyKey?type=2&eggType=2&count=' + n + '&uid=' + encodeURIComponent(call('getUid'))")
                .append(" + '&ticket=' + encodeURIComponent(call('getTicket'))); x.onload = function(){ var res = JSON.parse(x.responseText);")
                .append(" if(res.code == 200){ log('购买成功，现有锤子 ' + res.data.keyNum + ' 个'); call('goToPoundBoxV2'); }")
                .append(" else { log(res.message); if(res.code == 2103 && confirm(res.message + '，去充值？')) call('openChargePage'); } };")
                .append(" x.send(); }\n")
                .append("window.onload = function(){ show(); if(NAV && bridge && bridge.initNav){ try{ bridge.initNav(JSON.stringify(NAV)); }catch(e){ log(e); } } };\n")
                .append("</script>\n</body></html>\n");
        return new Raw("text/html;charset=UTF-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }
}
