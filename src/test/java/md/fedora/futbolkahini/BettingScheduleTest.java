package md.fedora.futbolkahini;

import static md.fedora.futbolkahini.AppDriver.click;
import static md.fedora.futbolkahini.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.ui.FragmentBettingSchedule;
import md.fedora.futbolkahini.ui.FragmentPrediction;

/** Job 7: the betting schedule. */
@RunWith(RobolectricTestRunner.class)
public class BettingScheduleTest {

    @After
    public void serveDefaultData() {
        AppDriver.serveSiteData(null);
    }

    private static ListView openSchedule(ActivityMain main) {
        click(main, R.id.buttonBettingSchedule);
        ListFragment schedule = (ListFragment) AppDriver.fragment(main, R.id.container_main);
        AppDriver.await(schedule::getListAdapter);
        return schedule.getListView();
    }

    @Test
    public void listsMatchesAndATapPredictsTheMatch() {
        ActivityMain main = AppDriver.startApp();
        ListView list = openSchedule(main);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("UEFA Avrupa Ligi", text(row, R.id.leagueName));
        assertEquals("18.12.2026 Cuma\n 21:45", text(row, R.id.dateStamp));
        assertEquals("125", text(row, R.id.code));
        assertEquals("Boğaziçi SK : Kuzey Rovers", text(row, R.id.teams));
        assertEquals("2.40", text(row, R.id.result1));
        assertEquals("3.30", text(row, R.id.resultX));
        assertEquals("2.75", text(row, R.id.result2));

        // The two teams play in different leagues: both standings are loaded.
        list.performItemClick(row, 0, 0);
        AppDriver.await(() -> AppDriver.fragment(main, R.id.container_main) instanceof FragmentPrediction);
        assertEquals("Boğaziçi SK", text(main, R.id.tvHomeTeam));
        assertEquals("Kuzey Rovers", text(main, R.id.tvAwayTeam));
        assertEquals("1 : 2", text(main, R.id.tvScore));
        assertEquals("34 %", text(main, R.id.tvHomeWin));
        assertEquals(main.getString(R.string.prediction_8), text(main, R.id.tvSentence));
    }

    @Test
    public void aTeamWithoutItsStandingLinkCanNotBeLoaded() {
        ActivityMain main = AppDriver.startApp();
        ListView list = openSchedule(main);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        AppDriver.await(() -> "Can not load team data".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppDriver.fragment(main, R.id.container_main) instanceof FragmentBettingSchedule);
    }

    @Test
    public void aPageWithoutTheScheduleClosesTheScreen() {
        AppDriver.serveSiteData("nation|1|İngiltere\n");
        ActivityMain main = AppDriver.startApp();
        click(main, R.id.buttonBettingSchedule);
        AppDriver.await(() -> AppDriver.fragment(main, R.id.container_main) == null);
        assertTrue(main.findViewById(R.id.layoutMenu).isShown());
    }
}
