/*
 * Asks the sync server for user data. Each call builds a Retrofit client on the current sync URL,
 * posts a UserDataRequest wrapping the optional scope id with the caller's Authorization header,
 * and returns the decoded UserDataInformation.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import java.util.UUID
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import ru.sylevex.moneywallet.synchronization.domain.entity.UserDataInformation
import ru.sylevex.moneywallet.synchronization.domain.entity.UserDataRequest
import ru.sylevex.moneywallet.synchronization.domain.service.SyncService

/**
 * The sync server's user-data call, on the moneywallet.sync.url setting. An HTTP error throws
 * retrofit2.HttpException.
 */
class SyncServiceImpl : SyncService {
    private interface Api {
        @POST("api/sync/userdata")
        suspend fun getUserData(
            @Header("Authorization") authHeader: String,
            @Body request: UserDataRequest
        ): UserDataInformation
    }

    /**
     * A null scopeId goes into the request as is, and no client is kept between calls.
     */
    override suspend fun getUserData(authHeader: String, scopeId: UUID?): UserDataInformation =
        SyncServers.retrofit(SyncServers.syncServerUrl()).create(Api::class.java)
            .getUserData(authHeader, UserDataRequest(scopeId))
}
