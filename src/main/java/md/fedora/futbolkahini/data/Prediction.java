/*
 * Mutable holder for a prediction string and numeric match figures; numbers default to zero.
 */
package md.fedora.futbolkahini.data;

public class Prediction {
	public String prediction = "";
	public int home, draw, away, homeTeamGol, awayTeamGol;
	public double homeTeamTotalScore, awayTeamTotalScore;
}
