/*
 * A view model holding the reminders repository, and a factory that builds it with the repository
 * it was given.
 */
package us.zoom.proguard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The remind-me sheet's view model: the reminders it sets. */
class RemindMeViewModel(val repository: RemindersRepository) : ViewModel()

class RemindMeViewModelFactory(private val repository: RemindersRepository) : ViewModelProvider.Factory {
    /**
     * Whatever class is requested, a RemindMeViewModel is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RemindMeViewModel(repository) as T
}
