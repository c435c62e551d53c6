/*
 * Writes transactions as CSV rows ended by CRLF, one row per transaction followed by one row per
 * split, over a date range for all accounts or for one account. Both public entry points build a
 * query and hand it to exportTransactions. That method first counts the matching rows, then writes
 * a header of the visible fields, then walks a cursor and fills each visible column by name.
 * Column visibility and order, the date format and the number separators are read from preferences
 * once, at construction. Account, category, project and receiver names are looked up through the
 * DAOs and cached in maps kept for the exporter's lifetime.
 */
package ru.sylevex.moneywallet.dataExport

import android.content.Context
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

import kotlinx.coroutines.Job

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.models.DateTypeConverter

/**
 * Holds per-instance caches, so reusing one exporter for several exports keeps names resolved
 * earlier, including placeholder texts for ids that were missing.
 */
class CsvDataExporter(context: Context, private val database: MoneyWalletDatabase) : DataExporter {
    /**
     * Start is inclusive and end is exclusive: the query keeps rows with Date>=start and Date<end,
     * comparing the strings produced by DateTypeConverter.toString. Output is encoded as UTF-8.
     */
    override fun exportAllAccounts(startDate: Date, endDate: Date, outputStream: OutputStream, job: Job) {
        try {
            // use closes the writer once the export returns or throws, and closing it also closes
            // the caller's stream.
            OutputStreamWriter(outputStream, StandardCharsets.UTF_8).use { writer ->
                exportTransactions(writer, "SELECT `Transaction`.*, (SELECT count(*) FROM Split WHERE ParentTransactionTransactionID=`Transaction`.TransactionID) AS HasSplits, (SELECT COUNT(*) FROM TagTransaction WHERE TagTransaction.TransactionId = `Transaction`.TransactionID) AS TagsCount, TransactionLocation.Latitude, TransactionLocation.Longitude, TransactionLocation.Accuracy FROM `Transaction` LEFT JOIN TransactionLocation ON TransactionLocation.ParentTransactionTransactionID=`Transaction`.TransactionID WHERE (Date>=?) AND (Date<?) ORDER BY Date", arrayOf(DateTypeConverter.toString(startDate), DateTypeConverter.toString(endDate)), job)
                writer.flush()
            }
        } catch (e: Exception) {
            // Failures are logged and rethrown, so the caller reports them and drops the file.
            CrashesHelper.logError(e, "CsvDataExporter.exportAllAccounts")
            throw e
        }
    }

    /**
     * Runs the same query as exportAllAccounts with an extra AccountAccountID filter, so only that
     * account's own transaction rows are written.
     */
    override fun exportSingleAccount(startDate: Date, endDate: Date, accountId: UUID, outputStream: OutputStream, job: Job) {
        try {
            // No charset is passed here, so the writer encodes with the platform default charset.
            OutputStreamWriter(outputStream).use { writer ->
                exportTransactions(writer, "SELECT `Transaction`.*, (SELECT count(*) FROM Split WHERE ParentTransactionTransactionID=`Transaction`.TransactionID) AS HasSplits, (SELECT COUNT(*) FROM TagTransaction WHERE TagTransaction.TransactionId = `Transaction`.TransactionID) AS TagsCount, TransactionLocation.Latitude, TransactionLocation.Longitude, TransactionLocation.Accuracy FROM `Transaction` LEFT JOIN TransactionLocation ON TransactionLocation.ParentTransactionTransactionID=`Transaction`.TransactionID WHERE (Date>=?) AND (Date<?) AND (AccountAccountID=?) ORDER BY Date", arrayOf(DateTypeConverter.toString(startDate), DateTypeConverter.toString(endDate), asString(accountId)), job)
                writer.flush()
            }
        } catch (e: Exception) {
            CrashesHelper.logError(e, "CsvDataExporter.exportSingleAccount")
            throw e
        }
    }

