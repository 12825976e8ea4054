/*
 * Checks that the classification list fed by the view model stays empty until the engine answers a
 * fetch, and then shows its leading rows followed by the engine's labels. The labels are seeded on
 * the test messenger and the adapter is bound to the view model's live data. The fetch is then
 * started through a separate manager, and the looper is drained before the rows are read.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ClientTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.ChatClassificationManager;
import us.zoom.uicommon.activity.ZMActivity;

public class ClassificationLabelTest extends ClientTestBase {
    @Test
    public void theListShowsTheEnginesClassificationsAfterTheFetchAnswer() {
        messenger.addClassification("c1", "Internal", 1);
        messenger.addClassification("c2", "Confidential", 2);
        messenger.addClassification("c3", "Public", 1);

        ZMActivity activity = hostActivity();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MMClassificationLevelAdapter adapter = new MMClassificationLevelAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        MMClassificationLabelViewModel viewModel = new ViewModelProvider(activity).get(MMClassificationLabelViewModel.class);
        // With the activity as owner, the adapter receives each label list the view model
        // publishes; nothing has been published before the fetch, so the count starts at zero.
        viewModel.getLabelsLiveData().observe(activity, adapter::setData);
        assertEquals(0, adapter.getItemCount());

        new ChatClassificationManager().fetchClassifications();
        // The fetch answer is delivered through the main looper, so it must be drained before
        // layout, or the list would still be empty.
        idle();
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children that are not TextViews are recorded as "-", so the expected list also pins
            // where the non-text row sits.
            rows.add(list.getChildAt(i) instanceof TextView ? ((TextView) list.getChildAt(i)).getText().toString() : "-");
        }
        // After an "Internal" row, a non-text row and the prompt, the three seeded labels appear
        // in the order they were added, not grouped by their levels 1, 2 and 1.
        assertEquals(Arrays.asList("Internal", "-", "Select a custom label", "Internal", "Confidential", "Public"), rows);
    }
}
