/*
 * Supplies a LiveData list for the classification label picker, built from
 * ChatClassificationManager. The constructor registers a messenger listener that rebuilds the list
 * whenever classification results arrive, and onCleared removes it. loadClassification publishes a
 * single classification. loadClassificationList publishes label, divider, section and the full
 * list, in that order.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.IZoomMessengerUIListener;
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener;
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.ZmBaseApplication;
import us.zoom.proguard.ChatClassificationManager;
import us.zoom.proguard.CollectionUtils;
import us.zoom.videomeetings.R;

public class MMClassificationLabelViewModel extends ViewModel {
    private static final String TAG = "MMClassificationLabelViewModel";
    /**
     * Holds mixed item kinds: label, divider and section items from MMClassificationLevelAdapter
     * plus raw ChatClassificationInfo entries.
     */
    private MutableLiveData<List<Object>> labelsLiveData = new MutableLiveData<>();
    @NonNull
    private IZoomMessengerUIListener uiListener = new SimpleZoomMessengerUIListener() {
        @Override
        public void Indicate_FetchChatClassificationsResult(IMProtos.ChatClassificationListInfo info) {
            ZMLog.d(MMClassificationLabelViewModel.TAG, "Indicate_FetchChatClassificationsResult: ");
            // A null result is ignored and the current list stays as it is.
            if (info == null) {
                return;
            }
            MMClassificationLabelViewModel.this.loadClassificationList();
        }
    };
    @Nullable
    private ChatClassificationManager classificationManager = new ChatClassificationManager();

    public MMClassificationLabelViewModel() {
        ZoomMessengerUIListenerMgr.getInstance().addListener(this.uiListener);
    }

    public LiveData<List<Object>> getLabelsLiveData() {
        return this.labelsLiveData;
    }

    public void loadClassification(String id) {
        ZMLog.d(TAG, "loadClassification: ");
        ChatClassificationManager chatClassificationManager = this.classificationManager;
        if (chatClassificationManager == null) {
            return;
        }
        IMProtos.ChatClassificationInfo classificationInfo = chatClassificationManager.getClassificationInfo(id);
        // An unknown ID leaves the previous value in place.
        if (classificationInfo == null) {
            return;
        }
        ArrayList<Object> items = new ArrayList<>();
        items.add(classificationInfo);
        this.labelsLiveData.setValue(items);
    }

    public void loadClassificationList() {
        ZMLog.d(TAG, "loadClassificationList: ");
        ChatClassificationManager chatClassificationManager = this.classificationManager;
        if (chatClassificationManager == null) {
            return;
        }
        List<IMProtos.ChatClassificationInfo> list = chatClassificationManager.getClassificationList();
        // An empty list or a missing app context leaves the previous value in place.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        ArrayList<Object> items = new ArrayList<>();
        // Only the first classification of type 1 gets a label item.
        for (IMProtos.ChatClassificationInfo info : list) {
            if (info != null && info.getType() == 1) {
                MMClassificationLevelAdapter.ClassificationLabelItem labelItem = new MMClassificationLevelAdapter.ClassificationLabelItem();
                labelItem.name = info.getName();
                items.add(labelItem);
                break;
            }
        }
        // The divider and section header are added even when no type-1 entry exists.
        items.add(new MMClassificationLevelAdapter.ClassificationDividerItem());
        items.add(new MMClassificationLevelAdapter.ClassificationSectionItem(context.getString(R.string.zm_lbl_classification_select_custom_tag_285659)));
        items.addAll(list);
        // setValue must run on the main thread, as LiveData requires; both loaders call it
        // directly.
        this.labelsLiveData.setValue(items);
    }

    @Override
    public void onCleared() {
        // Removing the listener here stops results from reaching a cleared model.
        ZoomMessengerUIListenerMgr.getInstance().removeListener(this.uiListener);
        super.onCleared();
    }
}
