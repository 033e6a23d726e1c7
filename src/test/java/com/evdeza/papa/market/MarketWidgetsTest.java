/*
 * Tests two widgets on their own, with SearchFriendActivity serving as the host context. One is
 * DecorationBillAdapter turning bills into list rows. The other is the MagicIndicator's
 * CommonNavigator tabs moving the activity's ViewPager. The list is measured and laid out by hand,
 * so the RecyclerView creates its rows without a window layout pass.
 */
package com.evdeza.papa.market;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.market.activity.SearchFriendActivity;
import com.evdeza.papa.market.adapter.DecorationBillAdapter;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.xchat_core.market.bean.DecorationBill;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list adapter and tab replacements as the decoration screens use them. */
@RunWith(RobolectricTestRunner.class)
public class MarketWidgetsTest {

    @Test
    public void billAdapterShowsItsItemsThroughItsOwnConvert() {
        // The activity supplies a themed context here and, in the second test, its own pager and
        // indicator.
        SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchFriendActivity.class)).setup().get();
        // A bill sent to someone else: targetUid differs from uid, and classify 1 gives the car
        // type word in the row title.
        DecorationBill sent = new DecorationBill();
        sent.uid = 1;
        sent.targetUid = 2;
        sent.targetName = "小红";
        sent.propName = "跑车";
        sent.classify = 1;
        sent.goldNum = 300;
        // A bill for oneself: targetUid equals uid, and its row hides the send-to line.
        DecorationBill own = new DecorationBill();
        own.uid = 1;
        own.targetUid = 1;
        own.propName = "皇冠";
        own.classify = 2;
        own.goldNum = 50;

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        DecorationBillAdapter adapter = new DecorationBillAdapter(activity, false);
        list.setAdapter(adapter);
        adapter.setNewData(Arrays.asList(sent, own));
        // An exact 720x1280 measure and layout make the RecyclerView bind its rows now; without
        // them it has no children to check.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // Both bills fit inside 1280 px, so both rows are attached.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        // The title joins the prop name and the type word, giving 跑车 座驾; the second line puts 送给
        // before the target's name.
        assertEquals("跑车 座驾", ((TextView) first.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("送给 小红", ((TextView) first.findViewById(R.id.tv_send_name)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_send_name).getVisibility());
    }

    @Test
    public void tappingATabMovesThePager() {
        SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchFriendActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        MagicIndicator indicator = activity.findViewById(R.id.top_indicator);
        ViewGroup titles = ((CommonNavigator) indicator.getNavigator()).getTitleContainer();
        // Three tab titles, so indices 0 to 2 are valid.
        assertEquals(3, titles.getChildCount());

        // Tapping the last title and then the first checks that the pager moves in both
        // directions.
        titles.getChildAt(2).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        titles.getChildAt(0).performClick();
        waitFor(() -> pager.getCurrentItem() == 0);
    }
}
