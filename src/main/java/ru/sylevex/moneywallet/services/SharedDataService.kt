/*
 * Mirrors local transaction changes to subscribed devices and applies changes that those devices
 * send back. A local change becomes one XML file per subscriber in a SyncSend folder, which a send
 * loop uploads through CloudService. A receive loop collects incoming XML from the same service,
 * parses it and adds, edits or removes the matching rows in MoneyWalletDatabase. Each loop is
 * guarded by an AtomicBoolean and a timestamp, re-polls through 30-second RxJava delays, and does
 * its network work in a coroutine on the IO dispatcher. The injected fields exist only after
 * restart runs, which init calls first.
 */
package ru.sylevex.moneywallet.services

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.StringReader
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import org.w3c.dom.Node
import org.xml.sax.InputSource
import ru.sylevex.moneywallet.cloud.CloudService
import ru.sylevex.moneywallet.cloud.UnauthorizedException
import ru.sylevex.moneywallet.cloud.XmlGeneratorFactory
import ru.sylevex.moneywallet.cloud.models.LocationModel
import ru.sylevex.moneywallet.cloud.models.SplitModel
import ru.sylevex.moneywallet.cloud.models.TransactionModel
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.AccountDao
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.isEmpty
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.models.Tag
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.models.TransactionLocation
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.ModelFactory
import ru.sylevex.moneywallet.services.notifications.SharedDataReceivingNotification
import ru.sylevex.moneywallet.services.notifications.SharedDataSendingNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair

/**
 * Bound to the App for injection, files and preferences, and registered as a listener so that
 * turning sharing back on restarts both loops.
 */
