/*
 * Sealed states a screen can be in, so a when over them can be exhaustive.
 */
package us.zoom.proguard

/** What a screen shows: nothing yet, or the loaded data. */
sealed class UiState<out T> {
    object Empty : UiState<Nothing>()

    data class Success<T>(val data: T) : UiState<T>()
}
