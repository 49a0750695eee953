/*
 * Saves a prediction from the main activity's menu, counts saved rows through DataCenter's cursor,
 * and walks the saved-predictions list. Opening a row shows the stored prediction again, and Save
 * there adds nothing. A long press offers deletion, after which the empty list warns and OK
 * returns to the menu. The helpers pop the back stack to the menu and wait until the list has laid
 * out the expected number of rows.
 */
package md.fedora.futbolkahini;

import static md.fedora.futbolkahini.AppDriver.click;
import static md.fedora.futbolkahini.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.ui.FragmentSavedPredictions;

/** Saving predictions, and the list of saved ones. */
@RunWith(RobolectricTestRunner.class)
public class SavedPredictionsTest {

    private static int savedCount() {
        // try-with-resources closes the cursor once its row count is read.
        try (Cursor cursor = DataCenter.getInstance().getAllPredictions()) {
            return cursor.getCount();
        }
    }

    private static void save(ActivityMain main) {
        // The toast record is reset first, so the latest toast comes from this save.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.action_save_prediction);
    }

    private static void home(ActivityMain main) {
        // Popping inclusively from null clears every back-stack entry, which returns to the menu.
        main.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Waits for the shown saved list to hold rows. */
    private static ListView savedRows(ActivityMain main, int rows) {
        return AppDriver.await(() -> {
            ListView list = ((FragmentSavedPredictions) AppDriver.fragment(main, R.id.container_main)).getListView();
            // getChildCount counts laid-out rows. Returning null makes await retry until the count
            // matches.
            return list.getChildCount() == rows ? list : null;
        });
    }

    /** Opens the saved list and waits for its rows. */
    private static ListView savedList(ActivityMain main, int rows) {
        click(main, R.id.buttonSavedPredictions);
        return savedRows(main, rows);
    }

    private static void reopen(ListView list) {
        // The first row is tapped as the list would be, then the main looper runs the posted work
        // so the prediction is on screen before the checks.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesAFootballPredictionOnceAndReopensIt() {
        ActivityMain main = AppDriver.startApp();
        AppDriver.predictFootball(main);
        save(main);
        assertEquals(main.getString(R.string.prediction_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedCount());

        home(main);
        ListView list = savedList(main, 1);
        View row = list.getChildAt(0);
        assertEquals("Kuzey Rovers", text(row, R.id.tvHomeTeam));
        // For a football team, the row shows the team's nation under its name.
        assertEquals("England", text(row, R.id.tvHomeNation));
        assertEquals("Liman United", text(row, R.id.tvAwayTeam));
        assertEquals("England", text(row, R.id.tvAwayNation));

        reopen(list);
        assertEquals("Kuzey Rovers", text(main, R.id.tvHomeTeam));
        assertEquals("2 : 1", text(main, R.id.tvScore));
        assertEquals("43 %", text(main, R.id.tvHomeWin));
        assertEquals(main.getString(R.string.prediction_3), text(main, R.id.tvSentence));
        assertEquals("Team power\n3.72szd", text(main, R.id.tvHomeTeamPower));

        // Opened from the list, Save stores nothing again.
        save(main);
        assertEquals(1, savedCount());
    }

    @Test
    public void reopensABasketballPredictionAndDeletesIt() {
        ActivityMain main = AppDriver.startApp();
        AppDriver.predictBasketball(main);
        save(main);
        home(main);
        ListView list = savedList(main, 1);
        View row = list.getChildAt(0);
        assertEquals("Deniz Basket", text(row, R.id.tvHomeTeam));
        // For a basketball team, the nation field shows the league instead.
        assertEquals("Basketbol Süper Ligi", text(row, R.id.tvHomeNation));

        reopen(list);
        assertEquals("82 : 78", text(main, R.id.tvScore));
        assertEquals("60 %", text(main, R.id.tvHomeWin));
        assertEquals("Team power\n2.08szd", text(main, R.id.tvHomeTeamPower));
        // A negative power keeps its minus sign.
        assertEquals("Team power\n-0.19szd", text(main, R.id.tvAwayTeamPower));

        main.onBackPressed();
        // After the back press the list is read again, so the test waits once more for its row.
        ListView again = savedRows(main, 1);
        assertTrue(again.getChildAt(0).performLongClick());
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The long-press menu's first item is delete, and it is tapped by position with no view.
        assertEquals(main.getString(R.string.delete_prediction), menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        assertEquals(0, savedCount());

        // The reloaded list is empty: the warning says so, and OK goes back.
        AppDriver.okOnAlert(main, R.string.alert_nodata);
        // A visible layoutMenu means the OK on the alert went back to the main menu.
        assertTrue(main.findViewById(R.id.layoutMenu).isShown());
    }
}
