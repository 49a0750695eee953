package md.fedora.futbolkahini.utils;

import java.util.ArrayList;

import md.fedora.futbolkahini.data.LeagueEntry;
import md.fedora.futbolkahini.data.NationEntry;
import md.fedora.futbolkahini.data.TeamEntry;

/**
 * Parsing and list conversion helpers.
 */
public class ParseTools {

    /**
     * Parses an int.
     * 
     * @param text
     *            the text to parse
     * @param defaultValue
     *            the value returned when parsing fails
     * @return the parsed int or the default value
     */
    public static int getInteger(String text, int defaultValue) {
	int result = defaultValue;
	try {
	    // Integer.parseInt also throws NumberFormatException for null, so null text returns
	    // defaultValue.
	    result = Integer.parseInt(text);
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * Parses a double.
     * 
     * @param text
     *            the text to parse
     * @param defaultValue
     *            the value returned when parsing fails
     * @return the parsed double or the default value
     */
    public static double getDouble(String text, double defaultValue) {
	double result = defaultValue;
	try {
	    // text must not be null. Double.parseDouble throws NullPointerException for null, and that
	    // exception is not caught here.
	    result = Double.parseDouble(text);
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * Gets the nations name list.
     * 
     * @param nations
     *            the nations
     * @return the nations name list
     */
    public static ArrayList<String> getNationsNameList(ArrayList<NationEntry> nations) {
	ArrayList<String> result = new ArrayList<String>();
	// A null list gives an empty result here, while the competition and team versions throw on
	// null.
	if (nations != null) {
	    for (NationEntry item : nations) {
		result.add(item.name);
	    }
	    // Shrinks the capacity to the element count. The contents stay the same.
	    result.trimToSize();
	}
	return result;
    }

    /**
     * Gets the competitions name list.
     * 
     * @param competitions
     *            the competitions
     * @return the competitions name list
     */
    public static ArrayList<String> getCompetitionsNameList(ArrayList<LeagueEntry> competitions) {
	ArrayList<String> result = new ArrayList<String>();
	for (LeagueEntry item : competitions) {
	    result.add(item.name);
	}
	result.trimToSize();
	return result;
    }

    /**
     * Gets the teams name list.
     * 
     * @param teams
     *            the teams
     * @return the teams name list
     */
    public static ArrayList<String> getTeamsNameList(ArrayList<TeamEntry> teams) {
	ArrayList<String> result = new ArrayList<String>();
	// Names keep the input order, so index i in the result matches index i in teams.
	for (TeamEntry item : teams) {
	    result.add(item.name);
	}
	result.trimToSize();
	return result;
    }

}
