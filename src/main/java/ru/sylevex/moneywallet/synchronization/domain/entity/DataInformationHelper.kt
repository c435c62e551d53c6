/*
 * Adds a check on DataInformation that reports whether any of its per-kind values is positive.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

/**
 * Short-circuits on the first of the 22 Int fields above zero; zero or negative values count as
 * empty, and hasScope is never read, so hasScope=true with all zeros still gives false.
 */
fun DataInformation.hasAnyData(): Boolean = account > 0 || budget > 0
        || budgetAccount > 0 || budgetCategory > 0
        || budgetProject > 0 || budgetReceiver > 0
        || category > 0 || currency > 0
        || currencyRate > 0 || historyScheduledSplit > 0
        || historyScheduledTransaction > 0 || option > 0
        || project > 0 || receiver > 0
        || scheduledSplit > 0 || scheduledTransaction > 0
        || split > 0 || tagTransaction > 0
        || tags > 0 || transaction > 0
        || transactionImage > 0 || transactionLocation > 0
