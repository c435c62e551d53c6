/*
 * Holds one Int per record kind taking part in synchronization, plus a hasScope flag, as a
 * kotlinx.serialization type; the hasAnyData extension reads every Int field but not hasScope.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import kotlinx.serialization.Serializable

/**
 * Property names serve as the encoded keys, so renaming a field changes the serialized format.
 */
@Serializable
class DataInformation(
    val account: Int,
    val budget: Int,
    val budgetAccount: Int,
    val budgetCategory: Int,
    val budgetProject: Int,
    val budgetReceiver: Int,
    val category: Int,
    val currency: Int,
    val currencyRate: Int,
    val historyScheduledSplit: Int,
    val historyScheduledTransaction: Int,
    val option: Int,
    val project: Int,
    val receiver: Int,
    val scheduledSplit: Int,
    val scheduledTransaction: Int,
    val split: Int,
    val tagTransaction: Int,
    val tags: Int,
    val transaction: Int,
    val transactionImage: Int,
    val transactionLocation: Int,
    val hasScope: Boolean
)
