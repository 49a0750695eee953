package md.fedora.futbolkahini.data;

import java.io.Serializable;

public class NationEntry implements Serializable{
	public int id = -1, sportType = -1;
	public String name = "", idLink = "";
	
	public NationEntry(){
		
	}
	
	/**
	 * Entry holding only a name; other fields keep the unset markers.
	 */
	public NationEntry(String name){
		this.name = name;
		id = -1;
		idLink = "";
		sportType = -1;
	}
}
