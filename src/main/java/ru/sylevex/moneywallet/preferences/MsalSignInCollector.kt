/*
 * Ignores the value: every emission re-initializes msalWrapper with true, and TrueValueFilter can
 * gate it.
 */
package ru.sylevex.moneywallet.preferences

import kotlinx.coroutines.flow.FlowCollector

class MsalSignInCollector(private val fragment: SynchronizationPreferenceFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.msalWrapper.initialize(fragment.requireActivity(), true)
    }
}
