package com.evdeza.papa.run;

import com.evdeza.papa.application.PapaApplication;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.papa.utils.SpUtils;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_framework.util.util.pref.PrefStore;

/**
 * The Application of the start command and the tests: before the app starts, it writes the server's address into
 * the setting that UriProvider reads, the way LabActivity writes its local environment. The address is -Dserver=URL
 * (the start command), or, with -Dtest.server=inprocess (the tests), the server replacement started in this JVM.
 */
public class RunApplication extends PapaApplication {

    @Override
    public void onCreate() {
        String server = System.getProperty("server");
        if ((server == null || server.isEmpty()) && "inprocess".equals(System.getProperty("test.server"))) {
            ApiServer.setQuiet(true);
            server = ApiServer.start();
        }
        if (server != null && !server.isEmpty()) {
            AppContext.init(this);
            SpUtils.getDefault().putString2(UriProvider.ENVIROMENT_LOCAL_URL, server);
            PrefStore.getInstance(this).putInt(UriProvider.ENVIROMENT_TYPE, UriProvider.ENVIROMENT_TYPE_LOCAL_DEBUG);
        }
        super.onCreate();
    }
}
