package ru.sylevex.moneywallet.cloud.models

import java.math.BigDecimal
import java.util.UUID

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationModel

/**
 * Every property is nullable or has a default, so an empty instance can be built first and filled
 * field by field.
 */
data class TransactionModel(
    var ID: String? = null,
    var Account: String? = null,
    var Date: String? = null,
    var Receiver: String? = null,
    var Amount: String? = null,
    var Category: String? = null,
    var Project: String? = null,
    var Memo: String? = null,
    var Number: String? = null,
    var IsConfirmed: Boolean = false,
    var Contact: String? = null,
    var Splits: MutableList<SplitModel>? = null,
    var Position: LocationModel? = null,
    var Tags: List<String>? = null,
    var OtherTransaction: TransactionModel? = null
) {
    companion object {
        fun toTransactionModel(transactionNotification: TransactionNotification): TransactionModel {
            // Only one level of linked transaction is mapped, so the nested model's own
            // OtherTransaction always stays null.
            val transaction = processTransactionModel(transactionNotification.transaction);
            if (transactionNotification.otherTransaction != null) {
                transaction.OtherTransaction =
                    processTransactionModel(transactionNotification.otherTransaction);
            }
            return transaction;
        }

        private fun processTransactionModel(transactionNotification: TransactionNotificationModel?): TransactionModel {
            val transaction = TransactionModel();
            // A missing notification model or account throws here; receiver, category and project
            // are optional and left null when absent.
            transaction.ID = transactionNotification!!.id.asString();
            transaction.Account = transactionNotification.account!!.name;
            transaction.Date = DateTypeConverter.toString(transactionNotification.date);
            if (transactionNotification.receiver != null) {
                transaction.Receiver = transactionNotification.receiver!!.name;
            }
            transaction.Amount = transactionNotification.amount.toString();

            if (transactionNotification.category != null) {
                transaction.Category = transactionNotification.category!!.fullName;
            }
            if (transactionNotification.project != null) {
                transaction.Project = transactionNotification.project!!.fullName;
            }
            // Memo is copied only when it has a character above a space, but the stored value
            // keeps its original surrounding whitespace.
            if (transactionNotification.memo != null &&
                !transactionNotification.memo!!.trim { it <= ' ' }.isBlank()
            ) {
                transaction.Memo = transactionNotification.memo
            }
            if (transactionNotification.number != null &&
                !transactionNotification.number!!.trim { it <= ' ' }.isBlank()
            ) {
                transaction.Number = transactionNotification.number;
            }
            transaction.IsConfirmed = transactionNotification.confirmed;
            if (transactionNotification.contact != null &&
                !transactionNotification.contact!!.trim { it <= ' ' }.isBlank()
            ) {
                transaction.Contact = transactionNotification.contact;
            }

            if (transactionNotification.splits != null) {
                for (x in transactionNotification.splits!!) {
                    // The list is created on the first source split, so a non-empty source whose
                    // splits all map to null yields an empty list, while an empty source leaves
                    // Splits null.
                    if (transaction.Splits == null) {
                        transaction.Splits = ArrayList();
                    }
                    val split = SplitModel.toSplitModel(x) ?: continue;
                    transaction.Splits!!.add(split)
                }
            }
            transaction.Position = LocationModel.toLocationModel(transactionNotification.location);
            if (transactionNotification.tags != null) {
                // Tags are copied into a new list rather than shared with the notification.
                transaction.Tags = ArrayList(transactionNotification.tags!!);
            }
            return transaction;
        }


        fun toTransaction(model: TransactionModel, db: MoneyWalletDatabase): Transaction? {
            // An unknown account name returns null before anything is written to the database.
            val account = db.accountDao.find(model.Account) ?: return null;
            val accountId = account.component1();
            val transaction = Transaction();
            transaction.accountId = accountId;
            transaction.date = DateTypeConverter.toDate(model.Date);
            // receiver
            if (!model.Receiver.isNullOrBlank()) {
                var receiver = db.receiverDao.findExact(model.Receiver);
                if (receiver == null) {
                    receiver = Receiver();
                    receiver.name = model.Receiver!!;
                    db.receiverDao.add(receiver);
                }
                transaction.receiverId = receiver.id;
            }
            // amount
            transaction.amount = BigDecimal.valueOf(model.Amount!!.toDouble());
            // category
            if (!model.Category.isNullOrBlank()) {
                // "Food:Lunch" finds or creates root "Food", then "Lunch" under it with full name
                // "Food:Lunch". Each lookup is scoped to the previous segment's id.
                val categories = model.Category!!.split(":").toTypedArray();
                var categoryId: UUID? = null;
                var category: Category? = null;
                for (i in categories.indices) {
                    category = if (categoryId != null) {
                        db.categoryDao.findExact(categories[i], categoryId!!)
                    } else {
                        db.categoryDao.findExact(categories[i])
                    }
                    if (category == null) {
                        category = Category(
                            categories[i],
                            transaction.amount > BigDecimal.ZERO
                        );
                        category.parentId = categoryId;
                        category.fullName = categories
                            .copyOfRange(0, i + 1)
                            .joinToString(":");

                        db.categoryDao.add(category);
                    }
                    categoryId = category.id;
                }
                transaction.categoryId = categoryId;
            }
            // project
            if (!model.Project.isNullOrBlank()) {
                val projects = model.Project!!.split(":").toTypedArray();
                var projectId: UUID? = null;
                // An exact full-path match is tried first. Failing that, a single segment becomes
                // a new root project, and a longer path is walked segment by segment as for
                // categories.
                var project: Project? = db.projectDao.findFullname(model.Project!!);
                if (project != null) {
                    projectId = project.id;
                } else if (projects.size == 1) {
                    project = Project(projects[0]);
                    db.projectDao.add(project);
                    projectId = project.id;
                } else {
                    for (i in projects.indices) {
                        project = if (projectId != null) {
                            db.projectDao.findExact(projects[i], projectId!!);
                        } else {
                            db.projectDao.findExact(projects[i]);
                        }
                        if (project == null) {
                            project = Project(projects[i], null);
                            project.parentId = projectId;
                            project.fullName = projects
                                .copyOfRange(0, i + 1)
                                .joinToString(":");
                            db.projectDao.add(project);
                        }
                        projectId = project.id;
                    }

                }
                transaction.projectId = projectId;
            }
            // memo
            if (!model.Memo.isNullOrBlank()) {
                transaction.memo = model.Memo
            }
            // number
            if (!model.Number.isNullOrBlank()) {
                transaction.number = model.Number
            }
            // confirmed
            transaction.confirmed = model.IsConfirmed
            // contact
            if (!model.Contact.isNullOrBlank()) {
                transaction.contact = model.Contact
            }

            // a split transaction carries its category and project in the splits
            if (model.Splits != null && model.Splits!!.size > 0) {
                transaction.categoryId = null;
                transaction.projectId = null;
            }
            return transaction;
        }
    }

}
