/*
 * Each call builds a new service, which makes its own repository.
 */
package us.zoom.proguard

object ComposeShortcutsServiceProvider {
    /** A service over the messenger of the current engine session. */
    @JvmStatic
    fun getService(): ComposeShortcutsService = ComposeShortcutsService()
}
