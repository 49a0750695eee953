/*
 * Checks the nation cache kept in the app's database and reached through DataCenter. Nations
 * written with updateDBNationList come back from getDBNationList while their stored time is under
 * a week old. Competition rows in their own table come back attached to the nation named in their
 * parent link. The tests age rows by rewriting the stored time with SQL, and each starts the app
 * before calling DataCenter.getInstance().
 */
package md.fedora.futbolkahini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import md.fedora.futbolkahini.data.DataBaseHelper;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.NationEntry;

/** The nation cache keeps nations for a week. */
@RunWith(RobolectricTestRunner.class)
public class NationCacheTest {

    /**
     * The constructor takes only the name, so the id is set afterwards.
     */
    private static NationEntry nation(int id, String name) {
        NationEntry entry = new NationEntry(name);
        entry.id = id;
        return entry;
    }

    /** Makes the stored nations older by this much. */
    private static void age(Duration duration) {
        // Subtracts milliseconds from the stored time of every nation row, with the amount bound
        // as an argument. For example, 6 days is 518,400,000 ms.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).getDB().execSQL(
                "UPDATE " + DataBaseHelper.DB_TABLE_NATIONS + " SET " + DataBaseHelper.COLUMN_DATA + " = "
                        + DataBaseHelper.COLUMN_DATA + " - ?", new Object[] {duration.toMillis()});
    }

    @Test
    public void nationsAreReturnedForAWeekAndNoneAfter() {
        AppDriver.startApp();
        DataCenter data = DataCenter.getInstance();
        data.updateDBNationList(new ArrayList<>(Arrays.asList(nation(1, "İngiltere"), nation(2, "Türkiye"))));

        // At six days old, both nations still come back, in the order they were written.
        age(Duration.ofDays(6));
        ArrayList<NationEntry> cached = data.getDBNationList();
        assertEquals(2, cached.size());
        assertEquals("İngiltere", cached.get(0).name);
        assertEquals(2, cached.get(1).id);

        // Two more days make eight in all, which is past the week, so nothing comes back.
        age(Duration.ofDays(2));
        assertTrue(data.getDBNationList().isEmpty());
    }

    @Test
    public void storedCompetitionsComeBackWithTheirNation() {
        AppDriver.startApp();
        DataCenter data = DataCenter.getInstance();
        data.updateDBNationList(new ArrayList<>(Arrays.asList(nation(1, "İngiltere"), nation(2, "Türkiye"))));
        ContentValues league = new ContentValues();
        league.put(DataBaseHelper.COLUMN_WEB_ID, 20);
        league.put(DataBaseHelper.COLUMN_NAME, "Süper Lig");
        // The competition is tied to its nation by the nation's name, not by its id.
        league.put(DataBaseHelper.COLUMN_PARENT_LINK, "Türkiye");
        new DataBaseHelper(RuntimeEnvironment.getApplication()).getDB().insert(DataBaseHelper.DB_TABLE_COMPETITIONS, null,
                league);

        ArrayList<NationEntry> cached = data.getDBNationList();
        // A nation without competition rows gets an empty list.
        assertTrue(cached.get(0).competitions.isEmpty());
        assertEquals(20, cached.get(1).competitions.get(0).id);
        assertEquals("Süper Lig", cached.get(1).competitions.get(0).name);
    }
}
