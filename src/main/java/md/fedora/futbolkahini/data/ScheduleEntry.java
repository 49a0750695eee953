package md.fedora.futbolkahini.data;

/**
 * One match row of the betting schedule.
 */
public class ScheduleEntry {
	public String leagueName = "", dateStamp = "", code = "", timeStamp = "",
			homeTeam = "", homeTeamId = "", awayTeam = "", awayTeamId = "",
			result1 = "", resultX = "", result2 = "";
}
