/*
 * Starts the app under Robolectric and checks the main screen's title and its four entries. Each
 * label must show, a click must put the matching fragment into container_main and hide the menu,
 * and Back must bring the menu back. The printed lines report what the screen shows.
 */
package md.fedora.futbolkahini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.ui.FragmentBettingSchedule;
import md.fedora.futbolkahini.ui.FragmentCalculate;
import md.fedora.futbolkahini.ui.FragmentSavedPredictions;

/** The start. Also the README's start command, which prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void startShowsTitleAndEntriesThatOpenTheirScreens() {
        ActivityMain main = AppDriver.startApp();
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        assertEquals("Futbol Kahini", main.getSupportActionBar().getTitle());

        // The three arrays run in parallel: index i pairs an entry with its label and the fragment
        // class it opens.
        int[] entries = {R.id.buttonFootball, R.id.buttonBasketball, R.id.buttonBettingSchedule, R.id.buttonSavedPredictions};
        String[] labels = {"Football", "Basketball", "Betting schedule", "Saved predictions"};
        Class<?>[] screens = {FragmentCalculate.class, FragmentCalculate.class, FragmentBettingSchedule.class,
                FragmentSavedPredictions.class};
        for (int i = 0; i < entries.length; i++) {
            Button entry = (Button) main.findViewById(entries[i]);
            System.out.println("Entry: " + entry.getText());
            assertEquals(labels[i], entry.getText().toString());
            assertTrue(entry.isShown());

            AppDriver.click(main, entries[i]);
            assertEquals(screens[i], AppDriver.fragment(main, R.id.container_main).getClass());
            assertEquals(View.GONE, main.findViewById(R.id.layoutMenu).getVisibility());
            // Entries 0 and 1 both open FragmentCalculate, so the sport argument, 0 or 1, is what
            // tells them apart.
            if (i < 2) {
                assertEquals(i, AppDriver.fragment(main, R.id.container_main).getArguments().getInt("sport"));
            } else if (i == 2) {
                // The schedule loads in the background; waiting for its adapter lets that load
                // finish before Back leaves the screen.
                AppDriver.await(() -> ((ListFragment) AppDriver.fragment(main, R.id.container_main)).getListAdapter());
            }

            main.onBackPressed();
            // Runs the pending back-stack pop so the menu is visible before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(entry.isShown());
        }
    }
}