class SharedDataService(private val mApp: App)
    : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Holds the polling chains and the widget debounce. stop and restart only clear it, so it can
     * take new subscriptions. destroy disposes it, and RxJava then disposes anything added later
     * straight away.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * These lateinit fields are filled by appComponent.inject inside restart. Nothing may read
     * them before init has called restart.
     */
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var mWrapper: CloudService
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase
    /**
     * When null, the next queryReceive fetches at once if the device is registered. Otherwise it
     * holds the time of the last scheduleReceive, which starts a 30-second wait.
     */
    private var mCalendarForReceive: Calendar? = null
    /**
     * Has the same meaning for the send loop: null means send at once, and a time means wait until
     * 30 seconds after it.
     */
    private var mCalendarForSend: Calendar? = null
    /**
     * Single-flight guard for sendCache. compareAndSet(false, true) lets one upload coroutine run,
     * and only scheduleSend(true) releases the guard.
     */
    private var mSending = AtomicBoolean(false)
    /**
     * Single-flight guard for receiveCache, released only by scheduleReceive(true).
     */
    private var mReceiving = AtomicBoolean(false)
    /**
     * Each applied sync change emits 0 here. restart debounces these emissions, so a burst of
     * changes refreshes the widgets once.
     */
    private val mSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Parent job of scope, so job.cancel in destroy also cancels any running send or receive
     * coroutine.
     */
    private val job: CompletableJob = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Subscription to local transaction notifications. It is created in init and disposed only in
     * destroy.
     */
    private lateinit var notification: Disposable

    /**
     * Drops pending polls and the widget debounce but keeps the container usable for a later
     * restart. It does not release the sending or receiving guards.
     */
    fun stop() {
        mCompositeDisposable.clear()
    }
    /**
     * Disposes the container for good and cancels running coroutines. A later restart would add
     * subscriptions that are disposed at once.
     */
    fun destroy() {
        notification.dispose()
        mCompositeDisposable.dispose()
        disposeSend()
        disposeReceive()
        job.cancel()
    }
    /**
     * Re-injects dependencies and clears the timestamps so that both loops fire immediately. Polls
     * from before the restart are cancelled by clear.
     */
    fun restart() {
        mApp.appComponent.inject(this)
        mCompositeDisposable.clear()
        disposeSend()
        disposeReceive()
        // A one-shot Single that fires querySend about 1 ms later. Without a scheduler argument,
        // delay emits on RxJava's computation scheduler, so the work never runs on the thread that
        // called restart.
        mCompositeDisposable.add(Single.create<Unit> {
            it.onSuccess(Unit)
        }.observeOn(Schedulers.io())
                .delay(1, TimeUnit.MILLISECONDS)
                .subscribe {
                    querySend()
                })
        mCompositeDisposable.add(Single.create<Unit> {
            it.onSuccess(Unit)
        }.observeOn(Schedulers.io())
                .delay(1, TimeUnit.MILLISECONDS)
                .subscribe {
                    queryReceive()
                })
        // Waits for one quiet second before a widget refresh. For example, five changes applied
        // 200 ms apart cause a single update one second after the last one.
        mCompositeDisposable.add(mSubject
                .debounce(1, TimeUnit.SECONDS)
                .subscribe {
                    WidgetHelper.updateAllWidgets(mApp.activity)
                }
        )
    }

    /**
     * restart must run before the eventBus subscription, because the injection it performs is what
     * sets eventBus.
     */
    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(mApp)
        preferences.registerOnSharedPreferenceChangeListener(this)
        restart()
        notification = eventBus.queue(EventQueue.TRANSACTION_NOTIFICATION_EVENT)
                .doOnNext { onTransactionNotification(it) }
                .subscribe()
    }

    /**
     * Queues only changes where neither side has fromSync set. A null first side stands for an
     * added transaction and a null second side for a removed one. After writing the files it tries
     * both loops at once rather than waiting for a poll.
     */
    private fun onTransactionNotification(pair: TransactionNotificationPair) {
        if (!PreferencesHelper.getSharedDataEnabled(mApp))
            return
        if (pair.first?.fromSync == true || pair.second?.fromSync == true)
            return
        val oldModel = if (pair.first != null) TransactionModel.toTransactionModel(pair.first!!) else null
        val newModel = if (pair.second != null) TransactionModel.toTransactionModel(pair.second!!) else null
        saveToCache(mApp, oldModel, newModel)
        sendCache()
        receiveCache()
    }
    /**
     * Only clears the timestamp, so the next querySend sends at once. No subscription is disposed
     * here.
     */
    private fun disposeSend() {
        mCalendarForSend = null
    }
    /**
     * Clears the receive timestamp, so the next queryReceive fetches at once if the device is
     * registered.
     */
    private fun disposeReceive() {
        mCalendarForReceive = null
    }
    /**
     * Returns without rescheduling when sharing is off, which ends the polling chain.
     * onSharedPreferenceChanged starts it again.
     */
    private fun querySend() {
        if (!PreferencesHelper.getSharedDataEnabled(mApp))
            return
        // First run, or just after disposeSend: send at once when registered. If the device is not
        // registered, it falls through and polls again in 30 seconds.
        if (mCalendarForSend == null && mWrapper.isRegistered()) {
            sendCache()
        } else {
            // Sends only once the timestamp is more than 30 s old. With a timestamp t, a poll at
            // t+10 s compares t−20 s, which is not after t, so it waits. A poll after t+30 s
            // sends.
            val now = Calendar.getInstance(Locale.getDefault())
            now.add(Calendar.SECOND, -30)
            if (mCalendarForSend != null && now > mCalendarForSend!! && mWrapper.isRegistered()) {
                sendCache()
                return
            }
            // Each wait adds another disposable to the container. Only stop, restart or destroy
            // remove pending polls.
            mCompositeDisposable.add(Single.create<Unit> {
                it.onSuccess(Unit)
            }.observeOn(Schedulers.io())
                    .delay(30000, TimeUnit.MILLISECONDS)
                    .doOnSuccess {
                        querySend()
                    }
                    .subscribe())
        }
    }
    /**
     * Passing true releases the send guard. The fresh timestamp makes the following querySend wait
     * about 30 s before the next attempt.
     */
    private fun scheduleSend(resetState: Boolean) {
        if (resetState)
            mSending.set(false)
        mCalendarForSend = Calendar.getInstance(Locale.getDefault())
        querySend()
    }
    /**
     * Receive counterpart of scheduleSend. It is internal, so code outside this class can also
     * start a new receive cycle.
     */
    internal fun scheduleReceive(resetState: Boolean) {
        if (resetState)
            mReceiving.set(false)
        mCalendarForReceive = Calendar.getInstance(Locale.getDefault())
        queryReceive()
    }
    /**
     * Follows the same timing rules as querySend, but calls receiveCache.
     */
    private fun queryReceive() {
        if (!PreferencesHelper.getSharedDataEnabled(mApp))
            return
        if (mCalendarForReceive == null && mWrapper.isRegistered()) {
            receiveCache()
        } else {
            val now = Calendar.getInstance(Locale.getDefault())
            now.add(Calendar.SECOND, -30)
            if (mCalendarForReceive != null && now > mCalendarForReceive!! && mWrapper.isRegistered()) {
                receiveCache()
                return
            }
            mCompositeDisposable.add(Single.create<Unit> {
                it.onSuccess(Unit)
            }.observeOn(Schedulers.io())
                    .delay(30000, TimeUnit.MILLISECONDS)
                    .doOnSuccess {
                        queryReceive()
                    }
                    .subscribe())
        }
    }
    /**
     * Offline, it reschedules unless an upload is already running. A missing SyncSend folder means
     * nothing was ever queued, so it reschedules and releases the guard.
     */
    private fun sendCache() {
        if (!PreferencesHelper.getSharedDataEnabled(mApp))
            return
        if (!mWrapper.isNetworkEnabled()) {
            if (!mSending.get())
                scheduleSend(true)
            return
        }
        // Every path out of the launched coroutine ends in scheduleSend(true), so the guard taken
        // here is always released.
        if (mSending.compareAndSet(false, true)) {
            val folder = File(mApp.filesDir.path + "/SyncSend")
            if (!folder.exists()) {
                scheduleSend(true)
                return
            }
            // Clearing the timestamp here lets a querySend that runs during the upload call
            // sendCache, which then takes the else branch because the guard is held.
            disposeSend()
            scope.launch {
                try {
                    // When the wrapper cannot initialise, no files are touched, so they stay
                    // queued for the next attempt.
                    if (!mWrapper.init()) {
                        scheduleSend(true)
                        return@launch
                    }
                    var files = folder.listFiles()
                    // The folder is listed again after each pass, because saveToCache can add
                    // files during an upload. For example, with 3 files and 1 saved mid-upload,
                    // the second pass sends that 1 file and the third listing is empty, which ends
                    // the loop.
                    while (files != null) {
                        for (file in files) {
                            eventBus.publish(EventQueue.SHARED_DATA_SEND_EVENT, SharedDataSendingNotification(true))
                            // The file is rebuilt line by line with '\n' after each line, so the
                            // text always ends in a newline even if the file did not.
                            val text = StringBuilder()
                            FileReader(file).use { input ->
                                BufferedReader(input).use { reader ->
                                    var line = reader.readLine()
                                    while (line != null) {
                                        text.append(line)
                                                .append('\n')
                                        line = reader.readLine()
                                    }
                                }
                            }
                            val plain = text.toString()
                            val destinationStartTag = "<Dest>"
                            val destinationEndTag = "</Dest>"
                            // Plain text search finds the first <Dest> and the first </Dest>. If
                            // </Dest> comes first, substring throws, and the catch below handles
                            // it.
                            val destinationElementStart = plain.indexOf(destinationStartTag)
                            val destinationElementEnd = plain.indexOf(destinationEndTag)
                            if (destinationElementStart >= 0 && destinationElementEnd >= 0) {
                                // For "<Dest>phone</Dest>" this yields "phone".
                                val registration = plain.substring(destinationElementStart + destinationStartTag.length, destinationElementEnd)
                                mWrapper.sendTransaction(registration, file.name, plain)
                                // The file is deleted only after sendTransaction returns. If
                                // sending throws, the file stays in SyncSend for the next cycle.
                                val successful = file.delete()
                                if (!successful) {
                                    mSending.set(false)
                                    throw IOException("Cannot delete file " + file.name)
                                }
                            } else {
                                // A file without a destination can never be delivered. It is
                                // logged with its full text attached and deleted, and the delete
                                // result is ignored.
                                val properties = hashMapOf("Source" to "sendCache", "File" to file.name)
                                CrashesHelper.logError(Exception("Did not find Dest"), properties, ErrorAttachmentLog.attachmentWithText(plain, file.absolutePath))
                                file.delete()
                            }
                        }
                        files = folder.listFiles()
                        if (files.isNullOrEmpty()) {
                            files = null
                        }
                    }
                    // Reached only after every file is sent and the folder lists as empty.
                    // Listeners then learn that sending has stopped.
                    eventBus.publish(EventQueue.SHARED_DATA_SEND_EVENT, SharedDataSendingNotification(false))
                    scheduleSend(true)
                } catch (ex: Throwable) {
                    // An authorisation failure is not logged but still reschedules, so the upload
                    // is retried every cycle.
                    if (ex !is UnauthorizedException) {
                        CrashesHelper.logError(ex, "SharedDataService.sendCache")
                    }
                    eventBus.publish(EventQueue.SHARED_DATA_SEND_EVENT, SharedDataSendingNotification(false))
                    scheduleSend(true)
                }
            }
        } else {
            // The guard was busy when compareAndSet ran. If the upload has finished since then,
            // get() now returns false, the call passes true and the guard is reset.
            scheduleSend(!mSending.get())
        }
    }
    /**
     * Fetches only when this device has a name stored under shared_data_device_name. Every exit
     * from the coroutine, including a normal end of the flow, calls scheduleReceive(true).
     */
    private fun receiveCache() {
        if (!PreferencesHelper.getSharedDataEnabled(mApp))
            return
        if (!mWrapper.isNetworkEnabled()) {
            if (!mReceiving.get())
                scheduleReceive(true)
            return
        }
        if (mReceiving.compareAndSet(false, true)) {
            scope.launch {
                try {
                    // Initialisation runs before the name check, but a failure of either one just
                    // reschedules.
                    val initialized = mWrapper.init()
                    val default = PreferenceManager.getDefaultSharedPreferences(mApp)
                    val registered = default.getString("shared_data_device_name", "")
                    if (registered.isNullOrBlank() || !initialized) {
                        scheduleReceive(true)
                        return@launch
                    }
                    // Makes sure a SyncReceive folder exists before fetching. If it cannot be
                    // created, the fetch is skipped.
                    val folder = File(mApp.filesDir.path + "/SyncReceive")
                    if (!folder.exists() && !folder.mkdir()) {
                        scheduleReceive(true)
                        return@launch
                    }
                    // With the timestamp cleared, a queryReceive during collection takes the else
                    // branch of receiveCache while the guard is held.
                    disposeReceive()
                    // Each emitted item is one raw XML message addressed to this device name.
                    mWrapper.getTransactions(registered)
                            .onCompletion { ex ->
                                if (ex != null && ex !is CancellationException && ex.message?.startsWith("Unable to resolve host") == false) {
                                    CrashesHelper.logError(ex, "receiveCache.getTransactions")
                                }
                                if (ex != null) return@onCompletion
                                eventBus.publish(EventQueue.SHARED_DATA_RECEIVE_EVENT, SharedDataReceivingNotification(false))
                                scheduleReceive(true)
                            }
                            .collect {
                                // Each message is applied one at a time, in arrival order, inside
                                // collect.
                                eventBus.publish(EventQueue.SHARED_DATA_RECEIVE_EVENT, SharedDataReceivingNotification(true))
                                receiveTransaction(it, object : SharedDataInterface {
                                    override fun onAddTransaction(model: TransactionModel) {
                                        addSyncTransaction(model)
                                    }

                                    override fun onEditTransaction(oldModel: TransactionModel, newModel: TransactionModel) {
                                        editSyncTransaction(oldModel, newModel)
                                    }

                                    override fun onRemoveTransaction(model: TransactionModel) {
                                        removeSyncTransaction(model)
                                    }

                                })
                            }
                } catch (ex: Throwable) {
                    // Failures from onCompletion arrive here too, so an error other than an
                    // authorisation failure may be logged twice.
                    if (ex !is UnauthorizedException)
                        CrashesHelper.logError(ex, "SharedDataService.receiveCache")
                    eventBus.publish(EventQueue.SHARED_DATA_RECEIVE_EVENT, SharedDataReceivingNotification(false))
                    scheduleReceive(true)
                }
            }
        } else {
            // Receive counterpart of the busy branch in sendCache.
            scheduleReceive(!mReceiving.get())
        }
    }
    /**
     * Message rules: only direct children of the root element are read, and a repeated element
     * keeps its last value. The current transaction's fields sit directly under the root. For an
     * edit, the previous values sit under SourceTransaction.
     */
    internal fun receiveTransaction(data: ByteArray, sync: SharedDataInterface) {
        val dbFactory = DocumentBuilderFactory.newInstance()
        try {
            val dBuilder = dbFactory.newDocumentBuilder()
            // Received data is untrusted, so external entities and DTDs resolve to nothing.
            dBuilder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
            val xmlInput = ByteArrayInputStream(data)
            val doc = dBuilder.parse(xmlInput)
            var operation = ""
            var sourceTransaction: Node? = null
            var destTransaction = ""
            var sender = ""
            // Any parse or model failure below is caught and logged with the raw bytes attached as
            // data.xml.
            val rootElement = doc.documentElement
            val elements = rootElement.childNodes
            val length = elements.length
            for (i in 0 until length) {
                val node = elements.item(i)
                when (node.nodeName) {
                    "Operation" -> {
                        operation = node.textContent
                    }
                    "SourceTransaction" -> {
                        sourceTransaction = node
                    }
                    "Sender" -> {
                        sender = node.textContent
                    }
                    "Dest" -> {
                        destTransaction = node.textContent
                    }
                }
            }
            // Both Dest and Sender must match. For a device named A with subscribers "B,C", a
            // message from B to A is applied, while a message from D or one addressed to C is
            // ignored without logging.
            val default = PreferenceManager.getDefaultSharedPreferences(mApp)
            if (destTransaction != default.getString("shared_data_device_name", "")
                    || !getSubscribers(default).contains(sender)) {
                return
            }
            // Any operation other than Add, Edit or Delete falls through the when and changes
            // nothing.
            val transaction = parseModel(rootElement)
            when (operation) {
                "Add" -> {
                    sync.onAddTransaction(transaction)
                }
                "Edit" -> {
                    // An Edit without a SourceTransaction element throws on !!, and the outer
                    // catch logs it.
                    val transactionOld = parseModel(sourceTransaction!!)
                    sync.onEditTransaction(transactionOld, transaction)
                }
                "Delete" -> {
                    sync.onRemoveTransaction(transaction)
                }
            }

        } catch (ex: Exception) {
            val properties = hashMapOf("Source" to "receiveTransaction")
            CrashesHelper.logError(ex, properties,
                    ErrorAttachmentLog.attachmentWithText(String(data),"data.xml"))
        }
    }
    /**
     * Nested OtherTransaction elements get body fields only, so a transfer is exactly one level
     * deep. If several are present, the last one wins.
     */
    private fun parseModel(elementNode: Node): TransactionModel {
        val model = TransactionModel()
        parseModelBody(model, elementNode)
        val elements = elementNode.childNodes
        val length = elements.length
        for (j in 0 until length) {
            if (elements.item(j).nodeName == "OtherTransaction") {
                model.otherTransaction = TransactionModel()
                parseModelBody(model.otherTransaction!!, elements.item(j))
            }
        }
        return model
    }
    /**
     * Values stay as text, and SplitModel.toSplit converts them later. Elements that are absent
     * leave the defaults of SplitModel.
     */
    private fun parseSplitModel(elementNode: Node): SplitModel {
        val model = SplitModel()
        val elements = elementNode.childNodes
        val length = elements.length
        for (j in 0 until length) {
            val node = elements.item(j)
            when (node.nodeName) {
                "ID" -> {
                    model.ID = node.textContent
                }
                "Memo" -> {
                    model.memo = node.textContent
                }
                "Category" -> {
                    model.category = node.textContent
                }
                "Project" -> {
                    model.project = node.textContent
                }
                "Amount" -> {
                    model.amount = node.textContent
                }
            }
        }
        return model
    }
    /**
     * Fields are copied as raw text, except IsConfirmed, which is true only for the exact text
     * "true". "True" or "1" give false.
     */
    private fun parseModelBody(model: TransactionModel, elementNode: Node){
        val elements = elementNode.childNodes
        val length = elements.length
        for (j in 0 until length) {
            val node = elements.item(j)
            when (node.nodeName) {
                "ID" -> {
                    model.ID = node.textContent
                }
                "Amount" -> {
                    model.amount = node.textContent
                }
                "Date" -> {
                    model.date = node.textContent
                }
                "Account" -> {
                    model.account = node.textContent
                }
                "Number" -> {
                    model.number = node.textContent
                }
                "Contact" -> {
                    model.contact = node.textContent
                }
                "Receiver" -> {
                    model.receiver = node.textContent
                }
                "Memo" -> {
                    model.memo = node.textContent
                }
                "IsConfirmed" -> {
                    model.IsConfirmed = node.textContent == "true"
                }
                "Category" -> {
                    model.category = node.textContent
                }
                "Project" -> {
                    model.project = node.textContent
                }
                "Position" -> {
                    model.position = parseLocationModel(node)
                }
                "Tags" -> {
                    model.tags = parseTags(node)
                }
                "Splits" -> {
                    val splits = node.childNodes
                    model.splits = ArrayList()
                    for (i in 0 until splits.length) {
                        if (splits.item(i).nodeName == "Split") {
                            val splitNode = splits.item(i)
                            model.splits?.add(parseSplitModel(splitNode))
                        }
                    }
                }
            }
        }
    }
    /**
     * All coordinates are kept as strings. LocationModel.toTransactionLocation converts them
     * later.
     */
    private fun parseLocationModel(elementNode: Node): LocationModel {
        val location = LocationModel()
        val elements = elementNode.childNodes
        val length = elements.length
        for (j in 0 until length) {
            val node = elements.item(j)
            when (node.nodeName) {
                "ID" -> {
                    location.ID = node.textContent
                }
                "Source" -> {
                    location.source = node.textContent
                }
                "Latitude" -> {
                    location.latitude = node.textContent
                }
                "Longitude" -> {
                    location.longitude = node.textContent
                }
                "Altitude" -> {
                    location.altitude = node.textContent
                }
                "Accuracy" -> {
                    location.accuracy = node.textContent
                }
                "AltitudeAccuracy" -> {
                    location.altitudeAccuracy = node.textContent
                }
            }
        }
        return location
    }
    /**
     * Returns null only when Tags has no child nodes at all. Whitespace inside it is a text node
     * and gives an empty list. <Tags><string>food</string><string>trip</string></Tags> gives
     * [food, trip].
     */
    private fun parseTags(elementNode: Node): List<String>? {
        if (!elementNode.hasChildNodes()) {
            return null
        }
        val tags: MutableList<String> = ArrayList()
        val elements = elementNode.childNodes
        val length = elements.length
        for (j in 0 until length) {
            val node = elements.item(j)
            if (node.nodeName == "string") {
                tags.add(node.textContent)
            }
        }
        return tags
    }
    /**
     * Overwrites each stored balance with the DAO's computed balance. A repeated id is just
     * recomputed, and an id with no account throws on the !!.
     */
    private fun updateAccount(dao: AccountDao, accountIds: MutableList<UUID>) {
        for (a in accountIds) {
            val account = dao.get(a)
            account?.balance = dao.getBalance(a)
            dao.update(account!!)
        }
    }
    /**
     * Matches by value, not by ID: date, amount as a double, account, receiver, category and
     * project. An amount that is not numeric throws NumberFormatException.
     */
    private fun findTransaction(db: MoneyWalletDatabase, model: TransactionModel): Transaction? {
        val transaction = db.transactionDao.find(
            model.date,
            model.amount!!.toDouble(),
            model.account,
            model.receiver,
            model.category,
            model.project)
        return transaction
    }
    /**
     * Builds the main row and, for a transfer, a linked counterpart. Splits and tags attach to the
     * main row. A model that cannot be converted adds nothing.
     */
    internal fun addSyncTransaction(model: TransactionModel) {
        val transaction = TransactionModel.toTransaction(model, mDatabase) ?: return

        mDatabase.transactionDao.add(transaction)
        if (model.position != null) {
            val location = LocationModel.toTransactionLocation(model.position!!)
            location.transactionId = transaction.id
            mDatabase.transactionDao.add(location)
        }
        // Both accounts of a transfer are collected, so each balance is recomputed after the
        // inserts.
        val accountIds: MutableList<UUID> = arrayListOf(transaction.accountId!!)

        if (model.otherTransaction != null) {
            val otherTransaction = TransactionModel.toTransaction(model.otherTransaction!!, mDatabase)
            if (otherTransaction != null) {
                // The counterpart points back to the main row before insertion, then the main row
                // is updated with the counterpart's id, so the two link to each other.
                otherTransaction.otherTransactionId = transaction.id
                mDatabase.transactionDao.add(otherTransaction)
                transaction.otherTransactionId = otherTransaction.id
                mDatabase.transactionDao.update(transaction)
                if (model.otherTransaction!!.position != null) {
                    val location = LocationModel.toTransactionLocation(model.otherTransaction!!.position!!)
                    location.transactionId = otherTransaction.id
                    mDatabase.transactionDao.add(location)
                }
                accountIds.add(otherTransaction.accountId!!)
            }
        }
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0. Null or empty
        // splits are skipped.
        if (model.splits?.size?: 0 > 0) {
            for (i in model.splits!!) {
                val split = SplitModel.toSplit(i, mDatabase)
                split.transactionId = transaction.id
                mDatabase.transactionDao.add(split)
            }
        }
        if (model.tags != null) {
            // The tag list is read once. A tag missing from it is created before being linked to
            // the transaction.
            val allTags = mDatabase.tagDao.getAllTags()
            for (i in model.tags!!) {
                if (!allTags!!.contains(i!!)) {
                    mDatabase.tagDao.add(Tag(i))
                }
                mDatabase.tagDao.addTag(transaction.id!!, i)
            }
        }
        if (model.otherTransaction?.tags != null) {
            val allTags = mDatabase.tagDao.getAllTags()
            for (i in model.otherTransaction!!.tags!!) {
                if (!allTags!!.contains(i!!)) {
                    mDatabase.tagDao.add(Tag(i))
                }
                mDatabase.tagDao.addTag(transaction.otherTransactionId!!, i)
            }
        }
        updateAccount(mDatabase.accountDao, accountIds)
        val transactionExtended = ModelFactory.toNotification(mDatabase, transaction)
        eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT,
                TransactionNotificationPair(null, transactionExtended, true))
        mSubject.onNext(0)
    }
    /**
     * Finds the local row by the old model's values and rewrites it from the new model. It then
     * reconciles the counterpart, splits, location and tags, and recomputes every affected
     * balance. Account names are compared in lower case.
     */
    internal fun editSyncTransaction(oldModel: TransactionModel, newModel: TransactionModel) {
        if (mDatabase.accountDao.find(oldModel.account?.lowercase()) == null
                || mDatabase.accountDao.find(newModel.account?.lowercase()) == null)
            return

        val accountIds = mutableListOf<UUID>()
        val transaction = mDatabase.transactionDao.find(
            oldModel.date,
            oldModel.amount!!.toDouble(),
            oldModel.account,
            oldModel.receiver,
            oldModel.category,
            oldModel.project) ?: return
        // Snapshot taken before any change, used as the old side of the published notification.
        val oldTransactionExtended = ModelFactory.toNotification(mDatabase, transaction)
        accountIds.add(transaction.accountId)
        // The amount is set before the category section, which reads its sign to build new
        // categories.
        transaction.date = DateTypeConverter.toDate(newModel.date)
        transaction.accountId = mDatabase.accountDao.find(newModel.account?.lowercase())?.id ?: emptyGuid()
        // A receiver is matched by exact name and created if missing. A blank name clears it.
        if (!newModel.receiver.isNullOrBlank()) {
            var receiver: Receiver? = mDatabase.receiverDao.findExact(newModel.receiver!!)
            if (receiver == null) {
                receiver = Receiver(newModel.receiver!!)
                mDatabase.receiverDao.add(receiver)
            }
            transaction.receiverId = receiver.id
        } else transaction.receiverId = null
        // Goes through Double, so "12.50" becomes 12.5. The old and new account ids are both
        // collected, so a move between accounts refreshes both balances.
        transaction.amount = BigDecimal.valueOf(newModel.amount!!.toDouble())
        accountIds.add(transaction.accountId)
        transaction.memo = newModel.memo
        transaction.number = newModel.number
        transaction.isConfirmed = newModel.IsConfirmed
        transaction.contact = newModel.contact
        // Looks up the full colon path first. If that fails, it walks the segments: for
        // "Home:Repair" it finds or creates root "Home" (fullName "Home"), then "Repair" under it
        // (fullName "Home:Repair"), and links the last one.
        if (!newModel.project.isNullOrBlank()) {
            val array = newModel.project?.split(":")?.toTypedArray()
            var prevId: UUID? = null
            var project: Project? = mDatabase.projectDao.findFullname(newModel.project!!)
            if (project == null) {
                if (array!!.size == 1) {
                    project = Project(array[0], null)
                    mDatabase.projectDao.add(project)
                } else {
                    for (i in array.indices) {
                        project = if (prevId != null) mDatabase.projectDao.find(array[i], prevId)
                        else mDatabase.projectDao.find(array[i])
                        if (project == null) {
                            project = Project(array[i], null)
                            project.parentId = prevId
                            project.fullName = array.copyOfRange(0, i + 1).joinToString(":")
                            mDatabase.projectDao.add(project)
                        }
                        prevId = project.id
                    }
                }
            }
            if (project != null)
                transaction.projectId = project.id
        } else transaction.projectId = null
        // Categories are always resolved segment by segment, without a full-name lookup. The last
        // segment's id becomes categoryId.
        if (!newModel.category.isNullOrBlank()) {
            val categories = newModel.category!!.split(":").toTypedArray()
            var prevId: UUID? = null
            categories.indices.forEach {
                var category = if (prevId != null) mDatabase.categoryDao.find(categories[it], prevId!!)
                else mDatabase.categoryDao.find(categories[it])
                if (category == null) {
                    // A newly created category's second argument is whether the transaction amount
                    // is positive.
                    category = Category(categories[it], transaction.amount > BigDecimal.ZERO)
                    category.parentId = prevId
                    // Builds the colon path up to the current segment. For "Food:Cafe:Lunch" at
                    // index 2: "Food" + ":Cafe" + ":Lunch". At index 0 it stays "Food".
                    category.fullName = categories[0]
                    for (i in 1 until it)
                        category.fullName = category.fullName + ":" + categories[i]
                    if (it > 0)
                        category.fullName = category.fullName + ":" + categories[it]
                    mDatabase.categoryDao.add(category!!)
                }
                prevId = category?.id
            }
            transaction.categoryId = prevId
        } else transaction.categoryId = null
        // The counterpart is handled in three cases, chosen by whether the old and new models each
        // carry one: create, edit or remove.
        var otherTransaction: Transaction? = null
        if (newModel.otherTransaction != null) {
            otherTransaction = TransactionModel.toTransaction(newModel.otherTransaction!!, mDatabase)
            if (otherTransaction != null) {
                accountIds.add(otherTransaction.accountId)
                // When a counterpart is added to a transaction that had none, the main row's
                // splits are cleared first.
                if (oldModel.otherTransaction == null) {
                    //create new transaction
                    mDatabase.transactionDao.removeSplits(transaction.id!!)
                    otherTransaction.otherTransactionId = transaction.id
                    mDatabase.transactionDao.add(otherTransaction)
                    transaction.otherTransactionId = otherTransaction.id
                } else {
                    //edit existing transaction
                    val sibling = findTransaction(mDatabase, oldModel.otherTransaction!!)
                    // The edited counterpart takes over the sibling's id and link. It is written
                    // with update even when no sibling was found.
                    if (sibling != null) {
                        accountIds.add(sibling.accountId)
                        otherTransaction.id = sibling.id
                        otherTransaction.otherTransactionId = sibling?.otherTransactionId
                    }
                    mDatabase.transactionDao.update(otherTransaction)
                }
            }
        } else if (oldModel.otherTransaction != null && transaction.otherTransactionId != null) {
            //remove existing transaction
            accountIds.add(mDatabase.transactionDao.get(transaction.otherTransactionId!!)!!.accountId)
            // The counterpart's location, splits and row are removed in that order, and the main
            // row's link is cleared before it is saved below.
            mDatabase.transactionDao.removeLocation(transaction.otherTransactionId!!)
            mDatabase.transactionDao.removeSplits(transaction.otherTransactionId!!)
            mDatabase.transactionDao.removeTransaction(transaction.otherTransactionId!!)
            transaction.otherTransactionId = null
        }
        // The main row is saved before the sections below, which look up its splits, location and
        // tags by its id.
        mDatabase.transactionDao.update(transaction)
        if (oldModel.splits != null || newModel.splits != null) {
            // Stored splits are replaced entirely unless every old split still matches one in the database
            val equalSplits = mutableListOf<Split>()
            // Two splits match when the amount is equal by compareTo (10.0 equals 10.00) and
            // category, project and memo are identical.
            val oldSplits = mDatabase.transactionDao.getSplits(transaction.id!!).toMutableList()
            val oldSplitsMapped = mutableListOf<Split>()
            var equality = true
            if (oldModel.splits != null) {
                oldModel.splits?.forEach {
                    oldSplitsMapped.add(SplitModel.toSplit(it, mDatabase))
                }
                for (split1 in oldSplitsMapped) {
                    for (split2 in oldSplits) {
                        if (split1.amount.compareTo(split2.amount) == 0
                                && split1.categoryId == split2.categoryId
                                && split1.projectId == split2.projectId
                                && split1.memo == split2.memo) {
                            equalSplits.add(split1)
                            break
                        }
                    }
                }
                // For example, with 3 stored splits and only 2 old-model splits matching, all
                // stored splits are deleted.
                if (equalSplits.size != oldSplits.size) {
                    mDatabase.transactionDao.removeSplits(transaction.id!!)
                    equality = false
                }
            }
            val newSplits = mutableListOf<Split>()
            if (newModel.splits != null) {
                newModel.splits?.forEach {
                    newSplits.add(SplitModel.toSplit(it, mDatabase))
                }
                // After a wipe, every new split is inserted with its id reset, and the
                // value-by-value merge below is skipped.
                if (equalSplits.size != oldSplits.size) {
                    newSplits.forEach { split ->
                        split.transactionId = transaction.id
                        split.id = emptyGuid()
                        mDatabase.transactionDao.add(split)
                    }
                    equality = false
                }
            }
            // Merge case, where every stored split matched. For each old split, a is the new split
            // with the same id and b is the stored match. With only b, the stored split is
            // deleted. With both, it is updated and a is consumed. Example: old [10 food, 5 fuel],
            // new [12 food, same id]: food is updated to 12 and fuel is deleted.
            if (equality) {
                var i = 0
                while (i < oldSplitsMapped.size) {
                    var a: Split? = null
                    for (split in newSplits) {
                        if (split.id == oldSplitsMapped[i].id) {
                            a = split
                            break
                        }
                    }
                    var b: Split? = null
                    for (split in oldSplits) {
                        if (split.amount.compareTo(oldSplitsMapped[i].amount) == 0
                                && split.categoryId == oldSplitsMapped[i].categoryId
                                && split.projectId == oldSplitsMapped[i].projectId
                                && split.memo == oldSplitsMapped[i].memo) {
                            b = split
                            break
                        }
                    }
                    if (a == null) {
                        if (b != null) {
                            mDatabase.transactionDao.remove(b)
                            oldSplits.remove(b)
                            oldSplitsMapped.removeAt(i)
                            continue
                        }
                    } else if (b != null) {
                        b.amount = a.amount
                        b.categoryId = a.categoryId
                        b.projectId = a.projectId
                        b.memo = a.memo
                        mDatabase.transactionDao.update(b)
                        oldSplitsMapped.removeAt(i)
                        for (j in newSplits.indices) {
                            if (newSplits[j].id == a.id) {
                                newSplits.removeAt(j)
                                break
                            }
                        }
                        continue
                    }
                    // The index advances only when nothing was removed, because removeAt shifts
                    // the next element into position i.
                    i++
                }
                // New splits that no old split consumed are inserted as fresh rows.
                newSplits.forEach { split ->
                    split.transactionId = transaction.id
                    split.id = emptyGuid()
                    mDatabase.transactionDao.add(split)
                }
            }
        }
        // Location cases: a stored location with no new one is deleted, though only for the main
        // row. Both present means the stored one is overwritten. Only a new one means it is
        // inserted.
        var location = mDatabase.transactionDao.getLocation(transaction.id!!)
        val newLocation = if (newModel.position != null)
                LocationModel.toTransactionLocation(newModel.position!!) else null
        if (location != null) {
            if (newLocation == null) {
                mDatabase.transactionDao.remove(location)
            } else {
                location.assignData(newLocation)
                mDatabase.transactionDao.update(location)
                // The new position is mirrored onto the counterpart. A location with an empty id
                // is inserted, otherwise it is updated.
                if (otherTransaction != null) {
                    location = mDatabase.transactionDao.getLocation(otherTransaction.id!!)
                            ?: TransactionLocation()
                    location.assignData(newLocation)
                    location.transactionId = otherTransaction.id
                    if (isEmpty(location.id))
                        mDatabase.transactionDao.add(location)
                    else
                        mDatabase.transactionDao.update(location)
                }
            }
        } else if (newLocation != null) {
            newLocation.transactionId = transaction.id
            mDatabase.transactionDao.add(newLocation)
            if (otherTransaction != null) {
                location = TransactionLocation()
                location.assignData(newLocation)
                location.transactionId = otherTransaction.id
                mDatabase.transactionDao.add(location)
            }
        }
        // Unlinks tags missing from the new list and deletes any tag that no transaction uses any
        // more.
        val oldTags = mDatabase.tagDao.getTags(transaction.id!!)
        if (oldTags != null) {
            for (tag in oldTags) {
                if (newModel.tags == null || !newModel.tags!!.contains(tag)) {
                    mDatabase.tagDao.removeTag(transaction.id!!, tag)
                    if (mDatabase.tagDao.isTagNotUsing(tag)) {
                        mDatabase.tagDao.removeTag(tag)
                    }
                }
            }
        }
        // Links only tags the transaction did not already have, creating missing tag rows first.
        if (newModel.tags != null) {
            val allTags = mDatabase.tagDao.getAllTags()
            for (tag in newModel.tags!!) {
                if (oldTags != null && oldTags.contains(tag!!)) continue
                if (!allTags!!.contains(tag!!)) {
                    mDatabase.tagDao.add(Tag(tag))
                }
                mDatabase.tagDao.addTag(transaction.id!!, tag)
            }
        }
        // The counterpart's tags are synced the same way, but only when the new model still has a
        // counterpart and the main row links to one.
        if (newModel.otherTransaction != null && transaction.otherTransactionId != null) {
            val otherOldTags = mDatabase.tagDao.getTags(transaction.otherTransactionId!!)
                    ?: listOf()
            for (tag in otherOldTags) {
                if (newModel.otherTransaction!!.tags == null || !newModel.otherTransaction!!.tags!!.contains(tag)) {
                    mDatabase.tagDao.removeTag(transaction.otherTransactionId!!, tag)
                }
                if (mDatabase.tagDao.isTagNotUsing(tag)) {
                    mDatabase.tagDao.removeTag(tag)
                }
            }
            if (newModel.otherTransaction!!.tags != null) {
                val allTags = mDatabase.tagDao.getAllTags()
                for (tag in newModel.otherTransaction!!.tags!!) {
                    if (otherOldTags.contains(tag!!)) continue
                    if (!allTags!!.contains(tag!!)) {
                        mDatabase.tagDao.add(Tag(tag))
                    }
                    mDatabase.tagDao.addTag(transaction.otherTransactionId!!, tag)
                }
            }
        }
        // Balances for every account collected above are recomputed once, then the notification
        // and widget signal follow.
        updateAccount(mDatabase.accountDao, accountIds)
        val transactionExtended = ModelFactory.toNotification(mDatabase, transaction)
        eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT,
                TransactionNotificationPair(oldTransactionExtended, transactionExtended, true))
        mSubject.onNext(0)
    }
    /**
     * Removes by value match, counterpart first, and then recomputes both balances. It does
     * nothing when either account name is unknown locally or the main row is not found.
     */
    fun removeSyncTransaction(model: TransactionModel) {
        if (mDatabase.accountDao.find(model.account?.lowercase()) == null
                || (model.otherTransaction != null
                        && mDatabase.accountDao.find(model.otherTransaction!!.account?.lowercase()) == null))
            return
        var transaction = mDatabase.transactionDao.find(
                model.date,
                model.amount!!.toDouble(),
                model.account,
                model.receiver,
                model.category,
                model.project)
        if (transaction == null) return
        val accountIds= mutableListOf<UUID>()
        // Captured before deletion, because the notification needs the removed transaction's
        // details.
        val transactionExtended = ModelFactory.toNotification(mDatabase, transaction)
        accountIds.add(transaction.accountId)
        if (model.otherTransaction != null) {
            val otherTransaction = mDatabase.transactionDao.find(
                    model.otherTransaction!!.date,
                    model.otherTransaction!!.amount!!.toDouble(),
                    model.otherTransaction!!.account,
                    model.otherTransaction!!.receiver,
                    model.otherTransaction!!.category,
                    model.otherTransaction!!.project)
            if (otherTransaction != null) {
                accountIds.add(otherTransaction.accountId)
                mDatabase.transactionDao.removeTransaction(otherTransaction)
            }
        }
        mDatabase.transactionDao.removeTransaction(transaction)
        updateAccount(mDatabase.accountDao, accountIds)
        eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT,
                TransactionNotificationPair(transactionExtended, null, true))
        mSubject.onNext(0)
    }
    /**
     * Only the enabled toggle matters. Turning sharing off needs no action here, because each loop
     * checks the preference and stops on its next pass.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == "shared_data_enabled") {
            if (sharedPreferences!!.getBoolean(key, false)) {
                querySend()
                queryReceive()
            }
        }
    }

    /**
     * Sink for the operations that receiveTransaction decodes. receiveCache routes them to the
     * add, edit and remove methods above.
     */
    interface SharedDataInterface {
        fun onAddTransaction(model: TransactionModel)
        fun onEditTransaction(oldModel: TransactionModel, newModel: TransactionModel)
        fun onRemoveTransaction(model: TransactionModel)
    }
    companion object {
        /**
         * Splits the comma-separated preference and drops blank entries without trimming. "a,,b,"
         * gives [a, b], and a missing preference gives an empty list.
         */
        private fun getSubscribers(sharedPreferences: SharedPreferences): List<String> {
            return sharedPreferences.getString("shared_data_subscribers", "")
                    ?.split(",")
                    ?.filter { it.isNotBlank() } ?: emptyList()
        }
        /**
         * Writes one file per subscriber. The name is the epoch milliseconds + "_" + this device's
         * name + "_" + the subscriber + ".xml", for example 1234_A_B.xml. The UTC zone does not
         * change the millisecond value. sendCache later reads the destination from the file's
         * <Dest> element.
         */
        fun saveToCache(context: Context, oldModel: TransactionModel?, newModel: TransactionModel?) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val registration = prefs.getString("shared_data_device_name", "") ?: ""
            for (subscriber in getSubscribers(prefs)) {
                try {
                    // A null result from serialization skips this subscriber without logging.
                    val plainStream = XmlGeneratorFactory.serializeTransaction(oldModel, newModel, registration, subscriber) ?: continue
                    val filename = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                            .toString() + "_" + registration + "_" + subscriber + ".xml"
                    val syncDirectory = File(context.filesDir.path + "/SyncSend")
                    // If the folder cannot be created, break stops the whole loop, so no later
                    // subscriber gets a file.
                    if (!syncDirectory.exists()
                            && !syncDirectory.mkdir())
                        break
                    val outputFile = File(syncDirectory, filename)
                    FileOutputStream(outputFile).use { output ->
                        output.write(plainStream)
                    }
                } catch (ex: Exception) {
                    // Errors are logged per subscriber and the loop moves on. The properties say
                    // only whether each model was present.
                    val properties = hashMapOf("Source" to "saveToCache",
                            "Subscriber" to subscriber,
                            "OldModel" to (oldModel != null).toString(),
                            "NewModel" to (newModel != null).toString())
                    CrashesHelper.logError(ex, properties)
                }
            }
        }
    }
}
