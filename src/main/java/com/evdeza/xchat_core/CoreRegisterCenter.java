/*
 * Binds each core interface to its implementation class in CoreManager2, and can later drop the
 * instances created from those bindings. registerCore makes 21 independent
 * interface-implementation pairs. Callers then get an implementation with
 * CoreManager2.getCore(Interface.class), as RoomExitHelper does for IAuthCore.
 */
package com.evdeza.xchat_core;

import com.evdeza.xchat_core.activity.ActivityCoreImpl;
import com.evdeza.xchat_core.activity.IActivityCore;
import com.evdeza.xchat_core.auth.AuthCoreImpl;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.file.FileCoreImpl;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.home.HomeCoreImpl;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.im.avroom.AVRoomCoreImpl;
import com.evdeza.xchat_core.im.avroom.IAVRoomCore;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.im.login.IMLoginCoreImpl;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.im.message.IMMessageCoreImpl;
import com.evdeza.xchat_core.im.notification.INotificationCore;
import com.evdeza.xchat_core.im.notification.NotificationCoreImpl;
import com.evdeza.xchat_core.im.room.IIMRoomCore;
import com.evdeza.xchat_core.im.room.IMRoomCoreImpl;
import com.evdeza.xchat_core.im.sysmsg.ISysMsgCore;
import com.evdeza.xchat_core.im.sysmsg.SysMsgCoreImpl;
import com.evdeza.xchat_core.linked.ILinkedCore;
import com.evdeza.xchat_core.linked.LinkedCoreImpl;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.PayCoreImpl;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.praise.PraiseCoreImpl;
import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_core.player.PlayerCoreImpl;
import com.evdeza.xchat_core.realm.IRealmCore;
import com.evdeza.xchat_core.realm.RealmCoreImpl;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.RoomCoreImpl;
import com.evdeza.xchat_core.room.face.FaceCoreImpl;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_core.share.ShareCoreImpl;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.AttentionCoreImpl;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.UserCoreImpl;
import com.evdeza.xchat_core.withdraw.IWithdrawCore;
import com.evdeza.xchat_core.withdraw.WithdrawCoreImpl;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 把每个 core 接口和它的实现登记到 CoreManager2；实现在第一次 getCore 时才创建。
 */
public class CoreRegisterCenter {

    /**
     * The constructor is private because the class only holds static entry points.
     */
    private CoreRegisterCenter() {
    }

    /**
     * Application 启动时调用一次（在任何 getCore 之前）
     */
    public static void registerCore() {
        // Each line is one independent pair. Adding a core means adding one more line with its
        // interface and implementation class.
        CoreManager2.registerCore(IAuthCore.class, AuthCoreImpl.class);
        CoreManager2.registerCore(IUserCore.class, UserCoreImpl.class);
        CoreManager2.registerCore(IActivityCore.class, ActivityCoreImpl.class);
        CoreManager2.registerCore(IHomeCore.class, HomeCoreImpl.class);
        // IIMRoomCore, IRoomCore and IAVRoomCore are separate bindings from different packages.
        // getCore returns the implementation bound to the exact interface class it is given.
        CoreManager2.registerCore(IIMRoomCore.class, IMRoomCoreImpl.class);
        CoreManager2.registerCore(IShareCore.class, ShareCoreImpl.class);
        CoreManager2.registerCore(IFileCore.class, FileCoreImpl.class);
        CoreManager2.registerCore(IWithdrawCore.class, WithdrawCoreImpl.class);
        CoreManager2.registerCore(IRoomCore.class, RoomCoreImpl.class);
        CoreManager2.registerCore(IFaceCore.class, FaceCoreImpl.class);
        CoreManager2.registerCore(IPlayerCore.class, PlayerCoreImpl.class);
        // IM login and IM messages are bound as separate cores, so each can be fetched on its own.
        CoreManager2.registerCore(IIMLoginCore.class, IMLoginCoreImpl.class);
        CoreManager2.registerCore(IIMMessageCore.class, IMMessageCoreImpl.class);
        CoreManager2.registerCore(INotificationCore.class, NotificationCoreImpl.class);
        CoreManager2.registerCore(ISysMsgCore.class, SysMsgCoreImpl.class);
        CoreManager2.registerCore(IRealmCore.class, RealmCoreImpl.class);
        CoreManager2.registerCore(IAVRoomCore.class, AVRoomCoreImpl.class);
        CoreManager2.registerCore(ILinkedCore.class, LinkedCoreImpl.class);
        CoreManager2.registerCore(IPayCore.class, PayCoreImpl.class);
        CoreManager2.registerCore(IPraiseCore.class, PraiseCoreImpl.class);
        CoreManager2.registerCore(AttentionCore.class, AttentionCoreImpl.class);
    }

    /**
     * 切换服务器环境后调用：丢弃已创建的 core 实例（登记保留），下次 getCore 时用新的网络配置重新创建
     * （各 core 在构造时创建自己的 Retrofit 接口）。
     */
    public static void clearCoreInfo() {
        // A reference a caller kept from an earlier getCore still points to the old instance and
        // its old network setup. Fetch again after this call.
        CoreManager2.clearCores();
    }
}
