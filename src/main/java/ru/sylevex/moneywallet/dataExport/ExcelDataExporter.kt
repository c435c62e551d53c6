/*
 * Writes transactions from the database into an HSSF (.xls) workbook and writes the workbook to
 * the given stream only if the job is still active at the end. exportAllAccounts and
 * exportSingleAccount create sheets and hand each one to exportTransactions. That method counts
 * the rows the passed query returns, writes a header row, then writes one row per transaction
 * followed by rows for its splits. Columns follow fieldsOrder, which is read once at construction.
 * The resolve methods turn ids into names through per-instance caches shared by every sheet and by
 * both export methods, and any exception is logged and rethrown.
 */
package ru.sylevex.moneywallet.dataExport

import android.content.Context
import java.io.OutputStream
import java.util.Date
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.Job
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.DateTypeConverter

class ExcelDataExporter(context: Context, private val database: MoneyWalletDatabase) : DataExporter {
    /**
     * Read once here, so an export-field preference changed later does not affect this instance.
     * The header and the data rows both iterate this map in its own order, which keeps values
     * under their labels.
     */
    private val fieldsOrder = ExportField.getFieldsOrder(context)

    /**
     * Id-to-name caches that live as long as the exporter, so each id costs at most one DAO lookup
     * across all sheets; the placeholder text for a missing record is cached too.
     */
    private val accountNames = HashMap<UUID, String>()
    private val categoryNames = HashMap<UUID, String?>()
    private val projectNames = HashMap<UUID, String?>()
    private val receiverNames = HashMap<UUID, String>()

    /**
     * The stream is written to but not closed here; when the job is cancelled, nothing is written
     * to it.
     */
    override fun exportAllAccounts(startDate: Date, endDate: Date, outputStream: OutputStream, job: Job) {
        try {
            val wb = HSSFWorkbook()
            // Holds every name already used, the main sheet included, so account sheet names can
            // be checked against it.
            val sheetNames = mutableListOf<String>()
            val mainSheetName = "All accounts"
            sheetNames.add(mainSheetName)
            val mainSheet = wb.createSheet(mainSheetName)
            // Dates are bound as DateTypeConverter strings; the range includes startDate and
            // excludes endDate.
            exportTransactions(
                    wb,
                    mainSheet,
                    "SELECT `Transaction`.*, (SELECT count(*) FROM Split WHERE ParentTransactionTransactionID=`Transaction`.TransactionID) AS HasSplits, (SELECT COUNT(*) FROM TagTransaction WHERE TagTransaction.TransactionId = `Transaction`.TransactionID) AS TagsCount, TransactionLocation.Latitude, TransactionLocation.Longitude FROM `Transaction` LEFT JOIN TransactionLocation ON TransactionLocation.ParentTransactionTransactionID=`Transaction`.TransactionID WHERE (Date>=?) AND (Date<?) ORDER BY Date",
                    arrayOf(DateTypeConverter.toString(startDate), DateTypeConverter.toString(endDate)),
                    job
            )
            // Checked after each sheet, so a cancelled job returns before any partial workbook
            // reaches the stream.
            if(!job.isActive)
                return
            for (account: Account in database.accountDao.all()) {
                // Forbidden characters are spelled out first, then the name is cut to Excel's
                // 31-character sheet-name limit and trailing apostrophes are dropped, since a
                // sheet name may not end with one.
                var sheetName = "${safeSheetName(account.name)} (${account.type})".take(31).trimEnd('\'')
                // Compared ignoring case because Excel treats sheet names that differ only in case
                // as the same name.
                if (sheetNames.any { it.equals(sheetName, ignoreCase = true) }) {
                    //add numeration to name
                    var counter = 1
                    while (true) {
                        val suffix = " ($counter)"
                        // The base is trimmed to leave room for the suffix within 31 characters:
                        // for a clashing 31-character name, " (1)" takes 4 characters, so the
                        // first 27 are kept and the result is again 31. The counter grows until a
                        // free name is found.
                        val newName = sheetName.take(31 - suffix.length) + suffix
                        if (sheetNames.none { it.equals(newName, ignoreCase = true) }) {
                            sheetName = newName
                            break
                        }
                        counter++
                    }
                }
                sheetNames.add(sheetName)
                val sheet = wb.createSheet(sheetName)
                exportTransactions(
                        wb,
                        sheet,
                        "SELECT `Transaction`.*, (SELECT count(*) FROM Split WHERE ParentTransactionTransactionID=`Transaction`.TransactionID) AS HasSplits, (SELECT COUNT(*) FROM TagTransaction WHERE TagTransaction.TransactionId = `Transaction`.TransactionID) AS TagsCount, TransactionLocation.Latitude, TransactionLocation.Longitude FROM `Transaction` LEFT JOIN TransactionLocation ON TransactionLocation.ParentTransactionTransactionID=`Transaction`.TransactionID WHERE (Date>=?) AND (Date<?) AND (AccountAccountID=?) ORDER BY Date",
                        arrayOf(DateTypeConverter.toString(startDate), DateTypeConverter.toString(endDate), asString(account.id)),
                        job
                )
                if(!job.isActive)
                    return
            }
            // Reached only when every sheet finished while the job was active.
            wb.write(outputStream)
        } catch (error: Exception) {
            // Failures are logged and rethrown, so the caller reports them and drops the file.
            CrashesHelper.logError(error, "ExcelDataExporter.exportAllAccounts")
            error.printStackTrace()
            throw error
        }
    }

