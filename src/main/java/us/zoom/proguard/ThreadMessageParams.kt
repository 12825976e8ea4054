/*
 * Mutable set of fields that carries a chat app shortcut's context on from the chat screen. Each
 * field starts as null, 0 or false until it is set.
 */
package us.zoom.proguard

/**
 * A chat app's shortcut as the chat screen hands it on: the robot, the message (its thread) and
 * session it was used on, and the shortcut's own fields; action is "command" or "dialog".
 */
class ThreadMessageParams {
    var robotJid: String? = null
    var zoomAppId: String? = null
    var link: String? = null
    var sourceType: Int = 0
    var sessionId: String? = null
    var threadId: String? = null
    var threadTime: Long = 0
    var actionType: Int = 0
    var actionId: String? = null
    var title: String? = null
    var label: String? = null
    var action: String? = null
    var hideApp: Boolean = false
    var hideTitle: Boolean = false
}
