/*
 * Builds the title view for list dialogs in code: one text view holding the title and an optional
 * second line.
 */
package us.zoom.proguard;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.module.api.IMainService;

/** The main module's service: the title row of the client's list dialogs. */
public class MainService implements IMainService {
    @NonNull
    @Override
    public View createListViewDialogTitleView(@NonNull Context context, @Nullable String subTitle, @Nullable String title) {
        TextView view = new TextView(context);
        // Converts 16dp to pixels, so at density 2 the padding is 32px, with half that, 16px,
        // below the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding / 2);
        // Set in sp, so the title also scales with the user's font size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setText(subTitle == null ? title : title + "\n" + subTitle);
        return view;
    }
}