    override fun exportSingleAccount(startDate: Date, endDate: Date, accountId: UUID, outputStream: OutputStream, job: Job) {
        try {
            val wb = HSSFWorkbook()
            val account = database.accountDao.get(accountId)
            // An unknown accountId throws here, and the catch below logs and rethrows it. Unlike
            // the all-accounts export, no type suffix is added.
            val sheet = wb.createSheet(safeSheetName(account!!.name).take(31).trimEnd('\''))
            exportTransactions(
                    wb,
                    sheet,
                    "SELECT `Transaction`.*, (SELECT count(*) FROM Split WHERE ParentTransactionTransactionID=`Transaction`.TransactionID) AS HasSplits, (SELECT COUNT(*) FROM TagTransaction WHERE TagTransaction.TransactionId = `Transaction`.TransactionID) AS TagsCount, TransactionLocation.Latitude, TransactionLocation.Longitude FROM `Transaction` LEFT JOIN TransactionLocation ON TransactionLocation.ParentTransactionTransactionID=`Transaction`.TransactionID WHERE (Date>=?) AND (Date<?) AND (AccountAccountID=?) ORDER BY Date",
                    arrayOf(DateTypeConverter.toString(startDate), DateTypeConverter.toString(endDate), asString(accountId)),
                    job
            )
            // A cancelled job leaves the stream unwritten.
            if(!job.isActive)
                return
            wb.write(outputStream)
        } catch (error: Exception) {
            CrashesHelper.logError(error, "ExcelDataExporter.exportSingleAccount")
            error.printStackTrace()
            throw error
        }
    }

