package ru.sylevex.moneywallet.services.notifications.models

import java.math.BigDecimal
import java.util.Date
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.TransactionImage
import ru.sylevex.moneywallet.models.TransactionLocation

/**
 * Every property has a default, so an instance can be built with no arguments and filled in
 * afterwards. Equality compares all fifteen properties, including list contents, so two instances
 * differing only in Tags are unequal.
 */
data class TransactionNotificationModel (
        var Id: UUID = emptyGuid(),
        var Receiver: Receiver? = null,
        var Date: Date? = null,
        var Account: Account? = null,
        var Amount: BigDecimal? = null,
        var Category: Category? = null,
        var Project: Project? = null,
        var Confirmed: Boolean = false,
        var Number: String? = null,
        var Memo: String? = null,
        var Contact: String? = null,
        var Location: TransactionLocation? = null,
        var Splits: List<SplitNotificationModel>? = null,
        var Images: List<TransactionImage>? = null,
        var Tags: List<String>? = null
)
