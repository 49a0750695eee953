/*
 * Cuts the network in the middle of the selector flow, then checks that each selector screen shows
 * the no-internet alert and that OK on it steps back one screen. Lists that the test waits for are
 * loaded while still online. After that, each OK lands on a screen that warns in turn, until the
 * first screen's warning ends the test.
 */
package md.fedora.futbolkahini;

import static md.fedora.futbolkahini.AppDriver.choose;
import static md.fedora.futbolkahini.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.ui.selector.ActivitySelector;

/** With no network, the selector screens warn, and OK goes back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity manager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void footballScreensWarnAndGoBack() {
        ActivityMain main = AppDriver.startApp();
        click(main, R.id.buttonFootball);
        click(main, R.id.buttonSelectHomeTeam);
        ActivitySelector selector = AppDriver.openSelector(main);
        choose(selector, "FragmentSelectFBNation", "England");
        // The test waits for the competitions while still online, so the first load to meet the
        // cut is the team list.
        AppDriver.await(() -> AppDriver.list(selector, "FragmentSelectFBCompetition", "Premier Lig"));
        goOffline();
        choose(selector, "FragmentSelectFBCompetition", "Premier Lig");
        AppDriver.okOnAlert(selector, R.string.alert_no_internet);
        // The team screen's OK went back to the competition screen, which then raises its own
        // alert.
        assertEquals("FragmentSelectFBCompetition", AppDriver.fragment(selector, R.id.container_selector).getTag());
        AppDriver.okOnAlert(selector, R.string.alert_no_internet);
        assertEquals("FragmentSelectFBNation", AppDriver.fragment(selector, R.id.container_selector).getTag());
        // The nation screen warns as well after the second OK.
        AppDriver.okOnAlert(selector, R.string.alert_no_internet);
    }

    @Test
    public void basketballScreensWarnAndGoBack() {
        ActivityMain main = AppDriver.startApp();
        click(main, R.id.buttonBasketball);
        click(main, R.id.buttonSelectHomeTeam);
        ActivitySelector selector = AppDriver.openSelector(main);
        // Basketball opens straight at the competition screen, because it has no nation step.
        AppDriver.await(() -> AppDriver.list(selector, "FragmentSelectBBCompetiton", "Avrupa Ligi"));
        goOffline();
        choose(selector, "FragmentSelectBBCompetiton", "Avrupa Ligi");
        AppDriver.okOnAlert(selector, R.string.alert_no_internet);
        assertEquals("FragmentSelectBBCompetiton", AppDriver.fragment(selector, R.id.container_selector).getTag());
        AppDriver.okOnAlert(selector, R.string.alert_no_internet);
    }
}
