/*
 * Exercises the betting schedule against served site data: its rows and the prediction that a tap
 * opens, a toast for each match whose team cannot be loaded, no dialog left after the activity
 * restarts mid-load, and the screen closing when the page has no schedule. After each test the
 * default data is restored.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.ui.FragmentBettingSchedule;
import md.fedora.futbolkahini.ui.FragmentPrediction;

/** The betting schedule. */
@RunWith(RobolectricTestRunner.class)
public class BettingScheduleTest {

    @After
    public void serveDefaultData() {
        AppDriver.serveSiteData(null);
    }

    /**
     * Opens the schedule from the main menu and waits until its background load has set the list
     * adapter, so that rows can be read.
     */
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
        // The default data is expected to give exactly three rows.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("UEFA Avrupa Ligi", text(row, R.id.leagueName));
        // Date and time share one view, joined by a newline and a space.
        assertEquals("18.12.2026 Cuma\n 21:45", text(row, R.id.dateStamp));
        assertEquals("125", text(row, R.id.code));
        assertEquals("Boğaziçi SK : Kuzey Rovers", text(row, R.id.teams));
        assertEquals("2.40", text(row, R.id.result1));
        assertEquals("3.30", text(row, R.id.resultX));
        assertEquals("2.75", text(row, R.id.result2));

        // The two teams play in different leagues: both standings are loaded.
        list.performItemClick(row, 0, 0);
        // The prediction opens only after both standings load, so the test polls for the fragment
        // instead of checking at once.
        AppDriver.await(() -> AppDriver.fragment(main, R.id.container_main) instanceof FragmentPrediction);
        assertEquals("Boğaziçi SK", text(main, R.id.tvHomeTeam));
        assertEquals("Kuzey Rovers", text(main, R.id.tvAwayTeam));
        assertEquals("1 : 2", text(main, R.id.tvScore));
        assertEquals("34 %", text(main, R.id.tvHomeWin));
        assertEquals(main.getString(R.string.prediction_8), text(main, R.id.tvSentence));
    }

    @Test
    public void aTeamThatCanNotBeFoundSaysSo() {
        // The unknown team 999's page has its standing title without the link; the third match's
        // home team has no team link at all.
        AppDriver.serveSiteData("team|20|201|Boğaziçi SK|9|9|7|5|1|2|1|2|20|15|7|9\n"
                + "match|Hazırlık Maçı|20.12.2026 Pazar|140|18:00|999|201|2.10|3.20|3.00\n"
                + "match|Hazırlık Maçı|20.12.2026 Pazar|141|18:30|201|999|2.10|3.20|3.00\n"
                + "match|Hazırlık Maçı|20.12.2026 Pazar|142|19:00||201|2.10|3.20|3.00\n");
        ActivityMain main = AppDriver.startApp();
        ListView list = openSchedule(main);
        for (int row = 0; row < 3; row++) {
            // The toast count taken before the tap lets the wait detect a new toast rather than
            // one left from an earlier row.
            int shown = ShadowToast.shownToastCount();
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            AppDriver.await(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("Can not load team data", ShadowToast.getTextOfLatestToast());
        }
        // None of the three failures opens a prediction, so the schedule stays in the container.
        assertTrue(AppDriver.fragment(main, R.id.container_main) instanceof FragmentBettingSchedule);
    }

    @Test
    public void comingBackWhileTheScheduleLoadsLeavesNoDialog() {
        // The delay row holds the page back, so the restart below happens while the schedule is
        // still loading.
        AppDriver.serveSiteData("match|UEFA Avrupa Ligi|18.12.2026 Cuma|125|21:45|201|101|2.40|3.30|2.75\ndelay|500\n");
        ActivityController<ActivityMain> app = AppDriver.launch();
        click(app.get(), R.id.buttonBettingSchedule);
        // Pause, stop, restart and resume, as when the user leaves the app and comes back.
        app.pause().stop().restart().resume();
        AppDriver.await(((ListFragment) AppDriver.fragment(app.get(), R.id.container_main))::getListAdapter);
        AppDriver.assertNoDialogShows();
    }

    @Test
    public void aPageWithoutTheScheduleClosesTheScreen() {
        // A page with only a nation row holds no schedule; the screen removes itself, leaving the
        // container empty and the menu shown.
        AppDriver.serveSiteData("nation|1|İngiltere\n");
        ActivityMain main = AppDriver.startApp();
        click(main, R.id.buttonBettingSchedule);
        AppDriver.await(() -> AppDriver.fragment(main, R.id.container_main) == null);
        assertTrue(main.findViewById(R.id.layoutMenu).isShown());
    }
}
