package us.zoom.proguard

/** A message named by its session and id. */
data class MessageKey(val sessionId: String?, val messageId: String?)
