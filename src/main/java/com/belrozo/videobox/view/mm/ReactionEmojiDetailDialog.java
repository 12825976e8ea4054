/*
 * Shows a message's emoji reactions in a bottom sheet, with one tab per page of a view pager. The
 * nested Builder collects the settings, and buildInstance copies them onto a new dialog through
 * private setters. showDialog adds the dialog in a fragment transaction. onCreateView wires the
 * pager adapter, tabs and tab listener from the stored message and initial tab key. onCreateDialog
 * sizes the sheet from the largest reaction count unless a custom size was supplied, and
 * onDestroyView removes the tab listener.
 */
package com.belrozo.videobox.view.mm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import us.zoom.proguard.BaseDialogFragment;
import us.zoom.proguard.BottomSheetDialog;
import us.zoom.proguard.DisplayUtils;
import us.zoom.proguard.ReactionEmojiPagerAdapter;
import us.zoom.proguard.ReactionItem;
import us.zoom.proguard.StringUtils;
import us.zoom.uicommon.widget.view.ZMViewPager;
import us.zoom.videomeetings.R;

public class ReactionEmojiDetailDialog extends BaseDialogFragment implements TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

    private static final String TAG = "ReactionEmojiDetailDialog";


    /**
     * Zero means no custom height, so onCreateDialog falls back to the height scaled from the
     * display; customWidth works the same way.
     */
    private int customHeight = 0;

    private int customWidth = 0;

    private MMMessageItem messageItem;

    private String initialTabKey;

    /**
     * Holds the context given to the builder; it is used for the pager adapter and the sheet.
     */
    private Context context;

    private Boolean isCompact;

    private TabLayout tabLayout;

    private ZMViewPager viewPager;

    private ReactionEmojiPagerAdapter pagerAdapter;

    /**
     * The offscreen page limit stays at 5 when the builder passes 0.
     */
    private int pageLimit = 5;


    /**
     * Any fragment already registered under TAG is removed in the same transaction before this one
     * is shown, so repeated calls do not stack sheets. The back-stack entry lets Back pop the
     * whole transaction.
     */
    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        show(ft, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_reaction_emoji_detail_dialog, container, false);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewpager);

        // The message item must be on the adapter before getTabIndex and getCount read it below.
        pagerAdapter = new ReactionEmojiPagerAdapter(context, getChildFragmentManager());
        pagerAdapter.setMessageItem(messageItem);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pageLimit);
        int initialIndex = pagerAdapter.getTabIndex(initialTabKey);
        viewPager.setCurrentItem(initialIndex);

        // setupWithViewPager builds the tabs from the adapter's pages; the loop below then
        // overrides their text.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        bindViewPager(viewPager);

        // An index with no tab is skipped, and an empty or null title keeps the text set by
        // setupWithViewPager.
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                String tabTitle = pagerAdapter.getTabTitle(i);
                if (!StringUtils.isEmptyOrNull(tabTitle)) {
                    tab.setText(tabTitle);
                }
            }
        }

        return view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab events that arrive before onCreateView assigns the pager are ignored.
        if (viewPager != null) {
            // Passing false switches to the page without a smooth-scroll animation.
            viewPager.setCurrentItem(tab.getPosition(), false);
            // let dialog resize
            View dialogView = getView();
            if (dialogView != null) {
                dialogView.requestLayout();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Returns the largest reaction count, or 0 with no message item or an empty list. For example,
     * counts 2, 7 and 3 give 7. Because the scan starts at 0, the result is never negative.
     */
    private long getMaxReactionCount() {
        long max = 0;
        if (messageItem == null) {
            return max;
        }

        List<ReactionItem> reactions = messageItem.getReactions();
        if (reactions == null || reactions.size() == 0) {
            return max;
        }

        for (ReactionItem item : reactions ) {
            if (item.getCount() > max) {
                max = item.getCount();
            }
        }
        return max;
    }


    /**
     * Fields start at 0 or null. build() hands the builder to createInstance, which reads the
     * fields through the static getters below.
     */
    public static class Builder {

        private int height = 0;
        private int width = 0;

        private MMMessageItem messageItem;

        private Context context;
        private String initialTabKey;

        private Boolean compact;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setMessageItem(MMMessageItem messageItem) {
            this.messageItem = messageItem;
            return this;
        }

        public Builder setCompact(Boolean compact) {
            this.compact = compact;
            return this;
        }

        public Builder setInitialTabKey(String key) {
            this.initialTabKey = key;
            return this;
        }

        /**
         * Stays 0 unless set, and the dialog's setPageLimit treats 0 as keeping its default of 5.
         */
        private int pageLimit;

        public Builder setPageLimit(int pageLimit) {
            this.pageLimit = pageLimit;
            return this;
        }


        public ReactionEmojiDetailDialog build() {
            return ReactionEmojiDetailDialog.createInstance(this);
        }


        public ReactionEmojiDetailDialog buildAndShow(FragmentManager fragmentManager) {
            ReactionEmojiDetailDialog dialog = build();
            dialog.showDialog(fragmentManager);
            return dialog;
        }

        /**
         * These static accessors are how buildInstance reads the builder's private fields.
         */
        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static MMMessageItem getMessageItem(Builder builder) {
            return builder.messageItem;
        }

        public static String getInitialTabKey(Builder builder) {
            return builder.initialTabKey;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static Boolean getCompact(Builder builder) {
            return builder.compact;
        }

        public static int getPageLimit(Builder builder) {
            return builder.pageLimit;
        }
    }


    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static ReactionEmojiDetailDialog createInstance(Builder builder) {
        return buildInstance(builder);
    }

    // zero keeps the default page limit
    private void setPageLimit(int pageLimit) {
        if (pageLimit == 0) {
            return;
        }

        this.pageLimit = pageLimit;
    }


    private void setCustomSize(int height, int width) {
        this.customHeight = height;
        this.customWidth = width;
    }

    private void setMessageItem(MMMessageItem messageItem) {
        this.messageItem = messageItem;
    }

    private void setCompact(Boolean compact) {
        this.isCompact = compact;
    }

    /**
     * Each setter stores one builder value. The only one that filters its input is setPageLimit,
     * which ignores 0.
     */
    private static ReactionEmojiDetailDialog buildInstance(Builder builder) {
        ReactionEmojiDetailDialog instance = new ReactionEmojiDetailDialog();
        instance.setCustomSize(Builder.getHeight(builder), Builder.getWidth(builder));
        instance.setMessageItem(Builder.getMessageItem(builder));
        instance.setInitialTabKey(Builder.getInitialTabKey(builder));
        instance.setContext(Builder.getContext(builder));
        instance.setPageLimit(Builder.getPageLimit(builder));
        instance.setCompact(Builder.getCompact(builder));
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * The key is read only in onCreateView, so it must be set before the view is created to choose
     * the first page.
     */
    public void setInitialTabKey(String key) {
        this.initialTabKey = key;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the context passed through the builder; a dialog the system recreated has none and
        // uses getContext().
        BottomSheetDialog dialog = new BottomSheetDialog(context != null ? context : requireContext(), R.style.SheetDialog);

        // The largest count picks the scale percentages: 5 or more gives 60 and 70, 3 or 4 gives
        // 45 and 60, and anything below 3, including no reactions, gives 33 and 50. For example, a
        // top count of 2 yields 33 and 50.
        int defaultHeightScale = 60;
        int defaultWidthScale = 70;

        long maxReactionCount = getMaxReactionCount();
        if (maxReactionCount >= 5) {
            defaultHeightScale = 60;
            defaultWidthScale = 70;
        } else if (getMaxReactionCount() >= 3) {
            defaultHeightScale = 45;
            defaultWidthScale = 60;
        } else {
            defaultHeightScale = 33;
            defaultWidthScale = 50;
        }


        // In case getContext() is null, return the dialog without applying a size
        if (getContext() == null) {
            return dialog;
        }

        // Height scales the display's height and width its width. For example, a 1000 x 2000
        // display with a top count of 4 gives 900 and 600.
        int maxHeight = (int) ((DisplayUtils.getDisplaySize(getContext()).y) * (defaultHeightScale / 100f));
        int maxWidth = (int) ((DisplayUtils.getDisplaySize(getContext()).x) * (defaultWidthScale / 100f));

        // Each dimension is chosen on its own. A custom height of 800 with a custom width of 0
        // gives 800 and the width scaled from the display.
        dialog.setDialogHeight(customHeight != 0 ? customHeight : maxHeight);
        dialog.setDialogWidth(customWidth != 0 ? customWidth : maxWidth);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Undoes the addOnTabSelectedListener from onCreateView, so tab callbacks stop once the
        // view is torn down.
        tabLayout.removeOnTabSelectedListener(this);
        super.onDestroyView();
    }
}
