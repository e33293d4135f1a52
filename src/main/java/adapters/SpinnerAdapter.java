/*
 * ArrayAdapter of strings for a spinner that inflates the multiline_spinner_dropdown_item row for
 * both the closed spinner and its dropdown list, writing the item text into textview_spinner. Only
 * dropdown rows are switched to multiline and tinted with colorMain.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabenex.android.safedatakeeper.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private List<String> itemname = new ArrayList<>();

    public SpinnerAdapter(Activity context, List<String> itemname) {
        // The same list goes to ArrayAdapter, so its item count matches the itemname indexes used
        // below.
        super(context, R.layout.multiline_spinner_dropdown_item, itemname);
        this.context = context;
        this.itemname = itemname;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and convertView is never reused, hence the lint
        // suppression.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.multiline_spinner_dropdown_item, null, true);
        final TextView item = rowView.findViewById(R.id.textview_spinner);
        item.setText(itemname.get(position));

        // Posted, so these changes run on the UI thread after this method has returned the row.
        item.post(new Runnable() {
            @Override
            public void run() {
                item.setSingleLine(false);
                item.setBackgroundColor(context.getResources().getColor(R.color.colorMain));
            }
        });

        return rowView;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.multiline_spinner_dropdown_item, null, true);
        TextView txtListName = rowView.findViewById(R.id.textview_spinner);
        txtListName.setText(itemname.get(position));
        return rowView;
    }
}
