package us.zoom.proguard

/** A row of the voicemail-encryption lists; its viewType is the layout id of the row. */
abstract class EncryptVoicemailItem(val viewType: Int)
