/*
 * Follows the first launch from SplashActivity through the user guide to MainActivity, which opens
 * LoginActivity because nobody is logged in. A second launch then skips the guide. The first-run
 * preference, cleared by the guide's enter button, is the state shared by the two launches.
 */
package com.evdeza.papa.other.activity;

import static com.evdeza.papa.JobTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.UserGuideActivity;
import com.evdeza.papa.ui.login.LoginActivity;
import com.evdeza.xchat_core.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Splash, the first-run guide, then the main screen, which sends a user without an account to log in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunGoesThroughTheGuideLaterRunsStraightToMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        UserGuideActivity guide = started(UserGuideActivity.class);
        View enter = guide.findViewById(R.id.enter_home);
        ((ViewPager) guide.findViewById(R.id.view_page)).setCurrentItem(2);
        // The enter button is visible on the guide's third page.
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        assertTrue(guide.isFinishing());
        // The cleared first-run flag is what sends the second splash straight to main.
        assertFalse(PreferencesUtils.isFristUser());
        started(MainActivity.class);
        started(LoginActivity.class);

        // The same splash again, now past the first run.
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(MainActivity.class);
    }
}
