/*
 * Notification copy of a split; the id defaults to emptyGuid() and every other field defaults to
 * null.
 */
package ru.sylevex.moneywallet.services.notifications.models

import java.math.BigDecimal
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Project

class SplitNotificationModel(
    var id: UUID = emptyGuid(),
    var amount: BigDecimal? = null,
    var project: Project? = null,
    var category: Category? = null,
    var memo: String? = null
)
