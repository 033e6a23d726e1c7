/*
 * Runs the seed-bean game screen end to end against ApiServer, with the server's state and the
 * app's logged-in user shared across each test's steps. A test logs in, funds the account, then
 * calls openGame, which sets a 10-bean stake. It then calls bet, which waits for a fresh betting
 * window, taps a hat, confirms, and picks the hat the server will draw. The test records the
 * server's round counter before betting and polls until that counter has moved and the stake label
 * is back to "x0". Only then does it check the result screen and the wallets on the server.
 */
package com.evdeza.papa.avroom.seedbean;

import static com.evdeza.papa.JobTestSupport.next;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.dialog;
import static com.evdeza.papa.JobTestSupport.loginNewUser;
import static com.evdeza.papa.JobTestSupport.shows;
import static com.evdeza.papa.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.utils.RoomExitHelper;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.server.ApiServer;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seed-bean game over the server's WebSocket, its results, my beans and the fortune chart. */
@RunWith(RobolectricTestRunner.class)
public class SeedBeanActivityTest {

    /** Ten beans on one hat leave the purse; the round's draw comes back and clears the bet. */
    @After
    public void leaveTheRoom() {
        // Runs after each test in the class, including failed ones, so the next test starts with
        // the rooms left.
        JobTestSupport.leaveRooms();
    }

    /**
     * Ten beans on hat 2 while hat 9 is drawn: the purse drops from 100 to 90 on screen and on the
     * server, the lost screen opens, and no pods are paid.
     */
    @Test
    public void betComesBackWithTheRoundsResultAndTheBeansMove() {
        long uid = loginNewUser("13912004901", "t12bean49");
        ApiServer.addMagicBeans(uid, 100);
        Robolectric.buildActivity(MainActivity.class).setup();
        SeedBeanActivity game = openGame();
        // Taken before betting, so the wait below only accepts a round drawn after the bet.
        int rounds = ApiServer.seedBeanRounds();
        bet(game, 2, 9);
        assertEquals("x10", text(game, R.id.tv_plant));
        assertEquals("90", text(game, R.id.number_magic_bean));
        // Wallet values come back boxed and are cast to long; 100 funded minus the 10-bean stake
        // gives 90.
        assertEquals(90L, (long) ApiServer.wallet(uid).get("magicBeans"));

        // Both checks are needed: the counter proves the server drew, and the label reset proves
        // the app took in that draw.
        waitFor(() -> ApiServer.seedBeanRounds() > rounds && "x0".equals(text(game, R.id.tv_plant)));
        next(BeanResultLostActivity.class);
        assertEquals(0L, (long) ApiServer.wallet(uid).get("pods"));
    }

    /**
     * Betting with two accounts taking turns: a bet that stands at log-out stays with its account; the next
     * account's page shows its own purse, no stake, and the confirm button.
     */
    @Test
    public void logOutLeavesTheStandingBetWithItsAccount() {
        ApiServer.addMagicBeans(JobTestSupport.newUser("13912004902", "t12bean49a"), 100);
        JobTestSupport.logIn("13912004902", JobTestSupport.PASSWORD);
        bet(openGame(), 2, 9);
        // Leaving rooms, clearing state and waiting for isLogin to turn false makes sure the
        // second login starts from a logged-out app.
        JobTestSupport.leaveRooms();
        RoomExitHelper.exitAndClearState();
        waitFor(() -> !CoreManager2.getCore(IAuthCore.class).isLogin());

        ApiServer.addMagicBeans(JobTestSupport.newUser("13912004903", "t12bean49b"), 100);
        JobTestSupport.logIn("13912004903", JobTestSupport.PASSWORD);
        SeedBeanActivity game = openGame();
        // The first account's standing bet must not show here: the stake reads "x0" and the
        // confirm button is still offered.
        assertEquals("x0", text(game, R.id.tv_plant));
        assertEquals(View.VISIBLE, game.findViewById(R.id.confirm_seed_bean).getVisibility());
    }

