/*
 * Turns two team statistics records into a match forecast for football or basketball. Team fields
 * are filled first: football callers run prepareFootballTeamResults on each team before
 * calculateFootballPrediction, while the basketball method parses newline-separated text itself
 * only when save_mode is true. Each team then gets a weighted per-match score and an integer goal
 * or point figure. The gap between the two scores selects a band, and the band fixes the outcome
 * percentages, a band number and a prediction text from the app's string resources. The band
 * number then raises the favoured side's figure so it leads by a set margin.
 */
package md.fedora.futbolkahini.utils;

import md.fedora.futbolkahini.ApplicationSportKahin;
import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.Prediction;
import md.fedora.futbolkahini.data.TeamEntry;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stateless helpers that hold no fields except the log tag, so the methods can be called in any
 * order, apart from the football preparation step that its calculation needs.
 */
public class PredictionTools {
    private static final String LOG_TAG = "PredictionTools";

    /**
     * Reads twelve integers from the JSON array text held in team.idLink into the home and away
     * fields, then builds the totals by adding each home/away pair. The same TeamEntry is changed
     * in place and returned.
     */
    public static TeamEntry prepareFootballTeamResults(TeamEntry team) {
        Tools.LogD(LOG_TAG, "prepareFootballTeamResults");
        // Put football team results to calculation
        try {
            // Array positions 0 and 1 are never read; the home/away pairs start at index 2 and
            // alternate home, away through index 13.
            JSONArray ja = new JSONArray(team.idLink);
            team.home_mp = ja.getInt(2);
            team.away_mp = ja.getInt(3);
            team.home_won = ja.getInt(4);
            team.away_won = ja.getInt(5);
            team.home_drawn = ja.getInt(6);
            team.away_drawn = ja.getInt(7);
            team.home_lost = ja.getInt(8);
            team.away_lost = ja.getInt(9);
            team.home_gf = ja.getInt(10);
            team.away_gf = ja.getInt(11);
            team.home_ga = ja.getInt(12);
            team.away_ga = ja.getInt(13);

            // Totals are sums only; for example, home_gf 12 and away_gf 8 give total_gf 20, which
            // both calculation methods divide by total_mp.
            team.total_mp = team.home_mp + team.away_mp;
            team.total_won = team.home_won + team.away_won;
            team.total_drawn = team.home_drawn + team.away_drawn;
            team.total_lost = team.home_lost + team.away_lost;
            team.total_gf = team.home_gf + team.away_gf;
            team.total_ga = team.home_ga + team.away_ga;
        } catch (JSONException e) {
            // A bad array (text that does not parse, fewer than 14 entries, or a non-integer
            // value) ends parsing at the failing index. Fields set before that index keep their
            // new values, the totals are left as they were, and the team is still returned.
            e.printStackTrace();
        }
        return team;
    }

    /**
     * Weighted points per match played. A win away counts more than a win at home, a home loss
     * costs more than an away loss, an away draw adds and a home draw subtracts, and goal
     * difference counts once. Example: home_won 5, away_won 3, away_drawn 2, gf 20, ga 10,
     * home_lost 1, away_lost 2, home_drawn 1 gives 20+15+1+10-5-8-0.6 = 32.4, and over 14 matches
     * the score is about 2.31.
     */
    private static double calculateFootballTeamTotalScore(TeamEntry team) {
        double result = 0;
        // With no matches played the score stays 0, which avoids division by zero and puts the
        // team level with any other team that has not played.
        if (team.total_mp > 0)
            result = ((team.home_won * 4) + (team.away_won * 5) + (team.away_drawn * 0.5) + ((team.total_gf - team.total_ga) * 1) - (team.home_lost * 5) - (team.away_lost * 4) - (team.home_drawn * 0.6))/team.total_mp;
        return result;
    }

