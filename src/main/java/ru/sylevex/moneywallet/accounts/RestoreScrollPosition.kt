package ru.sylevex.moneywallet.accounts

import androidx.recyclerview.widget.RecyclerView

/** Has the list's adapter give back its saved scroll position once it holds items again. */
val RecyclerView.restoreScrollPosition: Unit
    get() {
        adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }
