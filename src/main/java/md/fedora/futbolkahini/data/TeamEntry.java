package md.fedora.futbolkahini.data;

import java.io.Serializable;

/**
 * A team of a standing. An id of -1 and empty strings mean the entry was never filled; the
 * figures are filled by PredictionTools or the basketball selector.
 */
public class TeamEntry implements Serializable{
	public int id = -1, sportType = -1;
	public String name = "", idLink = "";
	public int home_mp, home_won, home_drawn, home_lost, home_gf, home_ga;
	public int away_mp, away_won, away_drawn, away_lost, away_gf, away_ga;
	public int total_mp, total_won, total_drawn, total_lost, total_gf, total_ga;
	public double bb_scorepoint;
}
