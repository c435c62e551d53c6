package ru.sylevex.moneywallet.services.notifications

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.services.notifications.models.SplitNotificationModel
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationModel

object ModelFactory {
    /**
     * Returns null only for a null transaction, and never sets FromSync.
     */
    @JvmStatic
    fun toNotification(db: MoneyWalletDatabase?, transaction: Transaction?): TransactionNotification? {
        if (transaction == null) return null
        val notification = TransactionNotification()
        // Without a database the notification stays empty
        if (db != null) {
            notification.Transaction = this.toNotificationModel(transaction, db)
            // If the linked transaction's lookup yields null, OtherTransaction stays null, because
            // toNotificationModel returns null for it.
            if (transaction.getOtherTransactionId() != null)
                notification.OtherTransaction =
                    this.toNotificationModel(
                        db.transactionDao.get(transaction.getOtherTransactionId()!!),
                        db
                    )
        }
        return notification
    }

    private fun toNotificationModel(transaction: Transaction?, db: MoneyWalletDatabase): TransactionNotificationModel? {
        if (transaction == null) return null
        val model = TransactionNotificationModel()
        model.Id = transaction.getId()
        if (transaction.getReceiverId() != null)
            model.Receiver = db.receiverDao.get(transaction.getReceiverId()!!)
        model.Date = transaction.getDate()
        // The account is looked up with no null check, unlike the receiver, category and project,
        // which are skipped when their id is null.
        model.Account = db.accountDao.get(transaction.getAccountId())
        model.Amount = transaction.getAmount()
        if (transaction.getCategoryId() != null)
            model.Category = db.categoryDao.get(transaction.getCategoryId()!!)
        if (transaction.getProjectId() != null)
            model.Project = db.projectDao.get(transaction.getProjectId()!!)
        model.Confirmed = transaction.isConfirmed()
        model.Number = transaction.getNumber()
        model.Memo = transaction.getMemo()
        model.Contact = transaction.getContact()
        model.Location = db.transactionDao
            .getLocation(transaction.getId())
        val splits = db.transactionDao
            .getSplits(transaction.getId())
        // With no splits, Splits stays null rather than holding an empty list.
        if (!splits.isEmpty()) {
            model.Splits = ArrayList()
            for (split in splits) model.Splits!!.add(this.toNotificationModel(split, db))
        }
        model.Tags = db.tagDao.getTags(transaction.getId())
        val tags = model.Tags
        // An empty tag list becomes null, matching how Splits are handled.
        if (tags != null && tags.isEmpty()) model.Tags = null
        return model
    }

    /**
     * Each split resolves its own category and project, apart from those of its parent
     * transaction.
     */
    private fun toNotificationModel(split: Split, db: MoneyWalletDatabase): SplitNotificationModel {
        val model = SplitNotificationModel()
        model.Id = split.getId()
        model.Amount = split.getAmount()
        if (split.getCategoryId() != null)
            model.Category = db.categoryDao.get(split.getCategoryId()!!)
        if (split.getProjectId() != null)
            model.Project = db.projectDao.get(split.getProjectId()!!)
        model.Memo = split.getMemo()
        return model
    }
}
