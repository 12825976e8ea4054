package us.zoom.proguard

/** Makes a `when` used as a statement an expression, so that the compiler asks for every case. */
val <T> T.exhaustive: T
    get() = this
