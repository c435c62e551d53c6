/*
 * Gives PurchaseStore its serializer by extending EnumByNameSerializer with that enum type.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import ru.sylevex.moneywallet.synchronization.data.EnumByNameSerializer

class PurchaseStoreSerializer : EnumByNameSerializer<PurchaseStore>()
