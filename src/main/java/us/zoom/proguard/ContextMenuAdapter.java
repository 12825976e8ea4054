package us.zoom.proguard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A context menu's entries, each a row with its icon (when it shows one), its label and its selected mark. */
public class ContextMenuAdapter<T extends ContextMenuItem> extends ArrayAdapter<T> {

    public ContextMenuAdapter(Context context) {
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.zm_context_menu_item, parent, false);
        T item = getItem(position);
        ImageView icon = row.findViewById(R.id.imgIcon);
        TextView label = row.findViewById(R.id.txtLabel);
        label.setText(item.getLabel());
        row.setSelected(item.isSelected());
        row.findViewById(R.id.imgSelected).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        label.setContentDescription(item.isSelected() && item.getSelectedDescription() != null
                ? item.getLabel() + ", " + item.getSelectedDescription() : item.getLabel());
        if (item.isShowIcon() && item.getIcon() == ContextMenuItem.ICON_REFRESH) {
            icon.setImageResource(R.drawable.zm_ic_context_menu_refresh);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        return row;
    }
}
