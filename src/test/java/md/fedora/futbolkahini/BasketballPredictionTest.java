package md.fedora.futbolkahini;

import static md.fedora.futbolkahini.AppDriver.choose;
import static md.fedora.futbolkahini.AppDriver.click;
import static md.fedora.futbolkahini.FootballPredictionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import md.fedora.futbolkahini.ui.ActivityMain;
import md.fedora.futbolkahini.ui.selector.ActivitySelector;

/** Job 4: a basketball prediction, with both teams chosen through the selector. */
@RunWith(RobolectricTestRunner.class)
public class BasketballPredictionTest {

    @Test
    public void choosesBothTeamsAndShowsThePrediction() {
        ActivityMain main = AppDriver.startApp();
        click(main, R.id.buttonBasketball);
        click(main, R.id.buttonSelectHomeTeam);
        ActivitySelector selector = AppDriver.openSelector(main);
        choose(selector, "FragmentSelectBBCompetiton", "Basketbol Süper Ligi");
        choose(selector, "FragmentSelectBBTeam", "Deniz Basket");
        AppDriver.returnResult(main, selector);
        assertEquals("Deniz Basket", text(main, R.id.buttonSelectHomeTeam));

        // The away side's selector opens at the home side's competition.
        click(main, R.id.buttonSelectAwayTeam);
        ActivitySelector awaySelector = AppDriver.openSelector(main);
        choose(awaySelector, "FragmentSelectBBTeam", "Dağ Basket");
        AppDriver.returnResult(main, awaySelector);

        click(main, R.id.buttonCalculate);
        assertEquals("Deniz Basket", text(main, R.id.tvHomeTeam));
        assertEquals("Dağ Basket", text(main, R.id.tvAwayTeam));
        assertEquals("82 : 78", text(main, R.id.tvScore));
        assertEquals("60 %", text(main, R.id.tvHomeWin));
        assertEquals("40 %", text(main, R.id.tvAwayWin));
        assertEquals("Team power\n2.08szd", text(main, R.id.tvHomeTeamPower));
        assertEquals("Team power\n-0.19szd", text(main, R.id.tvAwayTeamPower));
        assertNull(main.findViewById(R.id.tvDraw));
    }
}
