package ru.sylevex.moneywallet.cloud

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.cloud.models.Quota

/**
 * Cloud transport for exchanging transaction files with subscribers. Sign-in, registration and
 * sign-out report success as a Boolean.
 */
interface CloudService {
    fun isNetworkEnabled(): Boolean

    /**
     * Sign in to the cloud storage.
     */
    suspend fun init(): Boolean

    /**
     * Register to send (write access) and receive (read access) data.
     *
     * @param deviceName Identifier of current device.
     * @return [Boolean] `true` if registration was successful, otherwise - `false`.
     */
    suspend fun register(deviceName: String): Boolean

    /**
     * Removes the device from the list of registered devices.
     *
     * @param deviceName Identifier of current device to unregister.
     * @return [Boolean] `true` if unregistration was successful, otherwise - `false`.
     */
    suspend fun unregister(deviceName: String): Boolean

    /**
     * Checks whether the device is currently registered.
     */
    fun isRegistered(): Boolean

    /**
     * The result can be passed to checkQuotaAndShowDialog, which by default warns when remaining
     * space is at or below QUOTA_LIMIT.
     */
    suspend fun getQuota(): Quota

    /**
     * Returns all subscribers names that were invited to exchange data.
     */
    suspend fun getSubscribers(): List<String>

    /**
     * Send transaction XML file with transaction data.
     *
     * @param subscriber The name of the receiver.
     * @param filename The name of transaction file (e.g. `20200610_193518_SENDERID.zip`).
     * @param content Transaction file contents in Base64-encoded string.
     */
    suspend fun sendTransaction(subscriber: String, filename: String, content: String)

    /**
     * Returns the received transactions of the given subscriber as byte arrays.
     */
    fun getTransactions(subscriber: String): Flow<ByteArray>

    /**
     * Sign out from the cloud storage.
     */
    suspend fun signOut(): Boolean

}
