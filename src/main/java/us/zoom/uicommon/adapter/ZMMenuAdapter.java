/*
 * Shows ZMSimpleMenuItem labels in an ArrayAdapter that starts empty; entries are added through
 * ArrayAdapter's own methods, and getView builds each row from the context menu item layout.
 */
package us.zoom.uicommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.uicommon.model.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

/** A menu's entries, one row with its label each. */
public class ZMMenuAdapter<T extends ZMSimpleMenuItem> extends ArrayAdapter<T> {

    /** The second flag (show a selected mark) is accepted and not acted on: no entry here is marked. */
    public ZMMenuAdapter(Context context, boolean showSelected) {
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Both the icon and the label are set on every bind, so a recycled row never shows an
        // earlier entry's state; an entry must not be null, since its label is read directly.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.zm_context_menu_item, parent, false);
        row.findViewById(R.id.imgIcon).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.txtLabel)).setText(getItem(position).getLabel());
        return row;
    }
}