    /**
     * sqlQuery must return the Transaction columns plus HasSplits, TagsCount, Latitude, Longitude
     * and Accuracy, because the row loop reads them by name. queryParameter binds its placeholders
     * and is reused for the count query.
     */
    private fun exportTransactions(writer: Writer, sqlQuery: String, queryParameter: Array<Any>, job: Job) {
        // transactions count
        var count = 0
        // Wrapping the query as a subselect counts exactly the rows the export would read. With
        // zero rows nothing is written, not even the header.
        val cursor = database.query(String.format("SELECT COUNT(*) FROM (%s)", sqlQuery), queryParameter)
        if (cursor.moveToNext()) {
            count = cursor.getInt(0)
        }
        cursor.close()

        // if we have nothing to do
        if (count <= 0) return

        // visible fields count
        var visibleFieldsCount = 0
        // Separators are placed by counting visible fields. With three visible fields, commas
        // follow only the first two, so no line ends with a comma.
        for ((_, value) in fieldsOrder) {
            if (value) visibleFieldsCount++
        }
        try {
            // adding header
            var fieldsProcessed = 0
            // Header names come from ExportField.toString, and columns follow the iteration order
            // of fieldsOrder. The row loops below iterate the same map, so their cells line up
            // with this header.
            for ((key, value) in fieldsOrder) {
                if (value) {
                    writer.append(key.toString())
                }
                if (fieldsProcessed < visibleFieldsCount - 1 && value) {
                    writer.append(",")
                }
                if (value) fieldsProcessed++
            }
            writer.append("\r\n")
        } catch (e: IOException) {
            throw e
        }

        // formats
        val dateFormatter = SimpleDateFormat("$dateFormat HH:mm:ss", Locale.getDefault())
        val symbols = DecimalFormatSymbols(Locale.getDefault())
        // Only the first character of each separator preference is used.
        symbols.decimalSeparator = decimalSeparator.firstOrNull() ?: '\u0000'
        symbols.groupingSeparator = groupSeparator.firstOrNull() ?: '\u0000'
        // Keeps the default locale's number pattern but swaps in the chosen separators. If that
        // pattern groups by thousands, 1234.5 with decimal ',' and grouping ' ' prints 1 234,5,
        // which quoteText then wraps in quotes because of the comma.
        val formatter = DecimalFormat(DecimalFormat().toPattern(), symbols)

        // adding rows
        val cursor2 = database.query(sqlQuery, queryParameter)
        // The job is checked before each transaction row. Cancelling stops the export between rows
        // and leaves a partial file, while the splits of the current row are still written.
        while (cursor2.moveToNext() && job.isActive) {
            // Rows whose first column, the transaction id, is null are skipped without output.
            if (cursor2.isNull(0)) {
                continue
            }
            try {
                var fieldProcessed = 0
                for (field in fieldsOrder.keys) {
                    // Only visible fields count for separator placement.
                    val value = fieldsOrder[field]
                    if (value != true) {
                        continue
                    }
                    when (field) {
                        ExportField.Account -> {
                            // A missing id gives an empty cell, and an id with no stored account
                            // gives a placeholder text instead.
                            writer.append(quoteText(resolveAccount(getUUID(cursor2, cursor2.getColumnIndex("AccountAccountID")))))
                        }

                        ExportField.Date -> {
                            // The stored date string is parsed back to a Date and reformatted with
                            // the export pattern.
                            writer.append(quoteText(dateFormatter.format(DateTypeConverter.toDate(cursor2.getString(cursor2.getColumnIndex("Date"))))))
                        }

                        ExportField.Number -> {
                            writer.append(quoteText(cursor2.getString(cursor2.getColumnIndex("Number"))))
                        }

                        ExportField.Category -> {
                            // The category wins if it is set. Otherwise the linked transaction id
                            // marks a transfer, and the cell shows the other side's account in
                            // brackets.
                            writer.append(quoteText(resolveCategory(getUUID(cursor2, cursor2.getColumnIndex("CategoryCategoryID")), getUUID(cursor2, cursor2.getColumnIndex("OtherTransactionTransactionID")))))
                        }

                        ExportField.Receiver -> {
                            val receiverColumnIndex = cursor2.getColumnIndex("ReceiverReceiverID")
                            // A null receiver column leaves the cell empty without resolving
                            // anything.
                            if (!cursor2.isNull(receiverColumnIndex)) {
                                writer.append(quoteText(resolveReceiver(getUUID(cursor2, receiverColumnIndex))))
                            }
                        }

                        ExportField.Project -> {
                            val projectColumnIndex = cursor2.getColumnIndex("ProjectProjectID")
                            if (!cursor2.isNull(projectColumnIndex)) {
                                writer.append(quoteText(resolveProject(getUUID(cursor2, projectColumnIndex))))
                            }
                        }

                        ExportField.Amount -> {
                            writer.append(quoteText(formatter.format(cursor2.getDouble(cursor2.getColumnIndex("Amount")))))
                        }

                        ExportField.Confirmation -> {
                            val confirmedColumnIndex = cursor2.getColumnIndex("IsConfirmed")
                            // Confirmed transactions get X, while unconfirmed or null values leave
                            // the cell empty.
                            if (!cursor2.isNull(confirmedColumnIndex) && cursor2.getInt(confirmedColumnIndex) != 0) {
                                writer.append(quoteText("X"))
                            }
                        }

                        ExportField.Notes -> {
                            writer.append(quoteText(cursor2.getString(cursor2.getColumnIndex("Memo"))))
                        }

                        ExportField.Tags -> {
                            // TagsCount from the query avoids a tag lookup for untagged rows. Tag
                            // names are joined with commas, so a cell with two or more tags is
                            // always quoted.
                            if (cursor2.getInt(cursor2.getColumnIndex("TagsCount")) > 0) {
                                // the first column holds the transaction id
                                writer.append(quoteText(database.tagDao.getTags(getUUID(cursor2, 0)!!).joinToString(",")))
                            }
                        }

                        ExportField.Location -> {
                            if (!cursor2.isNull(cursor2.getColumnIndex("Latitude"))) {
                                // Latitude, longitude and accuracy are joined with semicolons,
                                // which do not trigger quoting.
                                writer.append(quoteText(cursor2.getString(cursor2.getColumnIndex("Latitude")) + ";" + cursor2.getString(cursor2.getColumnIndex("Longitude")) + ";" + cursor2.getString(cursor2.getColumnIndex("Accuracy"))))
                            }
                        }

                        else -> {
                        }
                    }
                    // Visible fields that produced no value still get their separator, which keeps
                    // every later column in place.
                    if (fieldProcessed < visibleFieldsCount - 1) {
                        writer.append(",")
                    }
                    fieldProcessed++
                }
                writer.append("\r\n")

                // splits
                if (cursor2.getInt(cursor2.getColumnIndex("HasSplits")) > 0) {
                    // The split query binds the id as the string read from the cursor.
                    val transactionId = cursor2.getString(cursor2.getColumnIndex("TransactionID"))
                    // use closes each split cursor before the next transaction row is read.
                    database.query("SELECT * FROM Split WHERE ParentTransactionTransactionID=?", arrayOf(transactionId)).use { cursor3 ->
                        while (cursor3.moveToNext()) {
                            var fieldsProcessed = 0
                            // Split rows use the same visible-field layout as transactions but
                            // fill only Amount, Category, Notes and Project. The other visible
                            // columns stay empty, so a split appears under its parent with a blank
                            // date and account.
                            for (field in fieldsOrder.keys) {
                                val exportField = fieldsOrder[field]
                                if (exportField != true) {
                                    continue
                                }
                                when (field) {
                                    ExportField.Amount -> {
                                        writer.append(quoteText(formatter.format(cursor3.getDouble(cursor3.getColumnIndex("Amount")))))
                                    }

                                    ExportField.Category -> {
                                        writer.append(quoteText(resolveCategory(getUUID(cursor3, cursor3.getColumnIndex("CategoryCategoryID")), null)))
                                    }

                                    ExportField.Notes -> {
                                        writer.append(quoteText(cursor3.getString(cursor3.getColumnIndex("Memo"))))
                                    }

                                    ExportField.Project -> {
                                        val columnIndex = cursor3.getColumnIndex("ProjectProjectID")
                                        if (!cursor3.isNull(columnIndex)) {
                                            writer.append(quoteText(resolveProject(getUUID(cursor3, columnIndex))))
                                        }
                                    }

                                    else -> {
                                    }
                                }
                                if (fieldsProcessed < visibleFieldsCount - 1) {
                                    writer.append(",")
                                }
                                fieldsProcessed++
                            }
                            writer.append("\r\n")
                        }
                    }
                }
            } catch (e: IOException) {
                throw e
            }
        }
        cursor2.close()
    }

