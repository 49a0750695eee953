/*
 * Runs a basketball prediction end to end through the selector. It also checks that leaving each
 * selector screen while its loads are held leaves no dialog showing.
 */
package md.fedora.futbolkahini;

import static md.fedora.futbolkahini.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import md.fedora.futbolkahini.ui.ActivityMain;

/** A basketball prediction, with both teams chosen through the selector. */
@RunWith(RobolectricTestRunner.class)
public class BasketballPredictionTest {

    @Test
    public void choosesBothTeamsAndShowsThePrediction() {
        ActivityMain main = AppDriver.startApp();
        // The away side's selector opens at the home side's competition, at its teams.
        AppDriver.predictBasketball(main);
        assertEquals("Deniz Basket", text(main, R.id.tvHomeTeam));
        assertEquals("Dağ Basket", text(main, R.id.tvAwayTeam));
        // Basketball shows a points score and win shares adding up to 100, with no draw view in
        // the layout at all.
        assertEquals("82 : 78", text(main, R.id.tvScore));
        assertEquals("60 %", text(main, R.id.tvHomeWin));
        assertEquals("40 %", text(main, R.id.tvAwayWin));
        assertEquals("Team power\n2.08szd", text(main, R.id.tvHomeTeamPower));
        assertEquals("Team power\n-0.19szd", text(main, R.id.tvAwayTeamPower));
        assertNull(main.findViewById(R.id.tvDraw));
    }

    @Test
    public void leavingEachSelectorScreenWhileItLoadsLeavesNoDialogAndNoLoadBehind() {
        // holdLoads must come before startApp so that every background load the screens start is
        // queued until runLoads.
        AppDriver.holdLoads();
        ActivityMain main = AppDriver.startApp();
        AppDriver.click(main, R.id.buttonBasketball);
        // Left first at the competition list, then again after a competition is picked, so each
        // selector screen is left mid-load.
        AppDriver.leaveWhileLoading(main, R.id.buttonSelectHomeTeam);
        AppDriver.leaveWhileLoading(main, R.id.buttonSelectHomeTeam, "FragmentSelectBBCompetiton", "Avrupa Ligi");
    }
}