    /**
     * sqlQuery runs twice with the same parameters, once wrapped in a count. When it matches no
     * rows, the sheet is left completely empty, without even a header.
     */
    private fun exportTransactions(wb: Workbook, sheet: Sheet, sqlQuery: String, queryParameter: Array<out Any>, job: Job) {
        //Workbook, target sheet and transactions
        val countQuery = "SELECT COUNT(*) FROM (%s)"
        val count = database.query(String.format(countQuery, sqlQuery), queryParameter).use { cursor ->
            var c = 0
            // c stays 0 if the count cursor has no row.
            if (cursor.moveToNext())
                c = cursor.getInt(0)
            c
        }
        if (count <= 0)
            return
        //create header style
        val headerFont = wb.createFont()
        headerFont.bold = true
        headerFont.color = IndexedColors.RED.index
        val cellStyle = wb.createCellStyle()
        cellStyle.setFont(headerFont)
        val dateStyle = wb.createCellStyle()
        // Built-in format index 22, applied only to Date cells.
        dateStyle.dataFormat = 22.toShort()

        //create header
        var insertAt = 0
        val rowAt = 0
        val row = sheet.createRow(rowAt)
        for (entry in fieldsOrder) {
            if (entry.value) {
                // Every enabled field takes the else branch. The label is the enum constant's
                // name, and insertAt advances only for enabled fields, the same way the data rows
                // do.
                when (entry.key) {
                    else -> {
                        val cell = row.createCell(insertAt)
                        cell.cellStyle = cellStyle
                        cell.setCellValue(entry.key.toString())
                        insertAt++
                    }
                }
            }
        }

        //get transactions
        database.query(sqlQuery, queryParameter).use { transactions ->
            var rowAt = 1
            // Stops early when the job is cancelled; the caller then returns without writing.
            while (transactions.moveToNext() && job.isActive) {
                // A row whose first column is null is skipped before a sheet row is created, so
                // rowAt does not advance and no gap appears.
                if (transactions.isNull(0)) {
                    continue
                }

                var insertAt = 0
                val row = sheet.createRow(rowAt)
                rowAt++
                for (field: ExportField in fieldsOrder.keys) {
                    // Same filter and order as the header loop, so each value lands in the column
                    // of its label.
                    if (fieldsOrder[field] != true)
                        continue
                    val cell = row.createCell(insertAt)
                    when (field) {
                        // A null account id gives an empty string.
                        ExportField.Account -> cell.setCellValue(resolveAccount(transactions.getUUID(transactions.getColumnIndex("AccountAccountID"))))
                        ExportField.Date -> {
                            cell.setCellValue(DateTypeConverter.toDate(transactions.getString(transactions.getColumnIndex("Date"))))
                            cell.cellStyle = dateStyle
                        }
                        ExportField.Number -> cell.setCellValue(transactions.getString(transactions.getColumnIndex("Number")))
                        // When the category is null, the other transaction id is passed as a
                        // fallback, and resolveCategory then shows that transaction's account in
                        // brackets.
                        ExportField.Category -> cell.setCellValue(resolveCategory(transactions.getUUID(transactions.getColumnIndex("CategoryCategoryID")), transactions.getUUID(transactions.getColumnIndex("OtherTransactionTransactionID"))))
                        ExportField.Receiver -> {
                            val receiverId = transactions.getUUID(transactions.getColumnIndex("ReceiverReceiverID"))
                            // With no receiver the cell created above stays empty, so later
                            // columns keep their positions.
                            if (receiverId != null) {
                                cell.setCellValue(resolveReceiver(receiverId))
                            }
                        }
                        ExportField.Project -> {
                            val projectId = transactions.getUUID(transactions.getColumnIndex("ProjectProjectID"))
                            if (projectId != null) {
                                cell.setCellValue(resolveProject(projectId))
                            }
                        }
                        ExportField.Amount -> cell.setCellValue(transactions.getDouble(transactions.getColumnIndex("Amount")))
                        ExportField.Confirmation -> {
                            val fieldPosition = transactions.getColumnIndex("IsConfirmed")
                            // Only a non-null, non-zero flag shows "X"; otherwise the cell stays
                            // empty.
                            if (!transactions.isNull(fieldPosition) && transactions.getInt(fieldPosition) != 0) {
                                cell.setCellValue("X")
                            }
                        }
                        ExportField.Notes -> cell.setCellValue(transactions.getString(transactions.getColumnIndex("Memo")))
                        ExportField.Tags -> {
                            if(transactions.getInt(transactions.getColumnIndex("TagsCount")) > 0) {
                                // Column 0 is read as the id passed to getTags. The lookup runs
                                // only when the subquery counted at least one tag, and the results
                                // are joined with commas and no spaces.
                                val tagId = transactions.getUUID(0)!!
                                cell.setCellValue(database.tagDao.getTags(tagId).joinToString(","))
                            }
                        }
                        ExportField.Location -> {
                            // Written as "latitude;longitude" only when Latitude is non-null.
                            if (!transactions.isNull(transactions.getColumnIndex("Latitude"))) {
                                cell.setCellValue(transactions.getString(transactions.getColumnIndex("Latitude")) + ";" + transactions.getString(transactions.getColumnIndex("Longitude")))
                            }
                        }
                    }
                    // Advances even when the cell stays empty.
                    insertAt++
                }

                //transaction has splits
                if (transactions.getInt(transactions.getColumnIndex("HasSplits")) > 0) {
                    val transactionId = transactions.getString(transactions.getColumnIndex("TransactionID"))
                    // This inner loop does not check the job, so all of a transaction's splits are
                    // written once its row is.
                    database.query("SELECT * FROM Split WHERE ParentTransactionTransactionID=?", arrayOf(transactionId)).use { splits ->
                        while (splits.moveToNext()) {
                            insertAt = 0
                            val split = sheet.createRow(rowAt)
                            rowAt++
                            for (field: ExportField in fieldsOrder.keys) {
                                if (fieldsOrder[field] != true)
                                    continue
                                val cell = split.createCell(insertAt)
                                // Only category, project, amount and notes are filled for a split;
                                // other enabled columns get empty cells. A split with no category
                                // shows an empty string because no other-transaction fallback is
                                // passed.
                                when (field) {
                                    ExportField.Category -> cell.setCellValue(resolveCategory(splits.getUUID(splits.getColumnIndex("CategoryCategoryID")), null))
                                    ExportField.Project -> {
                                        val projectId = splits.getUUID(splits.getColumnIndex("ProjectProjectID"))
                                        if (projectId != null) {
                                            cell.setCellValue(resolveProject(projectId))
                                        }
                                    }
                                    ExportField.Amount -> cell.setCellValue(splits.getDouble(splits.getColumnIndex("Amount")))
                                    ExportField.Notes -> cell.setCellValue(splits.getString(splits.getColumnIndex("Memo")))
                                    else -> {}
                                }
                                insertAt++
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Characters Excel forbids in sheet names are spelled out, as is a leading apostrophe.
     */
    private fun safeSheetName(name: String): String =
        name.replace("/", "<slash>").replace("\\", "<backslash>").replace("*", "<multiply>").replace("?", "<question-mark>").replace("[", "<left-square-bracket>").replace("]", "<right-square-bracket>").replace(":", "<colon>").let { if (it.startsWith("'")) "<apostrophe>" + it.substring(1) else it }

    /**
     * Returns "" for null; otherwise it returns the cached name, loading and caching it on first
     * use, or caching a placeholder text when the account is not found.
     */
    private fun resolveAccount(accountId: UUID?): String? {
        if (accountId == null)
            return ""
        if (!accountNames.containsKey(accountId)) {
            val account = database.accountDao.get(accountId)
            accountNames[accountId] = if (account != null) account.name else "(account with id $accountId does not exists)"
        }
        return accountNames[accountId]
    }

    /**
     * Same caching as resolveAccount, but using the project's fullName.
     */
    private fun resolveProject(projectId: UUID?): String? {
        if (projectId == null)
            return ""
        if (!projectNames.containsKey(projectId)) {
            val project = database.projectDao.get(projectId)
            projectNames[projectId] = if (project != null) project.fullName else "(project with id $projectId does not exists)"
        }
        return projectNames[projectId]
    }

    /**
     * A category id takes priority over the other transaction. Category names are cached, but the
     * other-transaction branch queries transactionDao on every call, and only the account name it
     * leads to is cached.
     */
    private fun resolveCategory(categoryId: UUID?, otherTransactionId: UUID?): String? {
        if (categoryId == null && otherTransactionId == null)
            return ""
        if (categoryId != null) {
            if (!categoryNames.containsKey(categoryId)) {
                val category = database.categoryDao.get(categoryId)
                categoryNames[categoryId] = if (category != null) category.fullName else "(category with id $categoryId does not exists)"
            }
            return categoryNames[categoryId]
        } else {
            // Non-null here: the first check returned when both ids were null, and the branch
            // above handled a non-null category.
            val otherTransaction = database.transactionDao.get(otherTransactionId!!)
            return if (otherTransaction != null) "[${resolveAccount(otherTransaction.accountId)}]" else "(other transaction with id $otherTransactionId does not exists)"
        }
    }

    /**
     * Same caching pattern as resolveAccount, keyed by receiver id.
     */
    private fun resolveReceiver(receiverId: UUID?): String? {
        if (receiverId == null)
            return ""
        if (!receiverNames.containsKey(receiverId)) {
            val receiver = database.receiverDao.get(receiverId)
            receiverNames[receiverId] = if (receiver != null) receiver.name else "(receiver with id $receiverId does not exists)"
        }
        return receiverNames[receiverId]
    }
}
