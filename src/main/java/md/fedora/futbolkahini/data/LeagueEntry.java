/*
 * Serializable competition record; -1 and empty strings mark unset fields.
 */
package md.fedora.futbolkahini.data;

import java.io.Serializable;

public class LeagueEntry implements Serializable{
	public int id = -1, sportType = -1;
	public String name = "", idLink = "";
}
