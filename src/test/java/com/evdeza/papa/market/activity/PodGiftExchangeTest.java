/*
 * Exercises the mall's pod-gift page. A user holding 15 pods exchanges the first pod gift and is
 * left with 5, after which the same gift can no longer be exchanged. The pop configuration is
 * fetched from the API first and passed to the mall in its intent, so the page opens with the
 * configuration the server gives.
 */
package com.evdeza.papa.market.activity;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.loginNewUser;
import static com.evdeza.papa.JobTestSupport.shows;
import static com.evdeza.papa.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.room.bean.PopConfig;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pods buy pod gifts in the mall (first pod gift: 10 pods); one costing more pods than held cannot be exchanged. */
@RunWith(RobolectricTestRunner.class)
public class PodGiftExchangeTest {

    @Test
    public void podGiftBoughtLowersThePodsAndATooDearOneIsRefused() {
        long uid = loginNewUser("13912005301", "t12pods");
        // 15 pods are enough for one 10-pod gift but not for two.
        ApiServer.addPods(uid, 15);
        AtomicReference<PopConfig> config = new AtomicReference<>();
        // The mall takes this configuration as an intent extra, so it must arrive before the
        // activity is built.
        ApiManage.requestPopConfig(new ApiCallback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig data) {
                config.set(data);
            }

            @Override
            public void onFail(int code, String error) {
                throw new AssertionError(error);
            }
        });
        // Blocks until the callback has stored the configuration.
        waitFor(() -> config.get() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingMallActivity.class)
                .putExtra("currentUserId", uid).putExtra("popConfig", config.get());
        ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class, intent).setup().get();
        ((ViewPager) mall.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Waits for the third page to show 15 pods and for the exchange button to be enabled
        // before tapping it.
        waitFor(() -> "15".equals(text(mall, R.id.pod_number)) && mall.findViewById(R.id.exchange).isEnabled());

        mall.findViewById(R.id.exchange).performClick();
        // Confirms the exchange in the dialog.
        clickInDialog("确定");
        // 15 - 10 = 5, on screen and in the server's wallet.
        waitFor(() -> "5".equals(text(mall, R.id.pod_number)));
        assertEquals(5L, (long) ApiServer.wallet(uid).get("pods"));
        // the same gift now costs more pods (10) than are left: it cannot be exchanged
        assertFalse(mall.findViewById(R.id.exchange).isEnabled());
    }
}
