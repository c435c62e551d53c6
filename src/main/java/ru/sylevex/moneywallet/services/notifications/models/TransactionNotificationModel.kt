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
 * differing only in tags are unequal.
 */
data class TransactionNotificationModel (
        var id: UUID = emptyGuid(),
        var receiver: Receiver? = null,
        var date: Date? = null,
        var account: Account? = null,
        var amount: BigDecimal? = null,
        var category: Category? = null,
        var project: Project? = null,
        var confirmed: Boolean = false,
        var number: String? = null,
        var memo: String? = null,
        var contact: String? = null,
        var location: TransactionLocation? = null,
        var splits: MutableList<SplitNotificationModel>? = null,
        var images: List<TransactionImage>? = null,
        var tags: List<String>? = null
)
