/*
 * Draws each menu item into a reused or newly inflated row, building the label as a
 * SpannableStringBuilder so that image spans can take the place of key text. For an
 * ActionMenuItem, each icon span's key is swapped for one object-replacement character that
 * carries an ImageSpan. The selected state then sets the row's selected flag, its check mark and
 * its spoken description.
 */
package us.zoom.proguard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import us.zoom.videomeetings.R;

/**
 * A context menu's entries, each a row with its icon (when it shows one), its label (with an
 * ActionMenuItem's icons in place of their keys) and its selected mark.
 */
public class ContextMenuAdapter<T extends ContextMenuItem> extends ArrayAdapter<T> {

    public ContextMenuAdapter(Context context) {
        // The resource is 0 because getView inflates its own layout, and the items are added later
        // through ArrayAdapter's add methods.
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is used as it is, and every view in it is set again below, so no state
        // from its earlier item stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.zm_context_menu_item, parent, false);
        T item = getItem(position);
        ImageView icon = row.findViewById(R.id.imgIcon);
        TextView label = row.findViewById(R.id.txtLabel);
        SpannableStringBuilder text = new SpannableStringBuilder(item.getLabel());
        if (item instanceof ActionMenuItem) {
            for (IconSpanInfo span : ((ActionMenuItem) item).getIconSpans()) {
                // the icon is drawn in place of its key
                int start = text.toString().indexOf(span.getKey());
                if (start >= 0) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), span.getDrawableId());
                    // The span's width and height size the icon, since ImageSpan draws the
                    // drawable at its bounds.
                    drawable.setBounds(0, 0, span.getWidth(), span.getHeight());
                    // A key "[r]" at index 4 becomes one character at 4, and the span then covers
                    // 4 to 5.
                    text.replace(start, start + span.getKey().length(), "\uFFFC");
                    text.setSpan(new ImageSpan(drawable), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        label.setText(text);
        row.setSelected(item.isSelected());
        row.findViewById(R.id.imgSelected).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // Uses the plain label, without the icons. It reads "label, description" only when the
        // item is selected and a description exists.
        label.setContentDescription(item.isSelected() && item.getSelectedDescription() != null
                ? item.getLabel() + ", " + item.getSelectedDescription() : item.getLabel());
        // The icon shows only for the refresh kind; any other icon value hides it, and so does
        // isShowIcon being false.
        if (item.isShowIcon() && item.getIcon() == ContextMenuItem.ICON_REFRESH) {
            icon.setImageResource(R.drawable.zm_ic_context_menu_refresh);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        return row;
    }
}
