/*
 * Binds EnumByNameSerializer to Validity; the encoding logic lives in that base.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import ru.sylevex.moneywallet.synchronization.data.EnumByNameSerializer

internal class ValiditySerializer : EnumByNameSerializer<Validity>()
