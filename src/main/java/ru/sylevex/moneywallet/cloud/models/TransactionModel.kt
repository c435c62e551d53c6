/*
 * Converts transactions between notification objects, a string-based cloud model, and database
 * Transaction entities. toTransactionModel flattens a notification, plus at most one linked
 * transaction, into display strings such as account name, formatted date, amount text and
 * colon-separated category or project full names. toTransaction goes the other way. It looks up
 * the account by lowercased name and resolves each name back to a database id. Missing receivers,
 * categories and projects are inserted as it goes, so converting a model writes to the database
 * even though the returned Transaction itself is not saved here.
 */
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
 * Every reference is held as a name rather than an id, and category and project hold
 * colon-separated paths such as "Food:Cafe".
 */
data class TransactionModel(
    var ID: String? = null,
    var account: String? = null,
    var date: String? = null,
    var receiver: String? = null,
    var amount: String? = null,
    var category: String? = null,
    var project: String? = null,
    var memo: String? = null,
    var number: String? = null,
    var IsConfirmed: Boolean = false,
    var contact: String? = null,
    var splits: MutableList<SplitModel>? = null,
    var position: LocationModel? = null,
    var tags: List<String>? = null,
    var otherTransaction: TransactionModel? = null
) {
    companion object {
        fun toTransactionModel(transactionNotification: TransactionNotification): TransactionModel {
            // Only one level of linked transaction is mapped, so the nested model's own
            // otherTransaction always stays null.
            val transaction = processTransactionModel(transactionNotification.transaction);
            if (transactionNotification.otherTransaction != null) {
                transaction.otherTransaction =
                    processTransactionModel(transactionNotification.otherTransaction);
            }
            return transaction;
        }

        /**
         * Requires a non-null notification with an account, since both are dereferenced with !!.
         * Receiver, category and project are copied only when present.
         */
        private fun processTransactionModel(transactionNotification: TransactionNotificationModel?): TransactionModel {
            val transaction = TransactionModel();
            transaction.ID = transactionNotification!!.id.asString();
            transaction.account = transactionNotification.account!!.name;
            transaction.date = DateTypeConverter.toString(transactionNotification.date);
            if (transactionNotification.receiver != null) {
                transaction.receiver = transactionNotification.receiver!!.name;
            }
            transaction.amount = transactionNotification.amount.toString();

            if (transactionNotification.category != null) {
                transaction.category = transactionNotification.category!!.fullName;
            }
            if (transactionNotification.project != null) {
                transaction.project = transactionNotification.project!!.fullName;
            }
            // The trim drops every character up to and including the space, control characters
            // among them, before the blank check. A memo of only spaces and tabs therefore stays
            // null instead of being copied.
            if (transactionNotification.memo != null &&
                !transactionNotification.memo!!.trim { it <= ' ' }.isBlank()
            ) {
                transaction.memo = transactionNotification.memo
            }
            if (transactionNotification.number != null &&
                !transactionNotification.number!!.trim { it <= ' ' }.isBlank()
            ) {
                transaction.number = transactionNotification.number;
            }
            transaction.IsConfirmed = transactionNotification.confirmed;
            if (transactionNotification.contact != null &&
                !transactionNotification.contact!!.trim { it <= ' ' }.isBlank()
            ) {
                transaction.contact = transactionNotification.contact;
            }

            if (transactionNotification.splits != null) {
                for (x in transactionNotification.splits!!) {
                    // The list is created on the first source split, so a non-empty source whose
                    // splits all map to null yields an empty list, while an empty source leaves
                    // splits null.
                    if (transaction.splits == null) {
                        transaction.splits = ArrayList();
                    }
                    val split = SplitModel.toSplitModel(x) ?: continue;
                    transaction.splits!!.add(split)
                }
            }
            transaction.position = LocationModel.toLocationModel(transactionNotification.location);
            if (transactionNotification.tags != null) {
                // Copies the tags into a new ArrayList, so later changes to the model's list do
                // not touch the notification's list.
                transaction.tags = ArrayList(transactionNotification.tags!!);
            }
            return transaction;
        }


        /**
         * Returns null when no account matches the lowercased name. The lookup comes before any
         * insert, so an unknown account leaves the database untouched.
         */
        fun toTransaction(model: TransactionModel, db: MoneyWalletDatabase): Transaction? {
            val account = db.accountDao.find(model.account?.lowercase()) ?: return null;
            // The account's first component is used as its id.
            val accountId = account.component1();
            val transaction = Transaction();
            transaction.accountId = accountId;
            transaction.date = DateTypeConverter.toDate(model.date);
            // receiver
            if (!model.receiver.isNullOrBlank()) {
                // Receivers are matched by exact name, so repeated conversions with the same name
                // reuse one row instead of adding duplicates.
                var receiver = db.receiverDao.findExact(model.receiver!!);
                if (receiver == null) {
                    receiver = Receiver();
                    receiver.name = model.receiver!!;
                    db.receiverDao.add(receiver);
                }
                transaction.receiverId = receiver.id;
            }
            // amount
            transaction.amount = BigDecimal.valueOf(model.amount!!.toDouble());
            // category
            if (!model.category.isNullOrBlank()) {
                // Walks the path one level at a time, looking up each name under the previous
                // level's id. For "Food:Cafe", "Food" is found or created at the top level, then
                // "Cafe" is found or created under Food's id. A created level gets the prefix up
                // to that level as its full name, so the second level gets "Food:Cafe".
                val categories = model.category!!.split(":").toTypedArray();
                var categoryId: UUID? = null;
                var category: Category? = null;
                for (i in categories.indices) {
                    category = if (categoryId != null) {
                        db.categoryDao.findExact(categories[i], categoryId!!)
                    } else {
                        db.categoryDao.findExact(categories[i])
                    }
                    if (category == null) {
                        // The flag passed to a new category is amount > 0, so a positive amount
                        // gives true, and zero or a negative amount gives false.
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
                // After the loop, categoryId holds the deepest level's id, which is the category
                // the transaction uses.
                transaction.categoryId = categoryId;
            }
            // project
            if (!model.project.isNullOrBlank()) {
                val projects = model.project!!.split(":").toTypedArray();
                var projectId: UUID? = null;
                // The whole path is first matched against stored full names. Only when that fails
                // is a single-name project created directly, or a multi-level path walked level by
                // level like the category path.
                var project: Project? = db.projectDao.findFullname(model.project!!);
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
            if (!model.memo.isNullOrBlank()) {
                transaction.memo = model.memo
            }
            // number
            if (!model.number.isNullOrBlank()) {
                transaction.number = model.number
            }
            // confirmed
            transaction.isConfirmed = model.IsConfirmed
            // contact
            if (!model.contact.isNullOrBlank()) {
                transaction.contact = model.contact
            }

            // a split transaction carries its category and project in the splits
            if (model.splits != null && model.splits!!.size > 0) {
                transaction.categoryId = null;
                transaction.projectId = null;
            }
            return transaction;
        }
    }

}
