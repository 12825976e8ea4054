/*
 * Backs a threads screen by turning shortcut actions into either commands sent through a lazily
 * fetched webview service or dialog events the screen observes, and by building the compose-box
 * shortcut list from a shortcuts service. Shortcut items arrive on the service's flow, are
 * filtered and converted, get a custom entry appended and are posted to composeShortcuts. File
 * deletion and the auth check run in viewModelScope and hand their results to methods inherited
 * from MMFileStorageViewModel. The inherited error message feeds keyword through checkKeyword, and
 * a list kept for the life of the ViewModel records the slash commands used.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.repository.bos.webhook.ShortcutActionType
import com.belrozo.videobox.view.adapter.composeBox.vos.LocalShortcutsOptItems
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.BotCommand
import us.zoom.proguard.BotCommandParams
import us.zoom.proguard.ChatAppRequest
import us.zoom.proguard.ComposeShortcutCommand
import us.zoom.proguard.EventLiveData
import us.zoom.proguard.MessageShortcutCommand
import us.zoom.proguard.ShortcutActionParams
import us.zoom.proguard.ShortcutIdHelper
import us.zoom.proguard.ShortcutItem
import us.zoom.proguard.ShortcutOptItem
import us.zoom.proguard.ComposeShortcutsService
import us.zoom.proguard.ComposeShortcutsServiceProvider
import us.zoom.proguard.ThreadMessageParams
import us.zoom.proguard.ValueEvent
import us.zoom.proguard.WebviewCommandEvent
import us.zoom.proguard.WebviewService
import us.zoom.proguard.WebviewServiceProvider

class MMThreadsFragmentViewModel : MMFileStorageViewModel() {
    companion object {
        private const val TAG = "MMThreadsFragmentViewModel"
        /**
         * These values become the first element of the pair posted to composeDialog or
         * messageDialog, so observers can tell the session type; callers may pass either value to
         * either handler.
         */
        const val SHORTCUT_TYPE_COMPOSE = 1
        const val SHORTCUT_TYPE_MESSAGE = 2

        @Retention(AnnotationRetention.SOURCE)
        annotation class EnvRestrict
    }

    /**
     * Each pair is (session type, params) from handleMessageAction's dialog branch; composeDialog
     * below gets the same pair from handleComposeAction.
     */
    val messageDialog = EventLiveData<Pair<Int, ThreadMessageParams>>()
    val composeDialog = EventLiveData<Pair<Int, ThreadMessageParams>>()
    val composeShortcuts = EventLiveData<List<ShortcutItem>>()
    var authed = false
    /**
     * Both services are fetched from their providers on first use and then reused for the life of
     * this ViewModel.
     */
    private val mWebviewService: WebviewService by lazy {
        WebviewServiceProvider.getService()
    }
    private val mShortcutsService: ComposeShortcutsService by lazy {
        ComposeShortcutsServiceProvider.getService()
    }
    /**
     * Starts out holding an event, so keyword is never null before checkKeyword posts one.
     */
    private val keywordData = MutableLiveData<ValueEvent<String>>().apply {
        value = ValueEvent("")
    }
    val keyword: LiveData<ValueEvent<String>> get() = keywordData
    @JvmOverloads
    fun handleComposeAction(robotJid: String, actionId: String, chatAppInfo: ThreadMessageParams, sessionType: Int = SHORTCUT_TYPE_COMPOSE) {
        // Only the two actions below do anything; any other action value, or null, is ignored. The
        // robotJid parameter goes into sessionJid, while the bot id comes from chatAppInfo.
        when (chatAppInfo.action) {
            "command" -> {
                // Each `?: return` sits inside the argument list, so if title, actionId, robotJid,
                // threadId or sessionId is null, nothing is sent at all.
                mWebviewService.sendCommand(
                    WebviewCommandEvent(
                        1, ComposeShortcutCommand(
                            ca = "command",
                            session = ShortcutActionParams(
                                title = chatAppInfo.title ?: return,
                                actionId = chatAppInfo.actionId ?: return,
                                sessionId = null,
                                botId = chatAppInfo.robotJid ?: return,
                                shortcutType = ShortcutActionType.ShortcutInCompose,
                                msgId = chatAppInfo.threadId ?: return,
                                sessionJid = robotJid,
                                parentId = chatAppInfo.sessionId ?: return,
                                teamChatId = null
                            )
                        )
                    )
                )
            }
            "dialog" -> {
                // Set directly, unlike composeShortcuts, which is posted from a coroutine.
                composeDialog.value = Pair(sessionType, chatAppInfo)
            }
        }
    }
    @JvmOverloads
    fun handleMessageAction(robotJid: String, actionId: String, chatAppInfo: ThreadMessageParams, sessionType: Int = SHORTCUT_TYPE_MESSAGE) {
        // Mirrors handleComposeAction but wraps the params in MessageShortcutCommand, tags them
        // ShortcutInMessage and defaults the session type to SHORTCUT_TYPE_MESSAGE.
        when (chatAppInfo.action) {
            "command" -> {
                // Each `?: return` sits inside the argument list, so if title, actionId, robotJid,
                // threadId or sessionId is null, nothing is sent at all.
                mWebviewService.sendCommand(
                    WebviewCommandEvent(
                        0,
                        MessageShortcutCommand(
                            ca = "command",
                            session = ShortcutActionParams(
                                title = chatAppInfo.title ?: return,
                                actionId = chatAppInfo.actionId ?: return,
                                sessionId = null,
                                botId = chatAppInfo.robotJid ?: return,
                                shortcutType = ShortcutActionType.ShortcutInMessage,
                                msgId = chatAppInfo.threadId ?: return,
                                sessionJid = robotJid,
                                parentId = chatAppInfo.sessionId ?: return,
                                teamChatId = null
                            )
                        )
                    )
                )
            }
            "dialog" -> {
                messageDialog.value = Pair(sessionType, chatAppInfo)
            }
        }
    }
    fun deleteFile(sessionId: String, nodeId: String) {
        viewModelScope.launch {
            // Any exception from the repository or the response handling is logged and swallowed,
            // so the caller gets no signal beyond what the inherited handler publishes.
            try {
                val repository = getRepository()
                val resp = repository.deleteFile(sessionId, nodeId)

                // The return code is narrowed to Int. A delete answers no node, so none is needed.
                processSharepointResponse(resp.reqId, resp.retCode.toInt(), resp.errorMessage, resp.oauthLink, null, allowEmptyNodeId = true)
                // Logged only after the response was handled; if handling throws, this line is
                // skipped and the catch logs instead.
                ZMLog.d(TAG, "deleteFile ret code ${resp.retCode}")
            } catch (e: Exception) {
                ZMLog.e(TAG, "deleteFile EXCEPTION $e")
            }
        }
    }
    /**
     * 发送bot命令assistant
     * @param robotJid robotjid
     * @param msgId 消息id
     * @param msgText 消息内容
     */
    fun sendBotCommand(robotJid: String, msgId: String?, msgText: String) {
        mWebviewService.sendCommand(WebviewCommandEvent(3, BotCommand("command", BotCommandParams(msgId, msgText,robotJid))))
    }
    /**
     * 请求chatapp 状态
     * @param robotJid robotjid
     * @param msgId 消息id
     * @param jid 用户jid
     */
    fun sendChatAppRequest(robotJid: String?, msgId: String?, jid: String?) {
        // A null robot jid becomes an empty string here, while a null message id or user jid is
        // passed on unchanged.
        mWebviewService.sendChatAppRequest(ChatAppRequest(robotJid.orEmpty(), msgId, jid))
    }
    fun getComposeShortcuts(sessionId: String, isGroup: Boolean, buddyMetaInfo: ZmBuddyMetaInfo? = null) {
        viewModelScope.launch {
            // Each emission of the customized list is rebuilt from scratch and posted; collection
            // lasts until viewModelScope is cancelled, so calling this again starts a second
            // collector beside the first.
            mShortcutsService.getCustomizedShortcuts(sessionId, isGroup)
                .map {
                    it.mapNotNull { item ->
                        if (item.data.isHide) {
                            return@mapNotNull null
                        }
                        if (item.data.isInternal) {
                            LocalShortcutsOptItems.find(ShortcutIdHelper.buildLocalShortcutId(item.data.shortcutId, buddyMetaInfo))?.optItem?.let {
                                // isEnable is always true here; the item's enabled flag is carried
                                // as weight instead.
                                ShortcutItem(
                                    it,
                                    isEnable = true,
                                    weight = item.isEnabled,
                                    isInternal = true
                                )
                            }
                        } else {
                            mShortcutsService.getAppShortcuts(item.data.shortcutId)?.run {
                                // chat-app shortcut ids are offset by 65536
                                val id = it.indexOf(item) + 65536
                                ShortcutItem(
                                    ShortcutOptItem(
                                        id,
                                        0,
                                        0,
                                        robotName = robotName,
                                        botJid = mShortcutsService.getChatAppJid(item.data.shortcutId),
                                        shortcutId = item.data.shortcutId,
                                        info = this
                                    ),
                                    isEnable = true,
                                    weight = item.isEnabled,
                                    isInternal = false
                                )
                            }
                        }
                    }.run {
                        // The custom entry is appended to every emission, even an empty one, so
                        // the posted list always ends with it.
                        toMutableList().apply {
                            add(
                                ShortcutItem(
                                    LocalShortcutsOptItems.CUSTOM.optItem,
                                    isInternal = false
                                )
                            )
                        }
                    }
                }
                .collect {
                    composeShortcuts.postValue(it)
                }
        }
    }
    fun checkAuthed() {
        viewModelScope.launch {
            // Runs the inherited channel check in a coroutine; the authed flag is not touched
            // here.
            checkSharePointChannelAndUpdateNode()
        }
    }
    fun checkKeyword(): Boolean {
        // A null or blank error message passes. Otherwise the message is posted into keyword as a
        // new event and the check fails; because of postValue, observers see it later, after this
        // has returned false.
        return if (this.getErrorMessage().value.isNullOrBlank())
            true
        else{
            keywordData.postValue(ValueEvent(getErrorMessage().value.orEmpty()))
            false
        }
    }
    fun clearWebviewState() {
        mWebviewService.clearState()
    }
    fun isShortcutsSupported(): Boolean {
        return mShortcutsService.isSupported()
    }

    /** The chat apps' slash commands used from this chat, newest last: (robot, session, command). */
    val usedSlashCommands = mutableListOf<Triple<String?, String?, String>>()

    fun recordSlashCommand(robotJid: String?, sessionId: String?, command: String) {
        // Every call appends, duplicates included; nothing here removes entries, and the list is
        // not synchronized.
        usedSlashCommands.add(Triple(robotJid, sessionId, command))
    }

    /** The chat itself (not a thread) takes new messages: any 1:1 chat, a group I may post in. */
    fun isRootChatEditable(): Boolean {
        val sessionId = getSessionIdFlow().value
        // Without a messenger the answer is false, even for an empty session id.
        val messenger = us.zoom.proguard.ZoomMessengerHelper.getZoomMessenger() ?: return false
        // An empty session id, or one that matches no known group, counts as editable before the
        // group permission is consulted.
        return sessionId.isEmpty() || messenger.getGroupById(sessionId) == null ||
            us.zoom.proguard.ZoomFeatureFlags.canPostInGroup(sessionId)
    }
}
