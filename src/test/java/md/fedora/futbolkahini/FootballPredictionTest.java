/*
 * Drives the whole app under Robolectric through AppDriver helpers, starting the app afresh in
 * each test. The first test picks both football teams screen by screen in the selector activity,
 * then checks every field of the prediction fragment against fixed expected figures. The second
 * test holds loads and leaves each selector screen while it is still loading. The third test only
 * checks that a chain of choices through Turkey ends with the chosen team on the home button.
 */
package md.fedora.futbolkahini;

import static md.fedora.futbolkahini.AppDriver.choose;
import static md.fedora.futbolkahini.AppDriver.click;
import static md.fedora.futbolkahini.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.ui.FragmentCalculate;
import md.fedora.futbolkahini.ui.FragmentPrediction;
import md.fedora.futbolkahini.ui.selector.ActivitySelector;

/** A football prediction, with both teams chosen through the selector. */
@RunWith(RobolectricTestRunner.class)
public class FootballPredictionTest {

    @Test
    public void choosesBothTeamsAndShowsThePrediction() {
        ActivityMain main = AppDriver.startApp();
        click(main, R.id.buttonFootball);
        // No team has been chosen yet, so pressing Calculate must leave the calculate screen in
        // place rather than move on to the prediction.
        click(main, R.id.buttonCalculate);
        assertTrue(AppDriver.fragment(main, R.id.container_main) instanceof FragmentCalculate);

        click(main, R.id.buttonSelectHomeTeam);
        // The home button starts the selector, and openSelector hands back that ActivitySelector
        // so its fragments can be driven by tag.
        ActivitySelector selector = AppDriver.openSelector(main);
        // Favourites come first, under the names of favoriteTeams.
        ListView nations = AppDriver.await(() -> AppDriver.list(selector, "FragmentSelectFBNation", "Turkey"));
        // Renaming or reordering the favourites breaks these three checks, because Almanya at
        // index 2 shows that the other nations follow the favourites.
        assertEquals("England", nations.getAdapter().getItem(0));
        assertEquals("Turkey", nations.getAdapter().getItem(1));
        assertEquals("Almanya", nations.getAdapter().getItem(2));
        choose(selector, "FragmentSelectFBNation", "England");
        choose(selector, "FragmentSelectFBCompetition", "Premier Lig");
        choose(selector, "FragmentSelectFBTeam", "Kuzey Rovers");
        // The chosen team reaches the main activity only through the selector's result, so the
        // button text is checked only after it.
        AppDriver.returnResult(main, selector);
        assertEquals("Kuzey Rovers", text(main, R.id.buttonSelectHomeTeam));

        // The away side's selector opens at the home side's nation and competition, at its teams.
        AppDriver.chooseTeam(main, R.id.buttonSelectAwayTeam, "FragmentSelectFBTeam", "Liman United");
        assertEquals("Liman United", text(main, R.id.buttonSelectAwayTeam));
        // Choosing the away side must not overwrite the home side that was already chosen.
        assertEquals("Kuzey Rovers", text(main, R.id.buttonSelectHomeTeam));

        click(main, R.id.buttonCalculate);
        assertTrue(AppDriver.fragment(main, R.id.container_main) instanceof FragmentPrediction);
        assertEquals("Kuzey Rovers", text(main, R.id.tvHomeTeam));
        assertEquals("Liman United", text(main, R.id.tvAwayTeam));
        assertEquals("2 : 1", text(main, R.id.tvScore));
        // The three shares add up to 43 + 30 + 27 = 100.
        assertEquals("43 %", text(main, R.id.tvHomeWin));
        assertEquals("30 %", text(main, R.id.tvDraw));
        assertEquals("27 %", text(main, R.id.tvAwayWin));
        assertEquals(main.getString(R.string.prediction_3), text(main, R.id.tvSentence));
        assertEquals("Team power\n3.72szd", text(main, R.id.tvHomeTeamPower));
        // The home power is matched in full, including its szd suffix, but the away power only by
        // its leading digits.
        assertTrue(text(main, R.id.tvAwayTeamPower).startsWith("Team power\n1.3"));
    }

    @Test
    public void leavingEachSelectorScreenWhileItLoadsLeavesNoDialogAndNoLoadBehind() {
        // Loads are held before the app starts, so each selector screen is still loading when the
        // test leaves it.
        AppDriver.holdLoads();
        ActivityMain main = AppDriver.startApp();
        click(main, R.id.buttonFootball);
        // Each call reaches one screen deeper, given as pairs of screen tag and item: first the
        // nation list, then England's competitions, then the Premier Lig teams.
        AppDriver.leaveWhileLoading(main, R.id.buttonSelectHomeTeam);
        AppDriver.leaveWhileLoading(main, R.id.buttonSelectHomeTeam, "FragmentSelectFBNation", "England");
        AppDriver.leaveWhileLoading(main, R.id.buttonSelectHomeTeam, "FragmentSelectFBNation", "England",
                "FragmentSelectFBCompetition", "Premier Lig");
    }

    @Test
    public void competitionsFallBackToTheYearBeforeWhenTheNewestHasNone() {
        ActivityMain main = AppDriver.startApp();
        click(main, R.id.buttonFootball);
        // The button is followed by pairs of screen tag and item, which are chosen in the order
        // given.
        AppDriver.chooseTeam(main, R.id.buttonSelectHomeTeam, "FragmentSelectFBNation", "Turkey",
                "FragmentSelectFBCompetition", "Süper Lig", "FragmentSelectFBTeam", "Anadolu FK");
        assertEquals("Anadolu FK", text(main, R.id.buttonSelectHomeTeam));
    }
}
