/*
 * Keeps two in-memory lists in a process-wide singleton, one of global notice attachments and one
 * of custom attachments. Callers append to them, remove entries by position and read them back.
 * The getters return the stored lists themselves, so changes made through them change the
 * singleton's state.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.GlobalNoticeAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告管理者
 */
public class GlobalMessagesManager {


    /**
     * Holder class: the JVM runs its initializer once, on the first call to get(), so the instance
     * is created lazily without explicit locking.
     */
    private static final class Helper {
        private static final GlobalMessagesManager INSTANCE = new GlobalMessagesManager();
    }

    public static GlobalMessagesManager get() {
        return GlobalMessagesManager.Helper.INSTANCE;
    }

    private List<GlobalNoticeAttachment> noticeAttachmentList = new ArrayList<>();
    private List<CustomAttachment> customAttachmentList = new ArrayList<>();

    public void addGlobalNoticeAttachment(GlobalNoticeAttachment noticeAttachment) {
        this.noticeAttachmentList.add(noticeAttachment);
    }

    /**
     * id is a list index, not an identifier. An index equal to or past the size is ignored, so
     * with two entries an id of 2 removes nothing.
     */
    public void removeGlobalNoticeAttachment(int id) {
        if (noticeAttachmentList.size() > id) {
            noticeAttachmentList.remove(id);
        }
    }

    public void addCustomAttachment(CustomAttachment customAttachment) {
        this.customAttachmentList.add(customAttachment);
    }

    public void removeCustomAttachment(int id) {
        if (customAttachmentList.size() > id) {
            customAttachmentList.remove(id);
        }
    }

    /**
     * The live ArrayList is returned, not a copy, and it is not synchronized.
     */
    public List<GlobalNoticeAttachment> getNoticeAttachmentList() {
        return noticeAttachmentList;
    }

    public List<CustomAttachment> getCustomAttachment() {
        return customAttachmentList;
    }
}
