/*
 * Adapts a list of ScheduleEntry values to rows of a list view. For each row it inflates or reuses
 * the schedule_list_item layout and fills its text views from the entry's fields.
 */
package md.fedora.futbolkahini.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import md.fedora.futbolkahini.R;
import md.fedora.futbolkahini.data.ScheduleEntry;

public class ScheduleAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private ArrayList<ScheduleEntry> data;

    public ScheduleAdapter(Context context,
            ArrayList<ScheduleEntry> data){
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public ScheduleEntry getItem(int i) {
        return this.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids follow the list's positions rather than the
        // entries themselves.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScheduleEntry item = getItem(position);

        // A recycled row is reused as is and only inflated when none is given. Every field below
        // is then overwritten, so nothing from the row's previous entry is left showing.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.schedule_list_item,
                    null);

        ((TextView) convertView.findViewById(R.id.leagueName)).setText(item.leagueName);
        ((TextView) convertView.findViewById(R.id.dateStamp)).setText(item.dateStamp +
                (item.timeStamp.isEmpty() ? "" :
                ("\n " + item.timeStamp)));
        ((TextView) convertView.findViewById(R.id.code)).setText(item.code);
        ((TextView) convertView.findViewById(R.id.teams)).setText(item.homeTeam + " : " + item.awayTeam);
        ((TextView) convertView.findViewById(R.id.result1)).setText(item.result1);
        ((TextView) convertView.findViewById(R.id.resultX)).setText(item.resultX);
        ((TextView) convertView.findViewById(R.id.result2)).setText(item.result2);


        return convertView;
    }
}
