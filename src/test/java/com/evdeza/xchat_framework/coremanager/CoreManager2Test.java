/*
 * Checks CoreManager2's two registries. Cores: a registered interface yields one shared
 * implementation until clearCores. Clients: notifyClients calls the method of the given name on
 * added clients whose @CoreEvent names that client interface, in any of its three attribute forms,
 * and only until the client is removed. setUp configures ServiceFactory before each test. tearDown
 * removes the client and clears the cores so that nothing carries over between tests.
 */
package com.evdeza.xchat_framework.coremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evdeza.xchat_core.withdraw.IWithdrawCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient;
import com.evdeza.xchat_core.withdraw.WithdrawCoreImpl;

import java.util.ArrayList;
import java.util.List;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreManager2Test {

    /** A client as the app's screens write them, with each of the three forms of @CoreEvent. */
    public static class Client {
        /**
         * Records each handler call in order, so a single string comparison checks both which
         * handlers ran and their order.
         */
        final List<String> calls = new ArrayList<>();

        @CoreEvent(clientType = IWithdrawCoreClient.class)
        public void onGetWithdrawListFail(String error) {
            calls.add("list:" + error);
        }

        @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
        public void onBinderBank() {
            calls.add("bound");
        }

        @CoreEvent(IWithdrawCoreClient.class)
        public void onRequestExchangeFail(String error) {
            calls.add("exchange:" + error);
        }
    }

    private final Client client = new Client();

    @Before
    public void setUp() {
        ServiceFactory.with(RuntimeEnvironment.getApplication()).baseUrl("http://127.0.0.1/").build();
    }

    @After
    public void tearDown() {
        // Also removed here so a test that fails before its own removal does not leave the client
        // registered.
        CoreManager2.removeClient(client);
        CoreManager2.clearCores();
    }

    @Test
    public void registeredCoreIsOneInstanceUntilCleared() {
        CoreManager2.registerCore(IWithdrawCore.class, WithdrawCoreImpl.class);
        IWithdrawCore core = CoreManager2.getCore(IWithdrawCore.class);
        assertTrue(core instanceof WithdrawCoreImpl);
        assertSame(core, CoreManager2.getCore(IWithdrawCore.class));
        CoreManager2.clearCores();
        // This only shows that clearCores drops the old instance; a null result would pass this
        // check as well.
        assertTrue(core != CoreManager2.getCore(IWithdrawCore.class));
    }

    @Test
    public void notifyClientsReachesEachFormOfCoreEventUntilRemoved() {
        CoreManager2.addClient(client);
        // The method is named by a string; the constant here resolves to "onGetWithdrawListFail",
        // so "no net" reaches it as the error argument.
        CoreManager2.notifyClients(IWithdrawCoreClient.class, IWithdrawCoreClientNames.LIST_FAIL, "no net");
        CoreManager2.notifyClients(IWithdrawCoreClient.class, "onBinderBank");
        CoreManager2.notifyClients(IWithdrawCoreClient.class, "onRequestExchangeFail", "low");
        // another client type with the same method name does not reach it
        CoreManager2.notifyClients(ICoreClient.class, "onBinderBank");
        assertEquals("[list:no net, bound, exchange:low]", client.calls.toString());

        CoreManager2.removeClient(client);
        CoreManager2.notifyClients(IWithdrawCoreClient.class, "onBinderBank");
        // Still three, the calls from before removal: once removed, the client gets no further
        // notifications.
        assertEquals(3, client.calls.size());
    }

    private interface IWithdrawCoreClientNames {
        String LIST_FAIL = "onGetWithdrawListFail";
    }
}
