/*
 * Serializable nation record holding its own competitions list. Values of -1 and empty strings
 * mark unset fields, and the name constructor sets only the name.
 */
package md.fedora.futbolkahini.data;

import java.io.Serializable;
import java.util.ArrayList;

public class NationEntry implements Serializable{
	public int id = -1, sportType = -1;
	public String name = "", idLink = "";
	public ArrayList<LeagueEntry> competitions = new ArrayList<LeagueEntry>();
	
	public NationEntry(){
		
	}
	
	public NationEntry(String name){
		this.name = name;
		id = -1;
		idLink = "";
		sportType = -1;
	}
}
