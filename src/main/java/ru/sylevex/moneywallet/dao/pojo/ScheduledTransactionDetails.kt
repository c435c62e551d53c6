package ru.sylevex.moneywallet.dao.pojo

import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Relation
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.ScheduledTransaction

/**
 * A scheduled transaction with the rows its ids point to; a relation stays null when its id is
 * null or matches no row.
 */
class ScheduledTransactionDetails {
    @Embedded lateinit var transaction: ScheduledTransaction

    @Relation(parentColumn = "AccountAccountID", entityColumn = "AccountID")
    var account: Account? = null

    @Relation(parentColumn = "ReceiverReceiverID", entityColumn = "ReceiverID")
    var receiver: Receiver? = null

    @Relation(parentColumn = "CategoryCategoryID", entityColumn = "CategoryID")
    var category: Category? = null

    @Relation(parentColumn = "ProjectProjectID", entityColumn = "ProjectID")
    var project: Project? = null

    @Relation(parentColumn = "OtherTransactionScheduleID", entityColumn = "ScheduleID")
    var otherTransaction: ScheduledTransaction? = null

    // Filled by the schedule list, not by Room: the other side of a transfer, the display currency and its rate.
    @Ignore var otherAccount: Account? = null
    @Ignore var otherReceiver: Receiver? = null
    @Ignore var otherCategory: Category? = null
    @Ignore var otherProject: Project? = null
    @Ignore var currency: Currency? = null
    @Ignore var rate: Double = 1.0
    @Ignore var hasSplits: Boolean = false
}
