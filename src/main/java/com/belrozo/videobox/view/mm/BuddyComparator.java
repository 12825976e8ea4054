/*
 * Sorts members for the grid: an item flagged as myself always comes first, and when both items
 * share that flag the collator's locale order of their screen names decides.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.Comparator;

/** Orders a chat's members: myself first, then by name. */
public class BuddyComparator implements Comparator<MMBuddyItem> {
    @NonNull
    private final Collator collator;

    public BuddyComparator(@NonNull Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(MMBuddyItem first, MMBuddyItem second) {
        if (first.isMySelf() != second.isMySelf()) {
            return first.isMySelf() ? -1 : 1;
        }
        return collator.compare(first.getScreenName(), second.getScreenName());
    }
}
