/* Stand-in for the NetEase IM SDK's AudioAttachment: a voice clip (local file path and duration in ms). */
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment implements MsgAttachment {
    private final String path;
    private final long duration;

    public AudioAttachment(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":" + ImageAttachment.quote(path) + ",\"dur\":" + duration + "}";
    }
}
