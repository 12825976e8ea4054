/*
 * All four flows carry the same GroupCallBackInfo type. The flow an item arrives on is the only
 * thing that tells a request, an approval, a decline and a link addition apart.
 */
package us.zoom.proguard

import com.belrozo.videobox.ptapp.IMProtos.GroupCallBackInfo
import kotlinx.coroutines.flow.Flow

/**
 * Join requests to private channels as the engine reports them, one flow per kind: a request
 * (added), its approval (updated), its decline (removed), and members added through a link
 * (handled). init() starts listening to the engine, release() stops.
 */
interface DeepLinkRequestJoiningRepository {
    val requestAddedFlow: Flow<GroupCallBackInfo>
    val requestUpdatedFlow: Flow<GroupCallBackInfo>
    val requestRemovedFlow: Flow<GroupCallBackInfo>
    val requestHandledFlow: Flow<GroupCallBackInfo>

    fun init()

    fun release()
}
