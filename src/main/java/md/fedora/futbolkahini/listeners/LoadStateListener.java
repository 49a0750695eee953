/*
 * Receives a team load's progress, success and failure; every default only writes a debug log, so
 * a subclass overrides just the callbacks it uses.
 */
package md.fedora.futbolkahini.listeners;

import java.util.ArrayList;

import md.fedora.futbolkahini.data.TeamEntry;
import md.fedora.futbolkahini.utils.Tools;

/**
 * Told how a team load goes; callers override what they need.
 */
public class LoadStateListener {
	private static final String LOG_TAG = "LoadStateListener";

	public void progressUpdate(String progress){
		Tools.LogD(LOG_TAG, "progressUpdate " + progress);
	}

	public void onLoadSuccess(ArrayList<TeamEntry> result){
		// LoaderFBTeam calls this only with a non-empty list.
		Tools.LogD(LOG_TAG, "onLoadSuccess " + result.size());
	}

	public void onLoadFail(){
		Tools.LogD(LOG_TAG, "onLoadFail");
	}
}
