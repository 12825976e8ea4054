package com.belrozo.videobox.deeplink

import android.app.Activity
import android.content.Context
import com.belrozo.videobox.ptapp.DeepLinkV2ManagerUI
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.view.mm.MMMessageItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import us.zoom.proguard.ActionMenuItem
import us.zoom.proguard.ChatInfoRepository
import us.zoom.proguard.DeepLinkMessageUpdatedEvent
import us.zoom.proguard.DeepLinkPreviewRepository
import us.zoom.proguard.DeepLinkRequestJoiningRepository
import us.zoom.proguard.DisplayUtils
import us.zoom.proguard.IconSpanInfo
import us.zoom.proguard.SheetMenuItem
import us.zoom.proguard.ZoomFeatureFlags
import us.zoom.proguard.ZoomMessengerHelper
import us.zoom.videomeetings.R

/**
 * Helper class for managing deep link functionality in chat messages.
 * 
 * This class provides utility methods for:
 * - Making deep links from context and session information
 * - Checking if messages can show deep links
 * - Initializing deep link event handling
 * - Managing deep link repository and user interface integration
 * - Building new feature tips and hints for deep link functionality
 */
class DeepLinkViewHelper {

    companion object {
        /** Tag for message-related deep link operations */
        const val MESSAGE_TAG = "DeepLink_Message"
        
        /** Tag for channel-related deep link operations */
        const val CHANNEL_TAG = "DeepLink_Channel"
        
        /** Tag for chat-related deep link operations */
        const val CHAT_TAG = "DeepLink_Chat"
        
        /** Suffix for new feature indicator */
        private const val NEW_FEATURE_SUFFIX = ",[new-feature]"

        /** Global repository instance for deep link request joining operations */
        private var repository: DeepLinkRequestJoiningRepository? = null

        /** The listener of the last makeDeepLink call: the next call replaces it */
        private var linkListener: DeepLinkListener? = null

        /** Coroutine scope for handling approval events */
        private val approveScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        
        /** Coroutine scope for handling request events */
        private val requestScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        
        /** Coroutine scope for handling decline events */
        private val declineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        
        /** Coroutine scope for handling added events */
        private val addedScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

        /**
         * Releases the deep link repository and clears the reference to it.
         */
        fun release() {
            // Clearing the field reopens the guard in initializeDeepLinkEvent, so the next call
            // installs and collects a new repository.
            repository?.release()
            repository = null
        }

        /**
         * Creates a deep link from the provided context and session information.
         * 
         * @param context Android context
         * @param sessionId Session identifier
         * @param password Optional password for the session
         * @param lastSendMsgTime Timestamp of last sent message
         */
        fun makeDeepLink(context: Context?, sessionId: String?, password: String?, lastSendMsgTime: Long) {
            // A null context or session id makes this a no-op.
            if (context == null || sessionId == null) return
            
            val zoomMessenger = ZoomMessengerHelper.getZoomMessenger()
            val deepLinkManager = zoomMessenger?.deepLinkManager
            // The listener holds only a weak reference, so a pending link request does not keep
            // the context alive. Each call's listener replaces the last call's, so a link is handled once.
            val contextRef = WeakReference(context)
            deepLinkManager?.let {
                // The listener is registered before makeLink, so a callback arriving during
                // makeLink still has a receiver. Nothing is registered when no messenger or deep
                // link manager exists.
                DeepLinkV2ManagerUI.getInstance().removeListener(linkListener)
                linkListener = DeepLinkListener(contextRef).also { l -> DeepLinkV2ManagerUI.getInstance().addListener(l) }
                it.makeLink(sessionId, password, lastSendMsgTime)
            }
        }

        /**
         * Initializes deep link event handling.
         * 
         * Sets up coroutine collectors for handling various deep link events:
         * - Request events for private channel joining requests
         * - Approve events for approved join requests
         * - Decline events for declined join requests
         * - Added events for users added to channels
         * 
         * @param context Android context
         * @param repository Deep link request joining repository
         * @param chatInfoRepository Chat information repository
         */
        fun initializeDeepLinkEvent(
            context: Context?, 
            repository: DeepLinkRequestJoiningRepository, 
            chatInfoRepository: ChatInfoRepository
        ) {
            // Only the first call takes effect. Later calls are ignored, even with a different
            // repository, until release() clears the field, so the collectors started here keep
            // serving the first repository.
            if (this.repository != null) return
            this.repository = repository
            // Weak references keep the long-lived collectors from holding the context or chat
            // repository alive. Once the context is collected, the text falls back to a built-in
            // string. Once the chat repository is collected, replaced is false and no event is
            // posted.
            val contextRef = WeakReference<Context>(context)
            val chatInfoRepositoryRef = WeakReference(chatInfoRepository)
            // init() runs before any of the four collectors is launched.
            this.repository?.init()
            // Each flow gets its own scope with a SupervisorJob, so one collector failing does not
            // cancel the others. Dispatchers.Main means every emit runs on the main thread.
            requestScope.launch {
                repository.requestAddedFlow.collect(RequestEventCollector(chatInfoRepositoryRef, contextRef))
            }
            approveScope.launch {
                repository.requestUpdatedFlow.collect(ApproveEventCollector(chatInfoRepositoryRef, contextRef))
            }
            declineScope.launch {
                repository.requestRemovedFlow.collect(DeclineEventCollector(chatInfoRepositoryRef, contextRef))
            }
            addedScope.launch {
                repository.requestHandledFlow.collect(AddedEventCollector(chatInfoRepositoryRef, contextRef))
            }
        }

        /**
         * Event collector for private channel request events.
         * Handles incoming join requests for private channels.
         */
        private class RequestEventCollector(
            private val chatInfoRepositoryRef: WeakReference<ChatInfoRepository>,
            private val contextRef: WeakReference<Context>
        ) : FlowCollector<IMProtos.GroupCallBackInfo> {
            override suspend fun emit(value: IMProtos.GroupCallBackInfo) {
                // A request inserts a new action message rather than replacing an existing one. tm
                // is scaled by 1000 as a Long, e.g. 1700000000 becomes 1700000000000 without Int
                // overflow.
                val replaced = chatInfoRepositoryRef.get()?.insertActionMessage(
                    29,
                    value.groupID,
                    value.msgID,
                    value.actionOwner.jid,
                    value.tm * 1000L,
                    value.tmServerside,
                    value.prevMsgtime,
                    contextRef.get()?.getString(R.string.zm_deeplink_private_channel_request_message_380105)
                        ?: "You received a request from this user to join this channel"
                ) ?: false
                // The update event is posted only when the repository was still reachable and
                // reported a change.
                if (replaced) {
                    EventBus.getDefault().post(DeepLinkMessageUpdatedEvent(value.groupID, value.msgID))
                }
            }
        }

        /**
         * Event collector for private channel approve events.
         * Handles approved join requests for private channels.
         */
        private class ApproveEventCollector(
            private val chatInfoRepositoryRef: WeakReference<ChatInfoRepository>,
            private val contextRef: WeakReference<Context>
        ) : FlowCollector<IMProtos.GroupCallBackInfo> {
            override suspend fun emit(value: IMProtos.GroupCallBackInfo) {
                // Approve and decline replace the existing action message for this msgID instead
                // of inserting one.
                val replaced = chatInfoRepositoryRef.get()?.replaceActionMessage(
                    30,
                    value.groupID,
                    value.msgID,
                    value.actionOwner.jid,
                    value.tm * 1000L,
                    value.tmServerside,
                    value.prevMsgtime,
                    contextRef.get()?.getString(R.string.zm_deeplink_private_channel_approve_message_380105)
                        ?: "You approved this user\\'s request to join channel"
                ) ?: false
                if (replaced) {
                    EventBus.getDefault().post(DeepLinkMessageUpdatedEvent(value.groupID, value.msgID))
                }
            }
        }

        /**
         * Event collector for private channel decline events.
         * Handles declined join requests for private channels.
         */
        private class DeclineEventCollector(
            private val chatInfoRepositoryRef: WeakReference<ChatInfoRepository>,
            private val contextRef: WeakReference<Context>
        ) : FlowCollector<IMProtos.GroupCallBackInfo> {
            override suspend fun emit(value: IMProtos.GroupCallBackInfo) {
                val replaced = chatInfoRepositoryRef.get()?.replaceActionMessage(
                    31,
                    value.groupID,
                    value.msgID,
                    value.actionOwner.jid,
                    value.tm * 1000L,
                    value.tmServerside,
                    value.prevMsgtime,
                    contextRef.get()?.getString(R.string.zm_deeplink_private_channel_decline_message_380105)
                        ?: "You declined this user\\'s request to join channel"
                ) ?: false
                if (replaced) {
                    EventBus.getDefault().post(DeepLinkMessageUpdatedEvent(value.groupID, value.msgID))
                }
            }
        }

        /**
         * Event collector for private channel added events.
         * Handles users added to private channels.
         */
        private class AddedEventCollector(
            private val chatInfoRepositoryRef: WeakReference<ChatInfoRepository>,
            private val contextRef: WeakReference<Context>
        ) : FlowCollector<IMProtos.GroupCallBackInfo> {
            override suspend fun emit(value: IMProtos.GroupCallBackInfo) {
                // The subject of the message is the first buddy only. An empty or missing list
                // gives an empty jid.
                val jid = value.buddiesList.orEmpty().firstOrNull()?.jid.orEmpty()
                val replaced = chatInfoRepositoryRef.get()?.insertActionMessage(
                    32,
                    value.groupID,
                    value.msgID,
                    jid,
                    value.tm * 1000L,
                    value.tmServerside,
                    value.prevMsgtime,
                    contextRef.get()?.getString(R.string.zm_deeplink_private_channel_added_message_380105)
                        .orEmpty()
                ) ?: false
                if (replaced) {
                    EventBus.getDefault().post(DeepLinkMessageUpdatedEvent(value.groupID, value.msgID))
                }
            }
        }

        /**
         * Determines if a message can show a deep link.
         * 
         * @param item Message item to check
         * @param sessionId Session identifier
         * @param senderJid JID of the user checked against the block list
         * @param isChannelEdition Whether the session is a channel edition
         * @param isEqualThread Whether the message is in the same thread
         * @return True if the message can show a deep link, false otherwise
         */
        fun canShowDeepLink(
            item: MMMessageItem?, 
            sessionId: String?, 
            senderJid: String?,
            isChannelEdition: Boolean?, 
            isEqualThread: Boolean?
        ): Boolean {
            // The local checks run before the messenger is fetched. A null isChannelEdition counts
            // as not a channel edition, and a null isEqualThread counts as false.
            if (item == null) return false
            if (isChannelEdition == true) return false
            if (!ZoomFeatureFlags.isDeepLinkEnabled()) return false
            if (item.isDeepLinkUnsupported()) return false
            
            val zoomMessenger = ZoomMessengerHelper.getZoomMessenger() ?: return false
            // Blocking is checked against senderJid, not against the item's own fields.
            if (zoomMessenger.blockUserIsBlocked(senderJid)) return false
            if (isEqualThread != true) return false
            val deepLinkManager = zoomMessenger.deepLinkManager ?: return false
            // The final decision uses the item's own session id, message id and server-side time.
            return deepLinkManager.isLinkingEnable(item.sessionId, item.messageId, item.serverSideTime)
        }

        /**
         * Checks if a URL is a Zoom deep link.
         * 
         * @param url URL to check
         * @return True if the URL is a Zoom deep link, false otherwise
         */
        fun isZoomDeepLink(url: String?): Boolean {
            if (url == null) return false
            val zoomMessenger = ZoomMessengerHelper.getZoomMessenger()
            val deepLinkManager = zoomMessenger?.deepLinkManager
            // A null url, messenger or manager all give false.
            return deepLinkManager?.isZoomLink(url) ?: false
        }

        /**
         * Checks if deep link preview is supported.
         * 
         * @param repository Deep link preview repository
         * @return True if deep link preview is supported, false otherwise
         */
        fun isDeepLinkPreviewSupported(repository: DeepLinkPreviewRepository): Boolean {
            return repository.isSupportDeepLinkPreview
        }

        /**
         * Builds a new feature tip for deep link functionality.
         * 
         * @param descResId Description resource ID
         * @param activity Activity context
         * @param deepLinkViewModel Deep link view model
         * @return New feature tip or null if requirements not met
         */
        fun buildNewFeatureTip(
            descResId: Int?, 
            activity: Activity?, 
            deepLinkViewModel: DeepLinkViewModel?
        ): ActionMenuItem? {
            if (descResId == null) return null
            val desc = activity?.getString(descResId)
            // The activity null check is redundant for desc but lets activity smart-cast to
            // non-null below. Any missing input returns null.
            if (desc != null && deepLinkViewModel != null && activity != null) {
                return if (!deepLinkViewModel.shouldShowNewFeature()) {
                    // Once the feature is no longer new, the item is plain text with no icon span.
                    ActionMenuItem(desc, 8)
                } else {
                    val list = ArrayList<IconSpanInfo>()
                    val drawableId = R.drawable.zm_ic_new_feature
                    val width = DisplayUtils.toPixelSize(
                        activity, 
                        activity.resources.getDimension(R.dimen.zm_new_feature_icon_witdh)
                    )
                    val height = DisplayUtils.toPixelSize(
                        activity, 
                        activity.resources.getDimension(R.dimen.zm_new_feature_icon_height)
                    )
                    // The same NEW_FEATURE_SUFFIX is both the span's key and the text appended
                    // below, so the two must stay identical for the icon to attach.
                    list.add(IconSpanInfo(NEW_FEATURE_SUFFIX, drawableId, width, height))
                    // For example, "Copy link" becomes "Copy link ,[new-feature]", with a space
                    // before the suffix's own comma.
                    val newDesc = String.format("%s %s", desc, NEW_FEATURE_SUFFIX)
                    ActionMenuItem(newDesc, 8, list)
                }
            } else {
                return null
            }
        }

        /**
         * Builds a new feature hint for deep link functionality.
         * 
         * @param descResId Description resource ID
         * @param activity Activity context
         * @param deepLinkViewModel Deep link view model
         * @return New feature hint or null if requirements not met
         */
        fun buildNewFeatureHint(
            descResId: Int?, 
            activity: Activity?, 
            deepLinkViewModel: DeepLinkViewModel?
        ): SheetMenuItem? {
            if (descResId == null) return null
            val desc = activity?.getString(descResId)
            if (desc != null && deepLinkViewModel != null && activity != null) {
                return if (!deepLinkViewModel.shouldShowNewFeature()) {
                    // Same logic as buildNewFeatureTip, but it yields a SheetMenuItem with its own
                    // action value.
                    SheetMenuItem(desc, 3)
                } else {
                    val list = ArrayList<IconSpanInfo>()
                    val drawableId = R.drawable.zm_ic_new_feature
                    val width = DisplayUtils.toPixelSize(
                        activity, 
                        activity.resources.getDimension(R.dimen.zm_new_feature_icon_witdh)
                    )
                    val height = DisplayUtils.toPixelSize(
                        activity, 
                        activity.resources.getDimension(R.dimen.zm_new_feature_icon_height)
                    )
                    // The span key must match the suffix appended on the next line, as in
                    // buildNewFeatureTip.
                    list.add(IconSpanInfo(NEW_FEATURE_SUFFIX, drawableId, width, height))
                    val newDesc = String.format("%s %s", desc, NEW_FEATURE_SUFFIX)
                    SheetMenuItem(newDesc, 3, list)
                }
            } else {
                return null
            }
        }
    }
}
