/*
 * Turns youth mode on through SettingActivity, YouthModelActivity and YouthModelOpenActivity by
 * entering a four-digit code twice. A confirmation that differs is refused, and after going back,
 * confirming with the same code succeeds. ChargeActivity must then refuse to recharge and leave no
 * order on ApiServer. YouthModelManager holds the on/off state across activities, which is why the
 * @After method turns it off again.
 */
package com.evdeza.papa.ui.setting.youthmodel;

import static com.evdeza.papa.JobTestSupport.loggedIn;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.text;
import static com.evdeza.papa.JobTestSupport.toasted;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.setting.SettingActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.manager.YouthModelManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Youth mode from the settings, and what it refuses afterwards (recharge). */
@RunWith(RobolectricTestRunner.class)
public class YouthModelJobTest {

    @After
    public void youthModeOff() {
        // YouthModelManager is a process-wide singleton: later tests in this JVM start with it off
        YouthModelManager.getInstance().setYouthModelOpenState(false);
    }

    @Test
    public void turnsOnWithTwoEqualCodesRefusesDifferentOnesThenRefusesRecharge() {
        long uid = loggedIn("13716000101", "youth1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_youth_model).performClick();
        YouthModelActivity youth = started(YouthModelActivity.class);
        // The status starts as not enabled, read before any code is entered.
        assertEquals("【未开启】", text(youth, R.id.tv_show_status));
        youth.findViewById(R.id.tv_operation).performClick();
        YouthModelOpenActivity open = started(YouthModelOpenActivity.class);
        assertFalse(open.findViewById(R.id.confirm_pwd).isShown());  // one step at a time

        enter(open, R.id.open_pwd, "1234");
        open.findViewById(R.id.tv_confirm).performClick();
        // Confirming the first code hides its view; the confirm view takes its place.
        assertFalse(open.findViewById(R.id.open_pwd).isShown());
        enter(open, R.id.confirm_pwd, "5678");
        open.findViewById(R.id.tv_confirm).performClick();
        // Different codes must toast a mismatch and leave the manager not ready to turn youth mode
        // on.
        waitFor(() -> toasted("输入密码不一致"));
        assertFalse(YouthModelManager.getInstance().isReadyOpenYouthModel());

        // Back returns to the first step with 1234 still held, so confirm moves on again without
        // retyping it.
        open.findViewById(R.id.iv_back).performClick();
        open.findViewById(R.id.tv_confirm).performClick();
        enter(open, R.id.confirm_pwd, "1234");
        open.findViewById(R.id.tv_confirm).performClick();
        waitFor(open::isFinishing);
        assertTrue(YouthModelManager.getInstance().isReadyOpenYouthModel());
        // The YouthModelActivity that is still open must show enabled once the open screen
        // finishes.
        assertEquals("【已开启】", text(youth, R.id.tv_show_status));

        // Clearing earlier toasts keeps a previous message from satisfying the recharge check.
        ShadowToast.reset();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        charge.findViewById(R.id.btn_charge).performClick();
        // There is no wait here, so the refusal must be toasted during the click itself.
        assertTrue(toasted("当前状态无法充值"));
        assertTrue(ApiServer.orderIds(uid).isEmpty());
    }

    /** Types the code one digit at a time, as the keyboard does into the view's hidden field. */
    private static void enter(Activity activity, int codeViewId, String code) {
        // Each code view wraps its own et_code field; the lookup starts from the given view so the
        // two code views are not mixed up.
        TextView field = activity.findViewById(codeViewId).findViewById(R.id.et_code);
        for (char c : code.toCharArray()) {
            // Each setText replaces the text with a single digit, so the field never holds the
            // whole code and the view has to collect the digits one text change at a time.
            field.setText(String.valueOf(c));
        }
    }
}
