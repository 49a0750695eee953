/*
 * Lists saved predictions from DataCenter in a cursor-backed list and opens any of them in
 * FragmentPrediction. A MainCursorLoader registered on the activity's LoaderManager fetches all
 * predictions in the background. onLoadFinished then swaps the cursor into the adapter or, when
 * there are no rows, shows an alert that leaves the screen. A long press offers deletion, which
 * removes the record and forces the loader to query again. The adapter is created in
 * onActivityCreated, before onStart starts the loader that fills it.
 */
package md.fedora.futbolkahini.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import md.fedora.futbolkahini.ApplicationSportKahin;
import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.DataBaseHelper;
import md.fedora.futbolkahini.data.DataCenter;
import md.fedora.futbolkahini.data.SelectedTeamEntry;
import md.fedora.futbolkahini.utils.Constants;
import md.fedora.futbolkahini.utils.Tools;

public class FragmentSavedPredictions extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "FragmentPredictionList";
    private static final String GOOGLE_ANALYTICS_TRACKING_TAG = "Saved predictions screen";

    /**
     * Created with no cursor; rows appear only after onLoadFinished swaps one in.
     */
    private SimpleCursorAdapter scAdapter;

    // Menu variables
    private static final int CM_DELETE_ID = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Tools.LogD(LOG_TAG, "onActivityCreated");

        // FROM and TO - массивы для name adapter'а.
        String[] from = new String[] { DataBaseHelper.COLUMN_HOME_NAME, DataBaseHelper.COLUMN_HOME_NATION,
                DataBaseHelper.COLUMN_AWAY_NAME, DataBaseHelper.COLUMN_AWAY_NATION };
        // Each column in from is shown in the view at the same index in to, e.g. the home name
        // column in tvHomeTeam.
        int[] to = new int[] { R.id.tvHomeTeam, R.id.tvHomeNation,
                R.id.tvAwayTeam, R.id.tvAwayNation};

        // Создание адаптера
        scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.predictions_list_item,
                null, from, to, 0);
        setListAdapter(scAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationSportKahin.trackScreen(GOOGLE_ANALYTICS_TRACKING_TAG);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // The loader lives in the activity's LoaderManager rather than the fragment's, so it is
        // destroyed here explicitly when the fragment goes away.
        getActivity().getSupportLoaderManager().destroyLoader(CM_DELETE_ID);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Tools.LogD(LOG_TAG, "onStart");

        super.onStart();

        // Set title
        getActivity().setTitle(getResources().getString(R.string.saved_predicts));

        // CM_DELETE_ID also serves as the loader id; on later starts initLoader reuses an existing
        // loader with that id instead of creating a new one.
        getActivity().getSupportLoaderManager().initLoader(CM_DELETE_ID, null, this);

        // Registered here because the list view exists by onStart; a long press then builds the
        // menu in onCreateContextMenu.
        registerForContextMenu(getListView());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == CM_DELETE_ID) {
            // acmi.id is the row id the adapter reports for the pressed item, which
            // SimpleCursorAdapter takes from the cursor's _id column.
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // извлекаем id записи и удаляем соответствующую запись в БД
            DataCenter.getInstance().delRecPrediction(acmi.id);
            // сообщаем об изменениях
            getActivity().getSupportLoaderManager().getLoader(CM_DELETE_ID).forceLoad();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The single entry uses CM_DELETE_ID, which onContextItemSelected checks for.
        menu.add(0, CM_DELETE_ID, 0, getString(R.string.delete_prediction));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Tools.LogD(LOG_TAG, "onListItemClick: " + position);

        // The list position indexes straight into the adapter's cursor, because each row is shown
        // in query order.
        showPrediction(position, scAdapter.getCursor());

        super.onListItemClick(l, v, position, id);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        Tools.LogD(LOG_TAG, "onCreateLoader");
        return new MainCursorLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        Tools.LogD(LOG_TAG, "onLoadFinished");
        // A null or empty result shows an alert whose OK button pops this screen; in that case the
        // adapter keeps whatever cursor it had before.
        if ( (cursor != null) && (cursor.getCount() > 0) ) {
            //готовим список к работе
            scAdapter.swapCursor(cursor);
            scAdapter.notifyDataSetChanged();
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setIcon(android.R.drawable.ic_dialog_alert);
            adb.setTitle(R.string.warning);
            adb.setMessage(R.string.alert_nodata);
            adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            adb.show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        Tools.LogD(LOG_TAG, "onLoaderReset");
    }

    /**
     * Rebuilds both SelectedTeamEntry objects from the row at position and opens
     * FragmentPrediction for them with save_mode true, so the save action there does nothing.
     */
    private void showPrediction(int position, Cursor cursor) {
        cursor.moveToPosition(position);
        SelectedTeamEntry home_team = new SelectedTeamEntry();
        SelectedTeamEntry away_team = new SelectedTeamEntry();
        Bundle bundle = new Bundle();
        int sport_type = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.COLUMN_SPORT));

        home_team.team.name = cursor.getString(
                cursor.getColumnIndex(DataBaseHelper.COLUMN_HOME_NAME));

        home_team.team.idLink = cursor.getString(
                cursor.getColumnIndex(DataBaseHelper.COLUMN_HOME_EXTRA));
        home_team.nation.name = cursor.getString(
                cursor.getColumnIndex(DataBaseHelper.COLUMN_HOME_NATION));
        home_team.team.id = cursor.getInt(
                cursor.getColumnIndex(DataBaseHelper.COLUMN_HOME_ID));

        away_team.team.name = cursor.getString(
                cursor.getColumnIndex(DataBaseHelper.COLUMN_AWAY_NAME));
        away_team.team.idLink = cursor.getString(
                cursor.getColumnIndex(DataBaseHelper.COLUMN_AWAY_EXTRA));
        away_team.nation.name = cursor.getString(
                cursor.getColumnIndex(DataBaseHelper.COLUMN_AWAY_NATION));
        away_team.team.id = cursor.getInt(
                cursor.getColumnIndex(DataBaseHelper.COLUMN_AWAY_ID));

        bundle.putSerializable("home_team", home_team);
        bundle.putSerializable("away_team", away_team);
        bundle.putBoolean("save_mode", true);
        bundle.putInt(Constants.TAG_SPORT, sport_type);

        FragmentPrediction fragment = new FragmentPrediction();
        fragment.setArguments(bundle);
        // Replacing the main container and adding the transaction to the back stack lets Back
        // return to this list.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_main, fragment, "FragmentPrediction")
                .addToBackStack(null)
                .commit();
    }

    private boolean finish() {
        return getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Static nested, so it holds no reference to the fragment; it overrides loadInBackground to
     * take the cursor from DataCenter instead of running a content resolver query.
     */
    static class MainCursorLoader extends CursorLoader {

        public MainCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            Tools.LogD(LOG_TAG, "loadInBackground");
            return DataCenter.getInstance().getAllPredictions();
        }

    }

}
