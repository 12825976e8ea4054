/*
 * Applies the sizes that were set before the dialog starts. onStart first lets the base dialog lay
 * out, then sets the window width and the sheet's height and peek height.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * Material's bottom-sheet dialog at a set size: the sheet as high as the dialog height (opened to
 * it), the window as wide as the dialog width. A size of 0 keeps Material's own.
 */
public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {
    private int dialogHeight;
    private int dialogWidth;

    public BottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    /**
     * Only read in onStart, so a value set after the dialog shows takes effect at its next start.
     */
    public void setDialogHeight(int height) {
        dialogHeight = height;
    }

    public void setDialogWidth(int width) {
        dialogWidth = width;
    }

    @Override
    protected void onStart() {
        // The base onStart runs first, so these sizes are applied after whatever it sets and take
        // its place.
        super.onStart();
        Window window = getWindow();
        if (window != null && dialogWidth > 0) {
            // The height is always MATCH_PARENT and only the width changes: a width of 600 gives a
            // window 600 px wide.
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null && dialogHeight > 0) {
            ViewGroup.LayoutParams params = sheet.getLayoutParams();
            params.height = dialogHeight;
            sheet.setLayoutParams(params);
            // The peek height equals the sheet height, so the sheet opens at its full size and not
            // partly collapsed.
            getBehavior().setPeekHeight(dialogHeight);
        }
    }
}
