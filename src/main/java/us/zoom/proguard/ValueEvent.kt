package us.zoom.proguard

/** A value handed on once, as an event. */
class ValueEvent<T>(val value: T)
