/*
 * Creates ViewModels from an injected map of providers keyed by class. Lookup tries the exact
 * class first, then the first key the requested class is assignable from. TransactionEditViewModel
 * is cached, so every request returns the same instance until clear() drops it; other classes get
 * a new instance per call.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    // A single TransactionEditViewModel instance is reused until clear() is called
    private var transactionEditViewModel: TransactionEditViewModel? = null

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<out ViewModel>? = creators[modelClass]
        if (creator == null) {
            for ((key, value) in creators) {
                // Fallback matches any key that is a subtype of modelClass; asking for ViewModel
                // itself takes whichever entry the map iterates first.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        // require throws IllegalArgumentException outside the try, so it is not wrapped.
        require(creator != null) { "unknown model class $modelClass" }

        try {
            return  if (TransactionEditViewModel::class.java.isAssignableFrom(modelClass)) {
                if (transactionEditViewModel == null) {
                    // The cached instance comes from the creator of the first request and is
                    // returned for later requests even if they resolve to another creator.
                    transactionEditViewModel = creator.get() as TransactionEditViewModel
                }
                transactionEditViewModel as T
            } else
                creator.get() as T
        } catch (e: java.lang.Exception) {
            // Exceptions from a provider or a failed cast are rethrown wrapped in
            // RuntimeException.
            throw RuntimeException(e)
        }
    }

    fun clear() {
        // The next request for TransactionEditViewModel then builds a new instance.
        transactionEditViewModel = null
    }
}
