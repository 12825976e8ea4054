/*
 * Converts an existing group chat into a channel by renaming it and clearing its MUC flag, and
 * reports the outcome through an event-wrapped LiveData. A caller first passes the group id to
 * setGroupId, which computes the names that the two name LiveData expose. convertToChannelWithName
 * then posts a started state, rejects a name that a channel already uses, and asks the messenger
 * to modify the group property. When that request is accepted, the result is not posted there: the
 * listener registered in init posts it once the matching group action arrives. The listener is
 * removed in onCleared.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.IZoomMessengerUIListener
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr
import com.belrozo.videobox.ptapp.GroupAction
import com.belrozo.videobox.ptapp.ZoomGroup
import com.belrozo.videobox.ptapp.ZoomMessenger
import kotlinx.coroutines.launch
import us.zoom.proguard.EventWrapper
import us.zoom.proguard.LiveDataResultHelper
import us.zoom.proguard.ZoomMessengerHelper
import us.zoom.proguard.OperationResult
import us.zoom.proguard.StringMatcher
import us.zoom.videomeetings.R

class MMConvertToChannelViewModel : ViewModel() {
    private val convertResult: MutableLiveData<EventWrapper<OperationResult<String>>> =
        MutableLiveData<EventWrapper<OperationResult<String>>>()
    private val chatTopicName: MutableLiveData<String> = MutableLiveData<String>()
    private val groupDisplayName: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * Set by setGroupId and read by the listener, buildChatTopicName and updateGroupName; the
     * lookups below return early when no group matches it.
     */
    private var groupId = ""
    private val messengerListener: IZoomMessengerUIListener =
        object : SimpleZoomMessengerUIListener() {
            override fun onGroupAction(actionType: Int, action: GroupAction, errorMessage: String?) {
                // Actions on other groups, or by users other than the current one (checked below),
                // are ignored, so only the conversion of this group completes the result.
                if (!StringMatcher.isSameString(action.groupId, groupId)) {
                    return
                }
                val messenger: ZoomMessenger = ZoomMessengerHelper.getZoomMessenger() ?: return
                val myProfile = messenger.myself ?: return
                if (!StringMatcher.isSameString(myProfile.jid, action.actionOwnerId)) {
                    return
                }
                // An action type of zero is treated as success and posts a null payload; any other
                // value is posted as its decimal string, so 5 becomes "5".
                if (actionType == 0) {
                    LiveDataResultHelper.postResult(convertResult, null)
                } else {//post the action's error code
                    LiveDataResultHelper.postResult(convertResult, actionType.toString())
                }
            }
        }

    init {
        ZoomMessengerUIListenerMgr.getInstance().addListener(messengerListener)
    }



    /**
     * A group with a chat topic returns its display name and also posts it to groupDisplayName; a
     * group without one gets a name from getChatTopicDisplayNameListHelper with the arguments true
     * and 3. A missing messenger or group yields an empty string.
     */
    private fun buildChatTopicName(): String {
        val messenger: ZoomMessenger = ZoomMessengerHelper.getZoomMessenger() ?: return ""
        val zoomGroup: ZoomGroup = messenger.getGroupById(groupId) ?: return ""

        if (zoomGroup.hasChatTopic()) {
            val groupName = zoomGroup.getGroupDisplayName(null) ?: ""
            groupDisplayName.postValue(groupName)
            return groupName
        } else {
            return zoomGroup.getChatTopicDisplayNameListHelper(
                true,
                3
            ) ?: ""
        }
    }

    private fun updateGroupName(currentGroupId: String, newName: String): Boolean {
        if (currentGroupId.isBlank() || newName.isBlank()) {
            return false
        }
        val messenger: ZoomMessenger = ZoomMessengerHelper.getZoomMessenger() ?: return false
        val group: ZoomGroup = messenger.getGroupById(groupId) ?: return false
        val groupProp: IMProtos.zGroupProperty? = group.groupProperty

        // Only groups whose property is marked MUC are changed; the rebuilt property sets the new
        // name, keeps the description and classification ID, and clears isMuc. Any other group
        // returns false.
        if (groupProp?.isMuc == true) {
            val newGroupProperty: IMProtos.zGroupProperty = groupProp!!.toBuilder()
                .setName(newName)
                .setDesc(group.groupDesc)
                .setClassificationID(group.groupClassificationID)
                .setIsMuc(false).build()
            return messenger.modifyGroupProperty(groupId, newGroupProperty)
        }
        return false
    }

    /**
     * Posts a started state first, then an error string for a duplicate channel name, or "10" when
     * updateGroupName returns false. When the modification is accepted, nothing more is posted
     * here and the final result comes from messengerListener.
     */
    fun convertToChannelWithName(name: String) {
        viewModelScope.launch {
            LiveDataResultHelper.postStarted(convertResult)
            val messenger: ZoomMessenger? = ZoomMessengerHelper.getZoomMessenger()
            if (messenger == null) {
                LiveDataResultHelper.postResult(convertResult, null)
                return@launch
            }
            //check the group name duplicate
            if (messenger.checkChannelNameExists(name)) {
                LiveDataResultHelper.postResult(
                    convertResult,
                    R.string.zm_mm_create_same_group_name_error_59554.toString()
                )
                return@launch
            } else if (!updateGroupName(groupId, name)) {
                LiveDataResultHelper.postResult(convertResult, "10")
                return@launch
            }
        }
    }

    fun getConvertResult(): LiveData<EventWrapper<OperationResult<String>>> {
        return convertResult
    }

    fun setGroupId(groupId: String){
        this.groupId = groupId
        // buildChatTopicName runs synchronously on the caller's thread, while postValue delivers
        // the result to observers on the main thread.
        chatTopicName.postValue(buildChatTopicName())
    }
    fun getTopicName(): LiveData<String> {
        return groupDisplayName
    }
    fun getDisplayName(): LiveData<String> {
        return chatTopicName
    }

    override fun onCleared() {
        ZoomMessengerUIListenerMgr.getInstance().removeListener(messengerListener)
        super.onCleared()
    }
}