    /** My win under a bigger winner (the round's king) opens the win screen with my pods and the king first, and my beans lists the win. */
    @Test
    public void winOpensTheWinScreenAndMyBeansListsIt() {
        long uid = loginNewUser("13912005001", "t12bean50");
        // The king is only created on the server and bets through ApiServer, never through the
        // app.
        long king = ApiServer.createUser("13912005002", "king5002", "t12king50");
        ApiServer.addMagicBeans(uid, 100);
        ApiServer.addMagicBeans(king, 100);
        Robolectric.buildActivity(MainActivity.class).setup();
        SeedBeanActivity game = openGame();
        int rounds = ApiServer.seedBeanRounds();
        // Betting on hat 3 and drawing 3 makes this a win.
        bet(game, 3, 3);
        ApiServer.placeSeedBeanBet(king, 3, 20);
        waitFor(() -> ApiServer.seedBeanRounds() > rounds && "x0".equals(text(game, R.id.tv_plant)));
        BeanResultWinActivity win = next(BeanResultWinActivity.class);
        // Pods are paid at eight per bean in this test: my 10 beans give 80 and the king's 20 give
        // 160, which is why he is listed first.
        assertEquals("x 80", text(win, R.id.pod_number));
        RecyclerView winners = win.findViewById(R.id.result_list);
        // The winners list fills asynchronously, so the rows are read only once both are laid out.
        waitFor(() -> winners.getChildCount() == 2);
        assertEquals("t12king50", ((TextView) winners.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("160", ((TextView) winners.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("t12bean50", ((TextView) winners.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(80L, (long) ApiServer.wallet(uid).get("pods"));
        // The king was funded with 100 and staked 20, leaving 80.
        assertEquals(80L, (long) ApiServer.wallet(king).get("magicBeans"));
        assertEquals(160L, (long) ApiServer.wallet(king).get("pods"));

        game.findViewById(R.id.tv_my_beans).performClick();
        MyBeansActivity mine = next(MyBeansActivity.class);
        // The record row names the winning hat; the test expects 黄帽 for hat 3.
        waitFor(() -> "80".equals(text(mine, R.id.pod_number)) && shows(mine, "黄帽"));
    }

    /** The fortune chart shows one point per hat with today's wins as the server counts them. */
    @Test
    public void fortuneChartReadsTheServersPoints() {
        loginNewUser("13912005201", "t12bean52");
        ApiServer.setSeedBeanRound(1, 1);
        // Waits until the server has drawn at least one round before the game page opens.
        waitFor(() -> ApiServer.seedBeanRounds() > 0);
        SeedBeanActivity game = JobTestSupport.open(SeedBeanActivity.class, new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeedBeanActivity.class));
        // Read after the page opens, because rounds keep being drawn while the chart loads.
        int before = ApiServer.seedBeanRounds();
        game.findViewById(R.id.tv_fortune).performClick();
        FortuneActivity fortune = next(FortuneActivity.class);
        LineChartView[] chart = new LineChartView[1];
        // A one-slot array lets the lambda keep the chart it finds; the chart's second line is
        // today's series, complete when it has nine points.
        waitFor(() -> (chart[0] = JobTestSupport.firstOf(fortune.getWindow().getDecorView(), LineChartView.class)) != null
                && chart[0].getLineChartData().getLines().get(1).getValues().size() == 9);
        int after = ApiServer.seedBeanRounds();
        List<PointValue> today = chart[0].getLineChartData().getLines().get(1).getValues();
        int sum = 0;
        for (PointValue p : today) sum += (int) p.getY();
        // Rounds may finish between the two reads, so the day's wins only have to fall between the
        // two counts, e.g. before 3 and after 4 allows 3 or 4.
        assertTrue(sum + " wins for " + before + ".." + after + " rounds", sum >= before && sum <= after);
        // The first bottom-axis label belongs to hat 1.
        assertEquals("红帽", new String(chart[0].getLineChartData().getAxisXBottom().getValues().get(0).getLabelAsChars()));
    }

    /**
     * Callers must have funded exactly 100 beans, because the wait checks for a purse of "100".
     */
    private static SeedBeanActivity openGame() {
        ApiServer.setSeedBeanRound(4, 1);
        SeedBeanActivity game = JobTestSupport.open(SeedBeanActivity.class, new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeedBeanActivity.class));
        RecyclerView hats = game.findViewById(R.id.recycler_hats);
        // At least three hat views must be laid out, since bet taps child hat − 1 and the tests
        // use hats 2 and 3.
        waitFor(() -> "100".equals(text(game, R.id.number_magic_bean)) && hats.getAdapter().getItemCount() == 9 && hats.getChildCount() >= 3);
        game.findViewById(R.id.tv_bean_number).performClick();
        Dialog beans = dialog();
        ((TextView) beans.findViewById(R.id.et_input_number)).setText("10");
        beans.findViewById(R.id.tv_input_confirm).performClick();
        // The stake label must echo the 10 typed in the dialog; bet and the tests rely on a
        // 10-bean stake.
        assertEquals("10", text(game, R.id.tv_bean_number));
        return game;
    }

    /** Bets on one hat of the first row at the start of a fresh betting window, and makes the server draw `drawn`. */
    private static void bet(SeedBeanActivity game, int hat, int drawn) {
        // Waits for the mask to appear and then vanish, so the tap lands at the start of a new
        // betting window rather than at the end of one.
        View mask = game.findViewById(R.id.view_mask);
        waitFor(() -> mask.getVisibility() == View.VISIBLE);
        waitFor(() -> mask.getVisibility() != View.VISIBLE);
        RecyclerView hats = game.findViewById(R.id.recycler_hats);
        // RecyclerView children are only the laid-out rows, so the hat number maps to child hat −
        // 1.
        hats.getChildAt(hat - 1).performClick();
        game.findViewById(R.id.confirm_seed_bean).performClick();
        waitFor(() -> "x10".equals(text(game, R.id.tv_plant)));
        // The draw is chosen only after the bet is confirmed on screen.
        ApiServer.setNextSeedBeanHat(drawn);
    }
}
