/*
 * Backs a reminders screen by feeding a RemindersLivedata, built on the repository with the All
 * filter, into remindersState. Each load result becomes Success with its data, or Empty when it
 * has none, and the result's count is also sent on unavailableCount. Filter changes, marking read
 * and starring change the item, the messenger or the filter, and the read and star paths then pass
 * the item to markMessageDirty. Highlight requests run in viewModelScope: they poll until the
 * repository's unread count is non-negative, find the reminder's position, emit it on
 * scrollPosition and call the lookup again with false two seconds later. The remaining methods
 * read dismissal, state and totals straight from the repository.
 */
package com.belrozo.videobox.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.livedata.RemindersLivedata
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ZoomLogEventTracking
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.ReminderItem
import us.zoom.proguard.ReminderLoadResult
import us.zoom.proguard.RemindersRepository
import us.zoom.proguard.UiState
import us.zoom.proguard.ZoomMessengerHelper

/**
 * ViewModel for Reminders screen.
 */
class MMRemindersViewModel(
    private val reminderRepository: RemindersRepository,
    application: Application
) : AndroidViewModel(application) {

    companion object {
        /**
         * Used both as the polling interval while waiting for reminders to load and as the extra
         * pause before the highlight lookup.
         */
        private const val HIGHLIGHT_DELAY_MS = 1000L
    }

    private val remindersLivedata: RemindersLivedata =
        RemindersLivedata(application.applicationContext, reminderRepository, RemindersLivedata.Companion.ReminderFilterType.All)

    // Reminder list state exposed to the UI
    val remindersState = MediatorLiveData<UiState<List<ReminderItem>>>()

    init {
        // Starts as Empty so observers get a state before the first load result arrives.
        remindersState.value = UiState.Empty

        remindersState.addSource(remindersLivedata) { onRemindersLoaded(it) }
    }

    private fun onRemindersLoaded(result: ReminderLoadResult) {
        // postValue may be called from any thread and the value is delivered later on the main
        // thread; Success is chosen only when the result reports data.
        remindersState.postValue(
            if (result.hasData()) {
                UiState.Success(result.getData())
            } else {
                UiState.Empty
            }
        )
        // The flow has no replay, so emit suspends until current collectors take the count; with
        // no collectors the count is dropped.
        viewModelScope.launch {
            _unavailableCount.emit(result.getCount())
        }
    }

    /**
     * Flag indicating whether initial/forced refresh is required
     */
    var shouldRefresh = true

    fun applyFilter(filterType: RemindersLivedata.Companion.ReminderFilterType) {
        // Raised again on every filter change, before the new filter is applied.
        shouldRefresh = true
        remindersLivedata.setFilterType(filterType)
    }

    fun markItemAsRead(item: MMMessageItem) {
        // The item is flagged read on the object itself before it is passed to markMessageDirty.
        item.isRead = true
        remindersLivedata.markMessageDirty(item)
    }

    fun setMessageStarred(message: MMMessageItem, isStarred: Boolean) {
        // Does nothing if the messenger or the message's session cannot be found.
        val zoomMessenger = ZoomMessengerHelper.getZoomMessenger() ?: return
        val zoomChatSession = zoomMessenger.getSessionById(message.sessionId) ?: return
        // Each branch returns early when the message is already in the requested state, so
        // markMessageDirty runs only after a real star or unstar call.
        if (isStarred) {
            if (zoomMessenger.isStarMessage(message.sessionId, message.messageId)) {
                return
            }
            zoomChatSession.starMessage(message.messageId)
        } else {
            if (zoomMessenger.isStarMessage(message.sessionId, message.messageId)) {
                zoomChatSession.discardStarMessageForStarred(message.messageId)
            } else {
                return
            }
        }

        remindersLivedata.markMessageDirty(message)
    }

    private val _scrollPosition = MutableSharedFlow<Int>()
    val scrollPosition = _scrollPosition.asSharedFlow()

    private val _toastMessageRes = MutableSharedFlow<Int>()
    val toastMessageRes = _toastMessageRes.asSharedFlow()

    private val _unavailableCount = MutableSharedFlow<Int>()
    val unavailableCount = _unavailableCount.asSharedFlow()

    fun requestReminderHighlighted(sessionId: String, serverTime: Long) {
        // Requests with a blank session id or a server time of zero or less are ignored.
        if (sessionId.isNotBlank() && serverTime > 0) {
            viewModelScope.launch {
                // Wait until the repository has loaded its reminders
                while (reminderRepository.getUnreadCount() < 0) {
                    delay(HIGHLIGHT_DELAY_MS)
                }
                delay(HIGHLIGHT_DELAY_MS)

                // If no position is found, the coroutine ends with no scroll and no second lookup.
                val highlightPosition =
                    remindersLivedata.findPositionAndHighlight(
                        sessionId,
                        serverTime,
                        true
                    ) ?: return@launch

                _scrollPosition.emit(highlightPosition)
                // After two seconds the same reminder is looked up again with false.
                delay(2000)

                remindersLivedata.findPositionAndHighlight(
                    sessionId,
                    serverTime,
                    false
                )
            }
        }
    }

    fun isReminderDismissed(reminderInfo: IMProtos.ReminderInfo): Boolean {
        // Logs a tracking event with the reminder's timeout on every call, even when the result is
        // false.
        ZoomLogEventTracking.eventTrackReminderDone(reminderInfo.getTimeout())
        // True only when the repository reports the reminder dismissed and its dismiss result is
        // exactly 0.
        return reminderRepository.isDismissed(reminderInfo.getSession(), reminderInfo.getSvrTime()) &&
                reminderRepository.getDismissResult(reminderInfo.getSession(), reminderInfo.getSvrTime()) == 0
    }

    fun getReminderState(reminderInfo: IMProtos.ReminderInfo): Int? {
        return reminderRepository.getState(reminderInfo.getSession(), reminderInfo.getSvrTime())
    }

    fun updateMessageItem(item: MMMessageItem? = null) {
        // Calling with no argument passes null to setSoundItem.
        remindersLivedata.setSoundItem(item)
    }

    fun hasReminders(): Boolean {
        return reminderRepository.hasAnyReminders()
    }

    fun getReminderCount(): Int {
        return reminderRepository.getReminderTotal()
    }
}
