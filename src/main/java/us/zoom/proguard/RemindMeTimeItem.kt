package us.zoom.proguard

/** A choice of the remind-me sheet: its label, the delay from now (ms; 0 for "Custom") and the tracked event. */
data class RemindMeTimeItem(val label: String, val delay: Long, val eventType: Int)
