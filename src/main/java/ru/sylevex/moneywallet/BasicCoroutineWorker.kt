/*
 * Base for WorkManager coroutine workers that collects a timestamped debug log, start and end
 * times, a success flag and JSON-serialized values, then packs them into output Data. Subclasses
 * call notifyStatus to record progress in WorkerStorageRepository, log to add entries, saveData to
 * store serialized objects, and read resultData when they return. It also builds notifications and
 * notification actions using the API that matches the device's SDK level.
 */
package ru.sylevex.moneywallet

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.sylevex.moneywallet.domain.WorkerStorageRepository
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

abstract class BasicCoroutineWorker(context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {
    /**
     * Entries build up over the worker's lifetime, and the whole list is sent to storage and to
     * the output.
     */
    private val debugLog: MutableList<String> = ArrayList()
    private val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS", Locale.getDefault())

    /**
     * notifyStatus sets each of these once, and later calls do not overwrite them.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null
    private var success: Boolean? = null
    protected val serializedData: MutableMap<String, String> = mutableMapOf()

    /**
     * Status is stored under the runtime subclass's simple name, so each worker type has its own
     * entry.
     */
    private fun getPrefsName(): String = this.javaClass.simpleName
    protected val resultData: Data get() = resultDataBuilder.build()
    /**
     * A new builder is made on every access, so last_executed_time is the moment resultData is
     * read; subclasses may override it to add keys.
     */
    protected open val resultDataBuilder: Data.Builder get() = Data.Builder()
            .putLong("last_executed_time", Calendar.getInstance(Locale.getDefault()).timeInMillis)
            .putStringArray("debug_log", debugLog.toTypedArray())
            .putString("debug_log.string", debugLog.joinToString("\n"))
            .apply {
                // Serialized entries are written before the start, end and success keys, so a
                // saveData key named start_time or end_time gets overwritten.
                serializedData.forEach {
                    this.putString(it.key, it.value)
                }
                startTime?.let { this.putLong(START_TIME, it) }
                endTime?.let { this.putLong(END_TIME, it) }
                success?.let { this.putBoolean("is_success", it) }
            }

    protected suspend fun notifyStatus(storage: WorkerStorageRepository, progress: Boolean, success: Boolean) {
        // For example, notifyStatus(progress=true) at start and then notifyStatus(false, true) at
        // finish record both times; repeated progress calls keep the first start.
        if (progress && startTime == null) startTime = Calendar.getInstance(Locale.getDefault()).timeInMillis
        if (!progress && endTime == null) endTime = Calendar.getInstance(Locale.getDefault()).timeInMillis
        this.success = success
        storage.setStatus(applicationContext, getPrefsName(), progress, success, debugLog)
    }

    protected fun getString(@StringRes stringId: Int, vararg formatArgs: Any?): String = applicationContext.getString(stringId, *formatArgs)

    /**
     * Before Android O there are no notification channels, so channelId is ignored there.
     */
    protected fun createNotificationBuilder(channelId: String, groupId: String = ""): Notification.Builder =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(applicationContext, channelId)
        else @Suppress("DEPRECATION") Notification.Builder(applicationContext))
            .setSmallIcon(R.drawable.ic_stat_tile)
            .apply {
                // A blank group id leaves the notification ungrouped.
                if (groupId.isNotBlank())
                    setGroup(groupId)
            }

    protected fun createNotificationAction(@DrawableRes icon: Int, @StringRes title: Int, intent: PendingIntent): Notification.Action =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            Notification.Action.Builder(
                Icon.createWithResource(applicationContext, icon),
                getString(title), intent
            ).build()
        else @Suppress("DEPRECATION") Notification.Action(icon, getString(title), intent)

    protected fun log(message: String) {
        // Blank messages are left out of both the debug log and logcat.
        if (message.isNotBlank()) {
            debugLog.add("[${sdf.format(Date())}] $message")
            Log.d(this::class.java.simpleName, message)
        }
    }

    /**
     * Reified, so the serializer for T is resolved at the call site; the JSON string becomes an
     * output entry under key.
     */
    protected inline fun <reified T : Any> saveData(key: String, data: T) {
        serializedData[key] = Json.encodeToString(data)
    }

    companion object {
        const val END_TIME = "end_time"
        const val START_TIME = "start_time"
    }
}
