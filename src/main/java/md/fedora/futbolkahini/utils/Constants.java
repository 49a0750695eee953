/*
 * Holds the app-wide constants: site and image URLs built on HOST_URL, argument keys, loader error
 * codes, and the sport, level, request and team-type codes. It has only static final fields.
 */
package md.fedora.futbolkahini.utils;

public class Constants {
    public static final boolean inDEBUG = true;

    public static final String HOST_URL = "http://www.mackolik.com";

    public static final String URL_BASKETBALL_COMPS = "http://www.mackolik.com/Basketbol/Puan-Durumu";
    /**
     * Ids are appended directly after the trailing "id=" or "group=", for example
     * URL_FOOTBALL_TEAM + 5.
     */
    public static final String URL_BASKETBALL_TEAM = HOST_URL
	    + "/Basketball/Standing/Default.aspx?id=";
    public static final String URL_BASKETBALL_IMG = "http://im.cdn.md/img/basketlogo/buyuk/";
    public static final String URL_IMG_EXT = ".gif";

    public static final String URL_FOOTBALL_NATIONS = HOST_URL + "/Puan-Durumu";
    public static final String URL_FOOTBALL_COMP_YEARS = HOST_URL
	    + "/AjaxHandlers/CompetitionHandler.aspx?op=groupYears&group=";
    public static final String URL_FOOTBALL_COMP_SEASON = HOST_URL
	    + "/AjaxHandlers/CompetitionHandler.aspx?op=seasons&group=";
    public static final String URL_FOOTBALL_TEAM = HOST_URL
	    + "/AjaxHandlers/StandingHandler.ashx?op=standing&id="; // {ID}
    public static final String URL_FOOTBALL_IMG = "http://im.cdn.md/img/logo/buyuk/";
    public static final String URL_REFERER = HOST_URL + "/default.aspx";

    public static final String TAG_SPORT = "sport";
    public static final String TAG_COMPETITION = "competition";
    public static final String TAG_TEAM = "team";

    public static final String KEY_TEAM_TYPE = "team_type";

    /**
     * Error codes are negative so they never clash with the non-negative counts a loader returns,
     * as in FragmentSelectFBTeam's onPostExecute check result < 0.
     */
    public static final int ERROR_NO_INTERNET = -1; // no internet connection
    public static final int ERROR_NO_DATA = -2; // no data load
    public static final int ERROR_NO_TEAM_DATA = -3; // no team data load

    /**
     * Sport and level codes each count up from 0.
     */
    public static final int SPORT_TYPE_FOOTBALL = 0;
    public static final int SPORT_TYPE_BACKETBALL = 1;

    public static final int LEVEL_TYPE_NATION = 0;
    public static final int LEVEL_TYPE_COMPETITION = 1;
    public static final int LEVEL_TYPE_TEAM = 2;
    public static final int LEVEL_TYPE_STATISTIC = 3;
    public static final int LEVEL_TYPE_ICON = 4;

    // async loaders ids
    public static final int LOADER_ID_PREDICT_LIST = 1;

    /**
     * The request code and the two team types all have distinct values, so none of them can be
     * mistaken for another.
     */
    public static final int REQUEST_SELECT_TEAM = 1001;
    public static final int TEAM_TYPE_HOME = 111;
    public static final int TEAM_TYPE_AWAY = 112;
}
