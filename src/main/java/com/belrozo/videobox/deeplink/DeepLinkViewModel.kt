/*
 * Keeps one flag in private shared preferences. markNewFeatureUsed writes it without needing a
 * view model instance, and shouldShowNewFeature reads it.
 */
package com.belrozo.videobox.deeplink

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

/**
 * The chat screen's deep-link state: the copy-link entry is marked as a new feature until the user
 * has copied a link once.
 */
class DeepLinkViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * True until the flag is written: with no key stored, getBoolean returns its default false, so
     * the mark shows.
     */
    fun shouldShowNewFeature(): Boolean =
        !getApplication<Application>().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_USED, false)

    companion object {
        private const val PREFS = "deeplink"
        private const val KEY_USED = "copy_link_used"

        /** The user has copied a link: the feature is no longer new. */
        fun markNewFeatureUsed(context: Context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_USED, true).apply()
        }
    }
}
