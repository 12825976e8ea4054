/*
 * Loads, saves and resets a user's customized compose-box shortcuts through a lazily obtained
 * ComposeShortcutsService, posting each outcome to its own LiveData. Loading turns service items
 * into ShortcutItem values: internal ones are looked up in LocalShortcutsOptItems, and app ones
 * are built from the service's app shortcut data. Messenger refresh events reach the refresh
 * LiveData through an inner listener. That listener is registered with ZoomMessengerUIListenerMgr
 * only while the LiveData has active observers. Service calls run in viewModelScope coroutines, so
 * they stop when the view model is cleared.
 */
package com.belrozo.videobox.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr
import com.belrozo.videobox.view.adapter.composeBox.vos.LocalShortcutsOptItems
import com.belrozo.videobox.view.mm.MMMessageItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import us.zoom.proguard.ComposeShortcutsService
import us.zoom.proguard.ComposeShortcutsServiceProvider
import us.zoom.proguard.ShortcutIdHelper
import us.zoom.proguard.ShortcutItem
import us.zoom.proguard.ShortcutOptItem

class CustomizeComposeShortcutsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Receives every list that getShortcuts builds, including an empty list when nothing could be
     * resolved.
     */
    val customizedComposeShortcutsLiveData by lazy { MutableLiveData<List<ShortcutItem>>() }

    val updateComposeShortcutsResult by lazy { MutableLiveData<Boolean>() }

    val resetComposeShortcutResult by lazy { MutableLiveData<Boolean>() }

    /**
     * The listener is held only weakly here, but the lazy delegate in mUICallbackListener keeps a
     * strong reference for as long as the view model lives. Creating this LiveData also creates
     * that listener.
     */
    private val refreshComposeShortcuts = lazy { MessengerListenerLiveData<Pair<String, Int>>(WeakReference(uiCallbackListener)) }

    private val mService: Lazy<ComposeShortcutsService> = lazy { ComposeShortcutsServiceProvider.getService() }

    private val mUICallbackListener: Lazy<SimpleZoomMessengerUIListener> = lazy { MessengerUiCallbackListener() }

    private val uiCallbackListener by mUICallbackListener

    private fun postComposeShortcut(sessionId: String, eventCode: Int) {
        // postValue may be called from any thread. If several pairs are posted before delivery,
        // observers only see the last one.
        getRefreshResult().postValue(Pair(sessionId, eventCode))
    }

    fun getBuddyMetaInfo(sessionId: String, isMucChannel: Boolean): ZmBuddyMetaInfo? {
        return getService().getBuddyMetaInfo(sessionId, isMucChannel)
    }

    fun getMessageItem(sessionId: String, threadId: String, isMucChannel: Boolean, meta: ZmBuddyMetaInfo?, context: Context): MMMessageItem? {
        return getService().getMessageItem(sessionId, threadId, isMucChannel, meta, context)
    }

    fun getShortcutRequestId(isMucChannel: Boolean): String {
        // MUC channels take a new request id; other sessions use requestId.
        return if (isMucChannel) getService().newRequestId() else getService().requestId
    }

    fun getShortcuts(
        sessionId: String,
        isMucChannel: Boolean,
        buddyMetaInfo: ZmBuddyMetaInfo? = null,
    ) {
        // Each call starts its own collector, which keeps posting lists until the service flow
        // completes or the view model is cleared.
        viewModelScope.launch {
            val service = getService()
            service.getCustomizedShortcuts(sessionId, isMucChannel).map {
                val shortcuts = mutableListOf<ShortcutItem>()
                // An item whose local option or app shortcut cannot be found is skipped with
                // return@forEach, so the posted list can be shorter than the service list.
                it.forEach { shortcutItem ->
                    val shortcut = if (shortcutItem.data.isInternal) {
                        val localItem = LocalShortcutsOptItems.find(ShortcutIdHelper.buildLocalShortcutId(shortcutItem.data.shortcutId, buddyMetaInfo))
                        // apply sets shortcutId on the object returned by localItem.optItem
                        // itself.
                        val item = localItem?.optItem?.apply {
                            this.shortcutId = shortcutItem.data.shortcutId
                        } ?: return@forEach
                        ShortcutItem(optItem = item, isHide = shortcutItem.data.isHide, isEnable = shortcutItem.isEnabled, isInternal = shortcutItem.data.isInternal)
                    } else {
                        val shortcut = service.getAppShortcuts(shortcutItem.data.shortcutId) ?: return@forEach
                        // The index counts positions in the full service list, skipped items
                        // included. For example, an app shortcut in third place gets id 65536 + 2
                        // = 65538. indexOf returns the first equal element, so two equal items
                        // would share an id.
                        val index = it.indexOf(shortcutItem)
                        // chat app shortcut ids start at 65536
                        val id = 65536 + index
                        val item = ShortcutOptItem(
                            id,
                            0,
                            0,
                            shortcut.robotName,
                            service.getRobotDisplayName(shortcut.robotJid),
                            shortcutItem.data.shortcutId
                        )
                        ShortcutItem(optItem = item, isHide = shortcutItem.data.isHide, isEnable = shortcutItem.isEnabled, isInternal = shortcutItem.data.isInternal)
                    }
                    shortcuts.add(shortcut)
                }
                shortcuts
            }.collect {
                customizedComposeShortcutsLiveData.postValue(it)
            }
        }
    }

    fun updateScrollableCustomizedComposeShortcuts(
        shortcuts: List<ShortcutItem>,
        requestId: String,
    ) {
        viewModelScope.launch {
            val service = getService()

            val builder =
                IMProtos.ChatAppsCustomizedComposeShortcuts.newBuilder()


            // Default items are never sent; only the remaining items are written to the proto.
            val customizedComposeShortcutItems = shortcuts.filter { !it.isDefault }.map {
                if (it.optItem.shortcutId.isNullOrBlank()) {
                    // A single non-default item with a null or blank shortcutId cancels the whole
                    // coroutine. Nothing is sent and updateComposeShortcutsResult gets no value
                    // for this call.
                    cancel()
                    return@launch
                }
                IMProtos.CustomizedComposeShortcutItem.newBuilder()
                    .setShortcutId(it.optItem.shortcutId)
                    .setIsHide(it.isHide)
                    .setIsInternal(it.isInternal)
                    .build()
            }
            val data = builder
                .addAllCustomizedComposeShortcuts(customizedComposeShortcutItems)
                .build()

            // Every result the flow emits posts its isSuccess flag.
            service.updateCustomizedShortcuts(data, requestId).collect {
                updateComposeShortcutsResult.postValue(it.isSuccess)
            }
        }
    }

    fun isGroupSession(sessionId: String): Boolean {
        return getService().isGroupSession(sessionId)
    }


    fun getService(): ComposeShortcutsService {
        return mService.value
    }

    /**
     * The first read creates the LiveData and, through it, the callback listener.
     */
    fun getRefreshResult(): MutableLiveData<Pair<String, Int>> = refreshComposeShortcuts.value

    fun resetScrollableCustomizedComposeShortcuts() {
        viewModelScope.launch {
            getService().resetCustomizedComposeShortcuts().collect {
                resetComposeShortcutResult.postValue(it.isSuccess)
            }
        }
    }

    class MessengerListenerLiveData<T>(private val mUICallbackListener: WeakReference<SimpleZoomMessengerUIListener>) : MutableLiveData<T>() {
        /**
         * This runs when the first observer becomes active. If the weak reference has been
         * cleared, no listener is registered.
         */
        override fun onActive() {
            mUICallbackListener.get()?.let { listener ->
                ZoomMessengerUIListenerMgr.getInstance().addListener(listener)
            }
            super.onActive()
        }

        /**
         * This runs when the last active observer goes away, so refresh events stop arriving until
         * an observer becomes active again.
         */
        override fun onInactive() {
            mUICallbackListener.get()?.let { listener ->
                ZoomMessengerUIListenerMgr.getInstance().removeListener(listener)
            }
            super.onInactive()
        }
    }

    private inner class MessengerUiCallbackListener : SimpleZoomMessengerUIListener() {
        /**
         * Passes the session id and event code on to the refresh LiveData as a Pair.
         */
        override fun notifyComposeShortcutRefresh(
            sessionId: String,
            eventCode: Int,
        ) {
            postComposeShortcut(sessionId, eventCode)
        }
    }

}
