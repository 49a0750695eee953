package md.fedora.futbolkahini;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import md.fedora.futbolkahini.data.Prediction;
import md.fedora.futbolkahini.data.TeamEntry;
import md.fedora.futbolkahini.utils.PredictionTools;

/** The prediction rules that the football and basketball predictions rest on. */
@RunWith(RobolectricTestRunner.class)
public class PredictionToolsTest {

    /** A football team read from its standing array. */
    private static TeamEntry football(String standing) {
        TeamEntry team = new TeamEntry();
        team.idLink = standing;
        return PredictionTools.prepareFootballTeamResults(team);
    }

    /** A basketball team as a saved prediction stores it. */
    private static TeamEntry basketball(String saved) {
        TeamEntry team = new TeamEntry();
        team.idLink = saved;
        return team;
    }

    private static void assertPrediction(Prediction p, String score, int home, int draw, int away, int sentence) {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(score, p.homeTeamGol + " : " + p.awayTeamGol);
        assertEquals(home + "/" + draw + "/" + away, p.home + "/" + p.draw + "/" + p.away);
        assertEquals(context.getString(sentence), p.prediction);
    }

    @Test
    public void footballBands() {
        // One home match each, goal difference only: the power is the goals scored.
        TeamEntry three = football("[1,\"A\",1,0,0,0,0,0,0,0,3,0,0,0]");
        TeamEntry four = football("[2,\"B\",1,0,0,0,0,0,0,0,4,0,0,0]");
        TeamEntry none = football("[3,\"C\",1,0,0,0,0,0,0,0,0,0,0,0]");

        // A tie keeps both goal averages.
        assertPrediction(PredictionTools.calculateFootballPrediction(three, three), "3 : 3", 36, 34, 30, R.string.prediction_0);
        // A difference of exactly 1 is in the second home band: a one-goal home win.
        assertPrediction(PredictionTools.calculateFootballPrediction(four, three), "4 : 3", 39, 32, 29, R.string.prediction_1);
        // An away side ahead by exactly 1 is in its second band, which keeps the averages.
        assertPrediction(PredictionTools.calculateFootballPrediction(three, four), "3 : 4", 32, 34, 34, R.string.prediction_9);
        // An away side ahead by exactly 4 is in the last band: it wins by three.
        assertPrediction(PredictionTools.calculateFootballPrediction(none, four), "0 : 3", 19, 21, 60, R.string.prediction_15);
    }

    @Test
    public void footballTeamWithAShortArrayHasNoPower() {
        TeamEntry shortArray = football("[4,\"D\",5,5,3,2]");
        assertEquals(5, shortArray.home_mp);
        assertEquals(0, shortArray.total_mp);
        Prediction p = PredictionTools.calculateFootballPrediction(shortArray, football("[3,\"C\",1,0,0,0,0,0,0,0,0,0,0,0]"));
        assertEquals(0.0, p.homeTeamTotalScore, 0);
        assertPrediction(p, "0 : 0", 36, 34, 30, R.string.prediction_0);
    }

    @Test
    public void basketballBands() {
        // Saved lines: played, home won, home lost, away won, away lost, points.
        String one = "1\n0\n0\n0\n0\n15\n", oneAndAHalf = "1\n0\n0\n0\n0\n22.5\n";
        String none = "1\n0\n0\n0\n0\n0\n", five = "1\n1\n0\n0\n0\n15\n";

        assertPrediction(PredictionTools.calculateBasketballPrediction(basketball(one), basketball(one), true),
                "15 : 15", 52, 0, 48, R.string.prediction_0);
        // A difference of exactly 0.5 is in the second home band: a one-point home win.
        assertPrediction(PredictionTools.calculateBasketballPrediction(basketball(oneAndAHalf), basketball(one), true),
                "16 : 15", 53, 0, 47, R.string.prediction_1);
        // An away side ahead by 5 or more wins by nine.
        assertPrediction(PredictionTools.calculateBasketballPrediction(basketball(none), basketball(five), true),
                "0 : 9", 23, 0, 77, R.string.prediction_15);
        // Fewer than six saved lines leave the team without figures.
        assertPrediction(PredictionTools.calculateBasketballPrediction(basketball("1\n2\n"), basketball(none), true),
                "0 : 0", 52, 0, 48, R.string.prediction_0);
    }
}