    /**
     * Average goals scored per match, using integer division so the fraction is dropped: 20 goals
     * in 14 matches gives 1. It returns 0 when total_mp is 0.
     */
    private static int calculateFootballTeamGol(TeamEntry team) {
        int result = 0;
        if (team.total_mp > 0)
            result = team.total_gf / team.total_mp;
        return result;
    }

    /**
     * Both teams must already have been filled by prepareFootballTeamResults; otherwise their
     * counters hold whatever they held before and the scores reflect that. The gap between the two
     * scores picks one of 16 bands, which set the percentages, the band number and the text.
     */
    public static Prediction calculateFootballPrediction(TeamEntry homeTeam, TeamEntry awayTeam) {
        Tools.LogD(LOG_TAG, "calculateFootballPrediction");
        Prediction result = new Prediction();

        result.homeTeamTotalScore = calculateFootballTeamTotalScore(homeTeam);
        result.awayTeamTotalScore = calculateFootballTeamTotalScore(awayTeam);
        // These goal figures are only starting values; the switch below replaces the favoured
        // team's figure in most bands.
        result.homeTeamGol = calculateFootballTeamGol(homeTeam);
        result.awayTeamGol = calculateFootballTeamGol(awayTeam);

        // For any finite scores exactly one branch below matches. A gap of zero or more enters the
        // home chain, and a negative gap makes away minus home positive, so the away chain catches
        // it. The 0 here is only a starting value.
        int possibility = 0;

        // Prediction winner team
        if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 1) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 0)) {
            // Home chain: bands 0 to 7 cover home minus away in steps of 0.5 from 0 up to 4, and
            // the last band is open-ended. With the example above, 2.31 against an away score of
            // 0.5 gives a gap of 1.81 and falls in band 2 (41/31/28).
            result.home = 36;
            result.draw = 34;
            result.away = 30;
            possibility = 0;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 1.5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 1)) {
            result.home = 39;
            result.draw = 32;
            result.away = 29;
            possibility = 1;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 2) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 1.5)) {
            result.home = 41;
            result.draw = 31;
            result.away = 28;
            possibility = 2;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 2.5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 2)) {
            result.home = 43;
            result.draw = 30;
            result.away = 27;
            possibility = 3;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 3) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 2.5)) {
            result.home = 45;
            result.draw = 29;
            result.away = 28;
            possibility = 4;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 3.5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 3)) {
            result.home = 53;
            result.draw = 25;
            result.away = 24;
            possibility = 5;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 4) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 3.5)) {
            result.home = 63;
            result.draw = 20;
            result.away = 19;
            possibility = 6;
        } else if (result.homeTeamTotalScore - result.awayTeamTotalScore >= 4) {
            // Any home lead of 4 or more lands here, however large it is.
            result.home = 69;
            result.draw = 17;
            result.away = 16;
            possibility = 7;
        }

        else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 1) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 0)) {
            // Away chain: this branch is reached only when home minus away is negative, so a tie
            // goes to band 0 and never reaches this branch. Bands 8 to 15 mirror the home steps
            // for an away lead.
            result.home = 34;
            result.draw = 35;
            result.away = 31;
            possibility = 8;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 1.5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 1)) {
            result.home = 32;
            result.draw = 34;
            result.away = 34;
            possibility = 9;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 2) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 1.5)) {
            result.home = 31;
            result.draw = 33;
            result.away = 36;
            possibility = 10;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 2.5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 2)) {
            result.home = 29;
            result.draw = 31;
            result.away = 40;
            possibility = 11;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 3) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 2.5)) {
            result.home = 27;
            result.draw = 29;
            result.away = 44;
            possibility = 12;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 3.5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 3)) {
            result.home = 25;
            result.draw = 27;
            result.away = 48;
            possibility = 13;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 4) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 3.5)) {
            result.home = 22;
            result.draw = 24;
            result.away = 54;
            possibility = 14;
        } else if (result.awayTeamTotalScore - result.homeTeamTotalScore >= 4) {
            result.home = 19;
            result.draw = 21;
            result.away = 60;
            possibility = 15;
        }

        // Prediction gols
        switch (possibility) {
            // Bands map one to one to prediction_0 through prediction_15. Reading the text needs
            // ApplicationSportKahin.context to be set before this method is called.
            case 0:
                // A near-level home edge keeps both averages unchanged, so the forecast score may
                // show either side ahead or a draw.
                result.homeTeamGol += 0;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_0);
                break;
            case 1:
                // For a small to moderate home lead, the home figure is set one above the away
                // figure. The home team's own average is dropped; for example, away 1 gives home 2
                // even if home averaged 0.
                result.homeTeamGol = result.awayTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_1);
                break;
            case 2 :
                result.homeTeamGol = result.awayTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_2);
                break;
            case 3 :
                result.homeTeamGol = result.awayTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_3);
                break;
            case 4 :
                result.homeTeamGol = result.awayTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_4);
                break;
            case 5 :
                // Home leads from 3 up to 4 set a two-goal margin, and band 7 (4 or more) below
                // sets three.
                result.homeTeamGol = result.awayTeamGol + 2;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_5);
                break;
            case 6 :
                result.homeTeamGol = result.awayTeamGol + 2;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_6);
                break;
            case 7 :
                result.homeTeamGol = result.awayTeamGol + 3;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_7);
                break;

            case 8:
                // Bands 8 and 9 leave both averages as they are. Bands 10 to 13 make away one
                // ahead, band 14 two ahead and band 15 three ahead.
                result.awayTeamGol += 0;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_8);
                break;
            case 9:
                result.awayTeamGol += 0;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_9);
                break;
            case 10:
                // Same rule as the home side: the away figure is rebuilt from the home figure, so
                // a home figure of 2 gives 3 here.
                result.awayTeamGol = result.homeTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_10);
                break;
            case 11:
                result.awayTeamGol = result.homeTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_11);
                break;
            case 12:
                result.awayTeamGol = result.homeTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_12);
                break;
            case 13:
                result.awayTeamGol = result.homeTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_13);
                break;
            case 14 :
                result.awayTeamGol = result.homeTeamGol + 2;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_14);
                break;
            case 15 :
                result.awayTeamGol = result.homeTeamGol + 3;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_15);
                break;

        }

        // homeTeamTotalScore and awayTeamTotalScore stay in the result as well, so callers can
        // show the raw scores next to the chosen band.
        return result;
    }

    /**
     * Parses the saved text form: newline-separated lines in the order matches played, home won,
     * home lost, away won, away lost, score points. Lines after the sixth are ignored.
     */
    private static TeamEntry prepareSavedBasketballTeam(TeamEntry team) {
        String[] serData = team.idLink.split("\n");
        // With fewer than six lines nothing is changed, and the team keeps whatever values it had,
        // including zero matches, which makes its score 0.
        if (serData.length >= 6) {
            // mp[] hw[] hl[] aw[] al[] sp[]
            team.total_mp = ParseTools.getInteger(serData[0], 0);
            // total_mp is read directly rather than summed here, and the home/away match and draw
            // fields are left untouched, since the basketball formulas do not use them.
            team.home_won = ParseTools.getInteger(serData[1], 0);
            team.home_lost = ParseTools.getInteger(serData[2], 0);
            team.away_won = ParseTools.getInteger(serData[3], 0);
            team.away_lost = ParseTools.getInteger(serData[4], 0);
            // Each value is passed through ParseTools with a 0 or 0.0 second argument, and score
            // points is the only decimal field in this format.
            team.bb_scorepoint = ParseTools.getDouble(serData[5], 0.0);
        }
        return team;
    }

    /**
     * Like the football score but without draws or goal difference, and with score points divided
     * by 15 added. Example: home_won 10, away_won 8, home_lost 3, away_lost 4, bb_scorepoint 105
     * over 25 matches gives (40+40-15-16+7)/25 = 2.24.
     */
    private static double calculateBasketballTeamTotalScore(TeamEntry team) {
        double result = 0;
        if (team.total_mp > 0)
            result = ((team.home_won * 4) + (team.away_won * 5) - (team.home_lost * 5) - (team.away_lost * 4) + (team.bb_scorepoint / 15))
                    /team.total_mp;
        return result;
    }

    private static int calculateBasketballTeamGol(TeamEntry team) {
        int result = 0;
        // The projected points are bb_scorepoint cut to an int, so 105.7 becomes 105. The value is
        // not divided by total_mp, and it is 0 when total_mp is 0 even if score points were
        // stored.
        if (team.total_mp > 0)
            result = (int) team.bb_scorepoint;
        return result;
    }


    /**
     * With save_mode true, both teams are first rebuilt from the text in idLink. With false, the
     * caller must already have set total_mp, the win/loss counters and bb_scorepoint. The bands
     * are 0.5 wide, 11 per side, giving 22 in all.
     */
    public static Prediction calculateBasketballPrediction(TeamEntry homeTeam, TeamEntry awayTeam, boolean save_mode) {
        Tools.LogD(LOG_TAG, "calculateBasketballPrediction");
        if (save_mode) {
            homeTeam = prepareSavedBasketballTeam(homeTeam);
            awayTeam = prepareSavedBasketballTeam(awayTeam);
        }

        // Basketball sets only home and away percentages; draw is not assigned in this method.
        Prediction result = new Prediction();

        result.homeTeamTotalScore = calculateBasketballTeamTotalScore(homeTeam);
        result.awayTeamTotalScore = calculateBasketballTeamTotalScore(awayTeam);
        result.homeTeamGol = calculateBasketballTeamGol(homeTeam);
        result.awayTeamGol = calculateBasketballTeamGol(awayTeam);

        // Exactly one branch matches any finite gap, as in football. Zero goes to the home chain
        // and negative gaps go to the away chain.
        int possibility = 0;

        // Prediction winner team
        if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 0.5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 0)) {
            // Every home/away pair in both chains adds up to 100. In the home chain each band's
            // lower edge is 0.5 times its number: band 4 covers gaps from 2 up to 2.5 and gives
            // 60/40.
            result.home = 52;
            result.away = 48;
            possibility = 0;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 1) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 0.5)) {
            result.home = 53;
            result.away = 47;
            possibility = 1;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 1.5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 1)) {
            result.home = 55;
            result.away = 45;
            possibility = 2 ;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 2) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 1.5)) {
            result.home = 57;
            result.away = 43;
            possibility = 3;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 2.5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 2)) {
            result.home = 60;
            result.away = 40;
            possibility = 4;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 3) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 2.5)) {
            result.home = 62;
            result.away = 38;
            possibility = 5;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 3.5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 3)) {
            result.home = 64;
            result.away = 36;
            possibility = 6;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 4) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 3.5)) {
            result.home = 67;
            result.away = 33;
            possibility = 7;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 4.5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 4)) {
            result.home = 70;
            result.away = 30;
            possibility = 8;
        } else if ((result.homeTeamTotalScore - result.awayTeamTotalScore < 5) && (result.homeTeamTotalScore - result.awayTeamTotalScore >= 4.5)) {
            result.home = 73;
            result.away = 27;
            possibility = 9;
        } else if (result.homeTeamTotalScore - result.awayTeamTotalScore >= 5) {
            // A home lead of 5 or more takes the widest home band and a ten-point margin below.
            result.home = 77;
            result.away = 23;
            possibility = 10;
        }

        else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 0.5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 0)) {
            // A slight away edge still gives the home side the larger share here (51/49); the away
            // side only leads in percentages from a gap of 0.5 up.
            result.home = 51;
            result.away = 49;
            possibility = 11;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 1) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 0.5)) {
            result.home = 48;
            result.away = 52;
            possibility = 12;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 1.5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 1)) {
            result.home = 46;
            result.away = 54;
            possibility = 13;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 2) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 1.5)) {
            result.home = 44;
            result.away = 56;
            possibility = 14;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 2.5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 2)) {
            result.home = 41;
            result.away = 59;
            possibility = 15;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 3) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 2.5)) {
            result.home = 38;
            result.away = 62;
            possibility = 16;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 3.5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 3)) {
            result.home = 36;
            result.away = 64;
            possibility = 17;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 4) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 3.5)) {
            result.home = 33;
            result.away = 67;
            possibility = 18;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 4.5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 4)) {
            result.home = 30;
            result.away = 70;
            possibility = 19;
        } else if ((result.awayTeamTotalScore - result.homeTeamTotalScore < 5) && (result.awayTeamTotalScore - result.homeTeamTotalScore >= 4.5)) {
            result.home = 27;
            result.away = 73;
            possibility = 20;
        } else if (result.awayTeamTotalScore - result.homeTeamTotalScore >= 5) {
            result.home = 23;
            result.away = 77;
            possibility = 21;
        }


        // Prediction gols
        switch (possibility) {
            // For home bands 1 to 10, the margin over the away figure equals the band number: band
            // 4 sets home to away plus 4, so away 98 gives home 102.
            case 0:
                result.homeTeamGol += 0;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_0);
                break;
            case 1:
                result.homeTeamGol = result.awayTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_1);
                break;
            case 2 :
                result.homeTeamGol = result.awayTeamGol + 2;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_2);
                break;
            case 3 :
                result.homeTeamGol = result.awayTeamGol + 3;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_3);
                break;
            case 4 :
                result.homeTeamGol = result.awayTeamGol + 4;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_4);
                break;
            case 5 :
                result.homeTeamGol = result.awayTeamGol + 5;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_5);
                break;
            case 6 :
                result.homeTeamGol = result.awayTeamGol + 6;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_6);
                break;
            case 7 :
                result.homeTeamGol = result.awayTeamGol + 7;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_7);
                break;
            case 8 :
                result.homeTeamGol = result.awayTeamGol + 8;
                // Bands 8, 9 and 10 all take the prediction_7 text and differ only in point
                // margin.
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_7);
                break;
            case 9 :
                result.homeTeamGol = result.awayTeamGol + 9;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_7);
                break;
            case 10 :
                result.homeTeamGol = result.awayTeamGol + 10;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_7);
                break;

            case 11:
                // Away bands 11 and 12 keep both figures. From band 13 onward the away margin
                // rises by one per band, from 1 at band 13 to 9 at band 21.
                result.awayTeamGol += 0;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_8);
                break;
            case 12:
                result.awayTeamGol += 0;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_9);
                break;
            case 13:
                // Text ids for the away side are shifted: band 13 shows prediction_10, band 14
                // shows prediction_11 and so on, with bands 17 to 20 sharing prediction_14 and
                // band 21 showing prediction_15.
                result.awayTeamGol = result.homeTeamGol + 1;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_10);
                break;
            case 14:
                result.awayTeamGol = result.homeTeamGol + 2;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_11);
                break;
            case 15:
                result.awayTeamGol = result.homeTeamGol + 3;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_12);
                break;
            case 16 :
                result.awayTeamGol = result.homeTeamGol + 4;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_13);
                break;
            case 17 :
                result.awayTeamGol = result.homeTeamGol + 5;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_14);
                break;
            case 18 :
                result.awayTeamGol = result.homeTeamGol + 6;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_14);
                break;
            case 19 :
                result.awayTeamGol = result.homeTeamGol + 7;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_14);
                break;
            case 20 :
                result.awayTeamGol = result.homeTeamGol + 8;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_14);
                break;
            case 21 :
                result.awayTeamGol = result.homeTeamGol + 9;
                result.prediction = ApplicationSportKahin.context.getResources().getString(R.string.prediction_15);
                break;
        }

        // The returned Prediction is a new object; in save mode the team entries passed in have
        // also been changed in place by the parsing step.
        return result;
    }
}