    /**
     * Applies CSV quoting. Null or blank text becomes an empty cell, and text containing a comma,
     * double quote, CR or LF is wrapped in quotes with inner quotes doubled, so a,"b becomes
     * "a,""b".
     */
    private fun quoteText(text: String?): String {
        if (text == null || text.isBlank()) {
            return ""
        }
        if (regEx.matcher(text).find()) {
            // Escape quotes by doubling them.
            return java.lang.String.format("\"%s\"", text.replace("\"", "\"\""))
        }
        return text
    }

    /**
     * Queries an account name once per id and caches it. A missing account caches a placeholder
     * message, so later rows reuse it without another query.
     */
    private fun resolveAccount(accountId: UUID?): String? {
        if (accountId == null) {
            return ""
        }
        if (!accountNames.containsKey(accountId)) {
            val account = database.accountDao.get(accountId)
            accountNames.put(
                accountId,
                account?.name ?: "(account with id $accountId does not exists)"
            )
        }
        return accountNames.get(accountId)
    }

    /**
     * Uses the same caching as resolveAccount, storing the project's full name.
     */
    private fun resolveProject(projectId: UUID?): String? {
        if (projectId == null) {
            return ""
        }
        if (!projectNames.containsKey(projectId)) {
            val project = database.projectDao.get(projectId)
            projectNames.put(
                projectId,
                project?.fullName ?: "(project with id $projectId does not exists)"
            )
        }
        return projectNames.get(projectId)
    }

