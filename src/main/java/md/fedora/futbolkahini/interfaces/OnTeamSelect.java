package md.fedora.futbolkahini.interfaces;

import md.fedora.futbolkahini.data.SelectedTeamEntry;

/**
 * Implemented by the activity that hosts the team lists; called with the chosen team.
 */
public interface OnTeamSelect {
	void OnTeamSelect(SelectedTeamEntry ste);
}
