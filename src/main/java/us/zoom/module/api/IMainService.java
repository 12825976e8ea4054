package us.zoom.module.api;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The main module's service, found in the ServiceRegistry. */
public interface IMainService {
    /** The title row of a list dialog. */
    @NonNull
    View createListViewDialogTitleView(@NonNull Context context, @Nullable String subTitle, @Nullable String title);
}
