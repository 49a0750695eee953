package md.fedora.futbolkahini.data;

import java.io.Serializable;

/**
 * One side of a match as picked in the selector: its nation, competition and team.
 */
public class SelectedTeamEntry implements Serializable{
	public NationEntry nation = new NationEntry();
	public LeagueEntry competition = new LeagueEntry();
	public TeamEntry team = new TeamEntry();
}
