/*
 * Inflates the menu header layout and fills its title and subtitle views.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A menu's header: its title and, when given, a subtitle. */
public class MenuHeaderViewFactory {
    @NonNull
    public static View create(@NonNull Context context, @Nullable CharSequence subtitle, @Nullable CharSequence title) {
        // Inflated with no parent, so the layout root's own layout parameters are dropped and the
        // caller's container decides them.
        View header = LayoutInflater.from(context).inflate(R.layout.zm_menu_header, null, false);
        ((TextView) header.findViewById(R.id.txtMenuTitle)).setText(title);
        TextView subtitleView = header.findViewById(R.id.txtMenuSubtitle);
        subtitleView.setText(subtitle);
        // Only null hides the subtitle; an empty string keeps an empty line visible.
        subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        return header;
    }
}
