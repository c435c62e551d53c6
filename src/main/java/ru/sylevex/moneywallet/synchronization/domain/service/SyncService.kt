/*
 * Fetches UserDataInformation for an auth header and an optional, nullable scope id.
 */
package ru.sylevex.moneywallet.synchronization.domain.service

import java.util.UUID
import ru.sylevex.moneywallet.synchronization.domain.entity.UserDataInformation

interface SyncService {
    suspend fun getUserData(authHeader:String, scopeId: UUID?): UserDataInformation
}
