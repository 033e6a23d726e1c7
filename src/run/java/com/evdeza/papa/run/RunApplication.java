package com.evdeza.papa.run;

import com.evdeza.papa.application.PapaApplication;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.papa.utils.SpUtils;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_framework.util.util.pref.PrefStore;
import com.bumptech.glide.request.target.ViewTarget;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MsgService;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The Application of the start command and the tests: before the app starts, it writes the server's address into
 * the setting that UriProvider reads, the way LabActivity writes its local environment. The address is -Dserver=URL
 * (a server started on its own), or, with -Dtest.server=inprocess (the tests and the start command), the server
 * replacement started in this JVM, with the -Ddemo account if one is given.
 */
public class RunApplication extends PapaApplication {

    @Override
    public void onCreate() {
        // Robolectric starts each test's Application in the same JVM, where a device starts a new process:
        // Glide's view-tag id, which the app sets once per process, is cleared first.
        clearStatic(ViewTarget.class, "tagId", null);
        clearStatic(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // So are the app's cores (with the logged-in account they hold), their clients (activities of earlier
        // tests) and EventBus.
        CoreManager2.clearCores();
        clearStatic(CoreManager2.class, "sClients", null);
        clearStatic(EventBus.class, "defaultInstance", null);
        String server = System.getProperty("server");
        if ((server == null || server.isEmpty()) && "inprocess".equals(System.getProperty("test.server"))) {
            ApiServer.setQuiet(true);
            server = ApiServer.start();
            ApiServer.createDemoAccount();
            // The IM stand-in is the IM server of this JVM: the server's room notices, broadcasts and P2P
            // messages go through it.
            ApiServer.setImRoomSender((roomId, from, attachment) ->
                    NIMChatRoomSDK.getChatRoomService().sendServerMessage(roomId, from, attachment));
            ApiServer.setImBroadcaster(NimStandIn::broadcast);
            ApiServer.setImMessageSender((from, to, attachment) ->
                    NIMClient.getService(MsgService.class).sendServerMessage(from, to, attachment));
        }
        if (server != null && !server.isEmpty()) {
            AppContext.init(this);
            SpUtils.getDefault().putString2(UriProvider.ENVIROMENT_LOCAL_URL, server);
            PrefStore.getInstance(this).putInt(UriProvider.ENVIROMENT_TYPE, UriProvider.ENVIROMENT_TYPE_LOCAL_DEBUG);
        }
        super.onCreate();
    }

    private static void clearStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            if (value == null && Map.class.isAssignableFrom(field.getType())) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
