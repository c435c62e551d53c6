/*
 * Turns a stored Transaction into a TransactionNotification by resolving its referenced rows
 * through the database's DAOs. toNotification is the entry point: it maps the transaction itself
 * and, when otherTransactionId is set, loads and maps that linked transaction too. The private
 * overloads copy fields one by one and issue one DAO lookup per non-null reference, so each split
 * adds its own category and project queries.
 */
package ru.sylevex.moneywallet.services.notifications

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.services.notifications.models.SplitNotificationModel
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationModel

object ModelFactory {
    /**
     * Returns null only for a null transaction, and never sets fromSync.
     */
    @JvmStatic
    fun toNotification(db: MoneyWalletDatabase?, transaction: Transaction?): TransactionNotification? {
        if (transaction == null) return null
        val notification = TransactionNotification()
        // Without a database the notification stays empty
        if (db != null) {
            notification.transaction = this.toNotificationModel(transaction, db)
            // If the linked transaction's lookup yields null, otherTransaction stays null, because
            // toNotificationModel returns null for it.
            if (transaction.otherTransactionId != null)
                notification.otherTransaction =
                    this.toNotificationModel(
                        db.transactionDao.get(transaction.otherTransactionId!!),
                        db
                    )
        }
        return notification
    }

    /**
     * Fills a fresh model; receiver, category and project are fetched only when their ids are
     * non-null, but the account is always fetched because accountId is passed straight to the DAO.
     */
    private fun toNotificationModel(transaction: Transaction?, db: MoneyWalletDatabase): TransactionNotificationModel? {
        if (transaction == null) return null
        val model = TransactionNotificationModel()
        model.id = transaction.id
        if (transaction.receiverId != null)
            model.receiver = db.receiverDao.get(transaction.receiverId!!)
        model.date = transaction.date
        model.account = db.accountDao.get(transaction.accountId)
        model.amount = transaction.amount
        if (transaction.categoryId != null)
            model.category = db.categoryDao.get(transaction.categoryId!!)
        if (transaction.projectId != null)
            model.project = db.projectDao.get(transaction.projectId!!)
        model.confirmed = transaction.isConfirmed
        model.number = transaction.number
        model.memo = transaction.memo
        model.contact = transaction.contact
        // Location, splits and tags are all looked up by the transaction's own id, not by any
        // stored reference.
        model.location = db.transactionDao
            .getLocation(transaction.id)
        val splits = db.transactionDao
            .getSplits(transaction.id)
        // With no splits, splits stays null rather than holding an empty list.
        if (!splits.isEmpty()) {
            model.splits = ArrayList()
            // Each split goes through the split overload, which never yields null, so the list
            // holds one model per stored split.
            for (split in splits) model.splits!!.add(this.toNotificationModel(split, db))
        }
        model.tags = db.tagDao.getTags(transaction.id)
        // Copying tags into a local val lets the null check smart-cast, which Kotlin does not
        // allow on a mutable property.
        val tags = model.tags
        // An empty tag list becomes null, matching how splits are handled.
        if (tags != null && tags.isEmpty()) model.tags = null
        return model
    }

    /**
     * Maps one split, resolving category and project only when their ids are set; the amount and
     * memo are copied as they are.
     */
    private fun toNotificationModel(split: Split, db: MoneyWalletDatabase): SplitNotificationModel {
        val model = SplitNotificationModel()
        model.id = split.id
        model.amount = split.amount
        if (split.categoryId != null)
            model.category = db.categoryDao.get(split.categoryId!!)
        if (split.projectId != null)
            model.project = db.projectDao.get(split.projectId!!)
        model.memo = split.memo
        return model
    }
}
