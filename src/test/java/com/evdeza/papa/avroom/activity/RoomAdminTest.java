/*
 * Tests the owner's room settings and the screens they open, each starting with an owner who
 * enters his own new room. Setup that needs no UI, such as naming a manager or black-listing a
 * user, goes straight through ApiManage. The test then works the screens and confirms the outcome
 * on screen and, where it can, on the server through requestRoomInfo or getRoomManagerList. Rooms
 * are left after each test.
 */
package com.evdeza.papa.avroom.activity;

import static com.evdeza.papa.JobTestSupport.callback;
import static com.evdeza.papa.JobTestSupport.next;
import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.enterOwnRoom;
import static com.evdeza.papa.JobTestSupport.findText;
import static com.evdeza.papa.JobTestSupport.openRoomSettings;
import static com.evdeza.papa.JobTestSupport.shows;
import static com.evdeza.papa.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner's room settings and the screens they open (managers, black list, notice). */
@RunWith(RobolectricTestRunner.class)
public class RoomAdminTest {

    /** The owner renames the room in the settings and the room's title bar shows the new name. */
    @Test
    public void ownerChangesTheTitleAndTheRoomShowsIt() {
        AVRoomActivity room = enterOwnRoom("13912004101", "t12owner41", "老房间");
        RoomSettingActivity settings = openRoomSettings(room);
        // Waits until the title field holds the current title before typing over it.
        waitFor(() -> "老房间".equals(text(settings, R.id.edt_title)));
        type(settings, R.id.edt_title, "新房间");
        click(settings.getWindow().getDecorView(), R.id.btn_save);
        // Saving finishes the settings screen; the room's own title bar and the server's room info
        // must both then hold the new name.
        waitFor(settings::isFinishing);
        waitFor(() -> "新房间".equals(text(room, R.id.room_title)));
        assertEquals("新房间", roomFromServer(roomUid(room)).getTitle());
    }

    /** A manager removed from the list is gone from it and from the server's managers. */
    @Test
    public void managerRemovedFromTheListLosesTheRole() {
        // The manager exists only on the server and never logs in.
        long managerUid = ApiServer.createUser("13912004202", "abc123", "t12manager");
        AVRoomActivity room = enterOwnRoom("13912004201", "t12owner42", "管理房");
        long roomUid = roomUid(room);
        AtomicReference<String> set = new AtomicReference<>();
        // Made manager through the API, so the list opens with exactly one entry.
        ApiManage.setRoomManager(roomUid, String.valueOf(managerUid), callback(set));
        waitFor(() -> set.get() != null);

        click(openRoomSettings(room).getWindow().getDecorView(), R.id.tv_manager);
        RoomManagerListActivity list = next(RoomManagerListActivity.class);
        // Both the count label and the manager's nickname must show before removing.
        waitFor(() -> "管理员1人".equals(text(list, R.id.count)) && shows(list, "t12manager"));
        click(list.findViewById(R.id.recyclerView), R.id.remove_operation);
        // Removal asks for confirmation; "确定" confirms it.
        clickInDialog("确定");
        waitFor(() -> "管理员0人".equals(text(list, R.id.count)));
        // The count drops to zero and a success toast is shown.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        AtomicReference<List<UserInfo>> managers = new AtomicReference<>();
        ApiManage.getRoomManagerList(roomUid, callback(managers));
        waitFor(() -> managers.get() != null);
        // The server's manager list for the room is empty afterwards.
        assertTrue(managers.get().isEmpty());
    }

    /** A user put on the room black list is listed and taken off it again. */
    @Test
    public void blackListedUserIsRemovedAgain() {
        long badUid = ApiServer.createUser("13912004302", "abc123", "t12blacked");
        AVRoomActivity room = enterOwnRoom("13912004301", "t12owner43", "黑名单房");
        AtomicReference<String> added = new AtomicReference<>();
        // Black-listed through the API before the list screen opens, so it has an entry to remove.
        ApiManage.roomAddBlack(roomUid(room), badUid, callback(added));
        waitFor(() -> added.get() != null);

        click(openRoomSettings(room).getWindow().getDecorView(), R.id.tv_blacklist);
        RoomBlackListActivity list = next(RoomBlackListActivity.class);
        waitFor(() -> shows(list, "t12blacked"));
        click(list.findViewById(R.id.recyclerView), R.id.remove_operation);
        clickInDialog("确定");
        // Passes once the nickname is no longer shown in the list.
        waitFor(() -> !shows(list, "t12blacked"));
    }

    /** The notice saves and the editor opened again shows it; more than 300 characters are refused while typing. */
    @Test
    public void noticeSavesAndAnOverLongOneIsRefused() {
        AVRoomActivity room = enterOwnRoom("13912004401", "t12owner44", "公告房");
        RoomSettingActivity settings = openRoomSettings(room);
        click(settings.getWindow().getDecorView(), R.id.tv_notice);
        RoomNoticeActivity notice = next(RoomNoticeActivity.class);

        // new char[301] is 301 NUL characters, each replaced by '字', giving one character over the
        // 300 limit.
        type(notice, R.id.et_notice, new String(new char[301]).replace('\0', '字'));
        assertEquals("最大输入300个字", ShadowToast.getTextOfLatestToast());
        // The field is cut back to 300 characters, and the toast states the limit.
        assertEquals(300, text(notice, R.id.et_notice).length());

        type(notice, R.id.et_notice, "欢迎大家来玩");
        // "欢迎大家来玩" has six characters, so the counter reads 6/300.
        assertEquals("6/300", text(notice, R.id.tv_fontNum));
        View done = findText(notice.getWindow().getDecorView(), "完成");
        while (!done.isClickable()) done = (View) done.getParent();
        done.performClick();
        waitFor(notice::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The saved notice is read back from the RoomInfo field homeowner.
        assertEquals("欢迎大家来玩", roomFromServer(roomUid(room)).homeowner);
        click(settings.getWindow().getDecorView(), R.id.tv_notice);
        // Reopening the editor from the settings shows the saved notice.
        assertEquals("欢迎大家来玩", text(next(RoomNoticeActivity.class), R.id.et_notice));
    }

    @After
    public void leaveTheRoom() {
        JobTestSupport.leaveRooms();
    }

    /**
     * The room uid is the ROOM_UID extra the room was launched with, 0 if absent.
     */
    private static long roomUid(AVRoomActivity room) {
        return room.getIntent().getLongExtra("ROOM_UID", 0);
    }

    /**
     * Fetches the room info from the server, blocking in waitFor until the callback fills the
     * reference.
     */
    private static RoomInfo roomFromServer(long roomUid) {
        AtomicReference<RoomInfo> info = new AtomicReference<>();
        ApiManage.requestRoomInfo(roomUid, callback(info));
        waitFor(() -> info.get() != null);
        return info.get();
    }
}