    /**
     * Returns the cached category full name when categoryId is set. Otherwise it formats the other
     * transaction's account as [name], for example [Cash]. The other transaction itself is not
     * cached, but its account name is, through resolveAccount.
     */
    private fun resolveCategory(categoryId: UUID?, otherTransactionId: UUID?): String? {
        if (categoryId == null && otherTransactionId == null) {
            return ""
        }
        if (categoryId != null) {
            if (!categoryNames.containsKey(categoryId)) {
                val category = database.categoryDao.get(categoryId)
                categoryNames.put(
                    categoryId,
                    category?.fullName ?: "(category with id $categoryId does not exists)"
                )
            }
            return categoryNames.get(categoryId)
        } else {
            // This branch runs only when categoryId is null, and the first check then guarantees
            // that otherTransactionId is non-null.
            val transaction = database.transactionDao.get(otherTransactionId!!)
            return if (transaction == null) "(other transaction with id $otherTransactionId does not exists)" else "[${
                resolveAccount(
                    transaction.accountId
                )
            }]"
        }
    }

    /**
     * Uses the same caching as resolveAccount, keyed by receiver id.
     */
    private fun resolveReceiver(receiverId: UUID?): String? {
        if (receiverId == null) {
            return ""
        }
        if (!receiverNames.containsKey(receiverId)) {
            val receiver = database.receiverDao.get(receiverId)
            receiverNames.put(
                receiverId,
                receiver?.name ?: "(receiver with id $receiverId does not exists)"
            )
        }
        return receiverNames.get(receiverId)
    }

    /**
     * Maps each export field to whether it is visible. Its iteration order defines the column
     * order of the header and of every row.
     */
    private val fieldsOrder: Map<ExportField, Boolean>
    private val accountNames: MutableMap<UUID, String>
    private val categoryNames: MutableMap<UUID, String>
    private val projectNames: MutableMap<UUID, String>
    private val receiverNames: MutableMap<UUID, String>
    /**
     * Matches the characters that force a CSV cell to be quoted.
     */
    private val regEx: Pattern
    private var dateFormat: String?
    private var decimalSeparator: String
    private var groupSeparator: String

    init {
        fieldsOrder = ExportField.getFieldsOrder(context)
        accountNames = HashMap()
        categoryNames = HashMap()
        projectNames = HashMap()
        receiverNames = HashMap()
        regEx = Pattern.compile("[,\"\\r\\n]")
        // These preferences are read once at construction, so later preference changes apply only
        // to exporters created afterwards.
        dateFormat = PreferencesHelper.getExportDateFormat(context)
        decimalSeparator = PreferencesHelper.getExportDecimalSeparator(context)
        groupSeparator = PreferencesHelper.getExportGroupSeparator(context)
    }
}
