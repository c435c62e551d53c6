/*
 * Turns edits of a TextView, or the query of a SearchView, into a flow and hands settled values to
 * a suspending collector. Both wait 400 ms of quiet, drop repeats, and cancel a running collector
 * call when a newer value arrives.
 */
package ru.sylevex.moneywallet.helpers

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow

/**
 * Подписка на изменения текста
 *
 * @param collector функция обработки результата
 */
suspend fun TextView.collectLatestChange(collector: suspend (String) -> Unit) {
	this.textChangesFlow()
		.debounce(400)
		.distinctUntilChanged()
		.collectLatest(collector)
}

suspend fun SearchView.collectLatestChange(collector: suspend (String) -> Unit) {
	this.queryTextChangeFlow()
		.debounce(400)
		.distinctUntilChanged()
		.collectLatest(collector)
}
