/*
 * Moves the database from schema 11 to 12 by replacing integer row ids with SyncId GUID strings,
 * both as primary keys and as the values of reference columns. doMigrate creates the IdReference
 * lookup table. It then rewrites each child table's reference columns to hold the parent's SyncId,
 * and rebuilds each table so its id column holds its former SyncId, recording old id and SyncId
 * pairs in IdReference. Finally it rewrites stored option values through that table. Tables are
 * rebuilt by editing the text of their stored CREATE statement, renaming the old table to a _tmp
 * copy and copying the rows across.
 */
package ru.sylevex.moneywallet.dao.migrations

import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Date
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.models.Option

/**
 * MIGRATION and the ForeignKeyData type are the public members; the private functions are reached
 * only through doMigrate and work directly on the database passed in.
 */
object Migration12 {
    @JvmStatic
    val MIGRATION: AppMigrationBase = object : AppMigrationBase(
        11,
        12
    ) {
        // Order matters. updateForeignKeys looks parents up by their integer keys, so it must run
        // before updatePrimaryKeys replaces those keys with SyncIds. updatePrimaryKeys fills
        // IdReference, which updateOptions reads. Indices and triggers are created at the end,
        // after every table has been rebuilt.
        override fun doMigrate(database: SupportSQLiteDatabase) {
            // IdReference maps a table name and an old integer id to that row's SyncId.
            // primaryKeyMigration fills it, and getSyncId and the IN queries in updateOptions and
            // patchXmlList query it; pk only gives each row its own key.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `IdReference` (" +
                        "`pk` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`TableName` TEXT NOT NULL, " +
                        "`Id` INTEGER NOT NULL, " +
                        "`SyncId` TEXT NOT NULL)"
            )

            // The (TableName, Id) index serves the lookups, which filter on both columns.
            database.execSQL(
                "CREATE INDEX IF NOT EXISTS `IdReference_TableNameAndIdIndex` ON `IdReference` (TableName, Id)"
            )

            removeTriggersAndIndices(database)

            updateForeignKeys(database)

            updatePrimaryKeys(database)

            updateOptions(database)

            restoreTriggersAndIndices(database)

            Indices.createIndices(database)

            Triggers.createTriggers(database)
        }

        override fun doUpdateVersion(database: SupportSQLiteDatabase) {
            updateDb(database, 3, 0, 12)
        }

    }

    /**
     * Each foreignKeyMigration call converts one child table. Its ForeignKeyData entries list the
     * integer reference columns and the parent table and key column each points at, and all of
     * them are converted in a single rebuild of that table.
     */
    private fun updateForeignKeys(database: SupportSQLiteDatabase) {
        // Parents referenced by tables migrated before them get their SyncIds normalized first.
        listOf("Category", "Project", "HistoryScheduledTransaction", "ScheduledTransaction", "Transaction")
            .forEach { normalizeSyncIds(database, it) }
        // Example: an Account row with CurrencyCurrencyID 3 ends up holding the SyncId of the
        // Currency row whose CurrencyID is 3.
        foreignKeyMigration(
            database,
            "Account",
            ForeignKeyData("CurrencyCurrencyID", "Currency", "CurrencyID")
        )
        foreignKeyMigration(
            database,
            "AccountGroupPair",
            ForeignKeyData("ParentGroupAccountsGroupID", "AccountsGroup", "AccountsGroupID"),
            ForeignKeyData("AccountAccountID", "Account", "AccountID")
        )
        foreignKeyMigration(
            database,
            "BudgetAccount",
            ForeignKeyData("ParentBudgetBudgetID", "Budget", "BudgetID"),
            ForeignKeyData("AccountAccountID", "Account", "AccountID")
        )
        foreignKeyMigration(
            database, "BudgetCategory",
            ForeignKeyData("ParentBudgetBudgetID", "Budget", "BudgetID"),
            ForeignKeyData("CategoryCategoryID", "Category", "CategoryID")
        )
        foreignKeyMigration(
            database, "BudgetProject",
            ForeignKeyData("ParentBudgetBudgetID", "Budget", "BudgetID"),
            ForeignKeyData("ProjectProjectID", "Project", "ProjectID")
        )
        foreignKeyMigration(
            database, "BudgetReceiver",
            ForeignKeyData("ParentBudgetBudgetID", "Budget", "BudgetID"),
            ForeignKeyData("ReceiverReceiverID", "Receiver", "ReceiverID")
        )
        foreignKeyMigration(
            database, "Category",
            ForeignKeyData("ParentCategoryCategoryID", "Category", "CategoryID")
        )
        foreignKeyMigration(
            database, "CurrencyRate",
            ForeignKeyData("ParentCurrencyCurrencyID", "Currency", "CurrencyID")
        )
        // Removes HistoryScheduledSplit rows whose parent HistoryScheduledTransaction row does not
        // exist, including rows whose parent column is NULL, because the LEFT JOIN leaves
        // HistoryScheduleID NULL for them. Without this, such rows would reach the conversion
        // below with no parent SyncId to copy.
        database.execSQL(
            "DELETE FROM HistoryScheduledSplit WHERE HistorySplitID IN (\n" +
                    "SELECT HistorySplitID FROM HistoryScheduledSplit \n" +
                    "LEFT JOIN `HistoryScheduledTransaction` ON `HistoryScheduledTransaction`.HistoryScheduleID=HistoryScheduledSplit.ParentTransactionHistoryScheduleID\n" +
                    "WHERE HistoryScheduledTransaction.HistoryScheduleID IS NULL)"
        )
        foreignKeyMigration(
            database, "HistoryScheduledSplit",
            ForeignKeyData(
                "ParentTransactionHistoryScheduleID",
                "HistoryScheduledTransaction",
                "HistoryScheduleID"
            ),
            ForeignKeyData("CategoryCategoryID", "Category", "CategoryID"),
            ForeignKeyData("ProjectProjectID", "Project", "ProjectID")
        )
        // The two entries flagged true get generated GUIDs instead of NULL when the referenced
        // ScheduledTransaction or Account row is missing, so those rows pass the NOT NULL filter
        // in foreignKeyMigration. The last entry points back at this same table.
        foreignKeyMigration(
            database, "HistoryScheduledTransaction",
            ForeignKeyData(
                "ParentScheduledTransactionID",
                "ScheduledTransaction",
                "ScheduleID",
                true
            ),
            ForeignKeyData("ReceiverReceiverID", "Receiver", "ReceiverID"),
            ForeignKeyData("AccountAccountID", "Account", "AccountID", true),
            ForeignKeyData("CategoryCategoryID", "Category", "CategoryID"),
            ForeignKeyData("ProjectProjectID", "Project", "ProjectID"),
            ForeignKeyData(
                "OtherTransactionHistoryScheduleID",
                "HistoryScheduledTransaction",
                "HistoryScheduleID"
            )
        )
        foreignKeyMigration(
            database, "Project",
            ForeignKeyData("ParentProjectProjectID", "Project", "ProjectID")
        )
        // Same orphan removal as for HistoryScheduledSplit, here for ScheduledSplit rows without a
        // ScheduledTransaction parent.
        database.execSQL(
            "DELETE FROM ScheduledSplit WHERE SplitID IN (\n" +
                    "SELECT SplitID FROM ScheduledSplit \n" +
                    "LEFT JOIN ScheduledTransaction ON ScheduledTransaction.ScheduleID=ScheduledSplit.ParentTransactionScheduleID\n" +
                    "WHERE ScheduledTransaction.ScheduleID IS NULL)"
        )
        foreignKeyMigration(
            database, "ScheduledSplit",
            ForeignKeyData("ParentTransactionScheduleID", "ScheduledTransaction", "ScheduleID"),
            ForeignKeyData("CategoryCategoryID", "Category", "CategoryID"),
            ForeignKeyData("ProjectProjectID", "Project", "ProjectID")
        )
        foreignKeyMigration(
            database, "ScheduledTransaction",
            ForeignKeyData("ReceiverReceiverID", "Receiver", "ReceiverID"),
            ForeignKeyData("AccountAccountID", "Account", "AccountID"),
            ForeignKeyData("CategoryCategoryID", "Category", "CategoryID"),
            ForeignKeyData("ProjectProjectID", "Project", "ProjectID"),
            ForeignKeyData(
                "OtherTransactionScheduleID",
                "ScheduledTransaction",
                "ScheduleID"
            )
        )
        // Same orphan removal for Split rows without a Transaction parent; Transaction is quoted
        // because it is an SQL keyword.
        database.execSQL(
            "DELETE FROM Split WHERE SplitID IN (\n" +
                    "SELECT SplitID FROM Split \n" +
                    "LEFT JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID\n" +
                    "WHERE `Transaction`.TransactionID IS NULL)"
        )
        foreignKeyMigration(
            database, "Split",
            ForeignKeyData("ParentTransactionTransactionID", "Transaction", "TransactionID"),
            ForeignKeyData("CategoryCategoryID", "Category", "CategoryID"),
            ForeignKeyData("ProjectProjectID", "Project", "ProjectID")
        )
        // Tags uses Id as its key column, so the parent index created for this entry is Tags_Id.
        foreignKeyMigration(
            database, "TagTransaction",
            ForeignKeyData("TagId", "Tags", "Id"),
            ForeignKeyData("TransactionId", "Transaction", "TransactionID")
        )
        foreignKeyMigration(
            database, "Transaction",
            ForeignKeyData("ReceiverReceiverID", "Receiver", "ReceiverID"),
            ForeignKeyData("AccountAccountID", "Account", "AccountID"),
            ForeignKeyData("CategoryCategoryID", "Category", "CategoryID"),
            ForeignKeyData("ProjectProjectID", "Project", "ProjectID"),
            ForeignKeyData(
                "OtherTransactionTransactionID",
                "Transaction",
                "TransactionID"
            )
        )
        foreignKeyMigration(
            database, "TransactionImage",
            ForeignKeyData("ParentTransactionTransactionID", "Transaction", "TransactionID"),
        )
        foreignKeyMigration(
            database, "TransactionLocation",
            ForeignKeyData("ParentTransactionTransactionID", "Transaction", "TransactionID"),
        )

        // Drops each object getSqlInfo reports, using its reported type and name; this runs after
        // every child table has been converted and before the primary key rebuilds.
        getSqlInfo(database).forEach {
            database.execSQL(
                "DROP ${it.type} IF EXISTS `${it.name}`"
            )
        }
    }

    /**
     * Each call reads and rebuilds only its own table and appends to IdReference, so the calls do
     * not depend on one another's order. Afterwards every listed id column holds the row's former
     * SyncId.
     */
    private fun updatePrimaryKeys(database: SupportSQLiteDatabase) {
        primaryKeyMigration(database, "Account", "AccountID")
        primaryKeyMigration(database, "AccountGroupPair", "AccountGroupPairID")
        primaryKeyMigration(database, "AccountsGroup", "AccountsGroupID")
        primaryKeyMigration(database, "Budget", "BudgetID")
        primaryKeyMigration(database, "BudgetAccount", "BudgetAccountID")
        primaryKeyMigration(database, "BudgetCategory", "BudgetCategoryID")
        primaryKeyMigration(database, "BudgetProject", "BudgetProjectID")
        primaryKeyMigration(database, "BudgetReceiver", "BudgetReceiverID")
        primaryKeyMigration(database, "Category", "CategoryID")
        primaryKeyMigration(database, "Currency", "CurrencyID")
        primaryKeyMigration(database, "CurrencyRate", "RateID")
        primaryKeyMigration(database, "HistoryScheduledSplit", "HistorySplitID")
        primaryKeyMigration(
            database,
            "HistoryScheduledTransaction",
            "HistoryScheduleID"
        )
        // Option is converted here too, so by the time updateOptions runs, OptionID holds the
        // former SyncId text.
        primaryKeyMigration(database, "Option", "OptionID")
        primaryKeyMigration(database, "Project", "ProjectID")
        primaryKeyMigration(database, "Receiver", "ReceiverID")
        primaryKeyMigration(database, "ScheduledSplit", "SplitID")
        primaryKeyMigration(database, "ScheduledTransaction", "ScheduleID")
        primaryKeyMigration(database, "Split", "SplitID")
        primaryKeyMigration(database, "Tags", "Id")
        primaryKeyMigration(database, "TagTransaction", "Id")
        primaryKeyMigration(database, "Transaction", "TransactionID")
        primaryKeyMigration(
            database,
            "TransactionImage",
            "TransactionImageID"
        )
        primaryKeyMigration(
            database,
            "TransactionLocation",
            "TransactionLocationID"
        )
    }

    /**
     * Rewrites option values that still hold old integer ids into SyncIds. It must run after
     * updatePrimaryKeys, because every lookup goes through IdReference.
     */
    private fun updateOptions(database: SupportSQLiteDatabase) {
        // Each mapId call replaces a single stored id; an option whose id has no IdReference row
        // is deleted by setOption.
        mapId(database, "lastusedaccountid", "Account")
        mapId(database, "lastusedcategoryid", "Category")
        mapId(database, "lastusedtransferaccountid", "Account")
        mapId(database, "lastusedprojectid", "Project")
        mapId(database, "quickinputaccountid", "Account")

        // The value is a list of key=id pairs joined with "&". Only the part after the last "=" in
        // each pair is kept, and the result is a comma-separated list of Account SyncIds. Example:
        // "0=12&1=7", with 12 mapped to G1 and 7 to G2, becomes "G1,G2".
        getOption(database, "accountsorder")?.let {
            val startTime = Date().time
            // split always returns at least one element, so lastOrNull never yields null here, and
            // an entry without "=" is kept whole.
            val ids = it.split("&").mapNotNull { split -> split.split("=").lastOrNull() }
            // Non-numeric ids are left out of the IN list. If no id maps, the joined text is empty
            // and setOption deletes the option.
            setOption(
                database,
                "accountsorder",
                database.query("SELECT SyncId, Id FROM IdReference WHERE TableName='Account' AND Id IN (${ids.mapNotNull { value -> value.toIntOrNull() }.joinToString(", ")})")
                    .use { cursor ->
                        val map = buildMap<Int, String> {
                            while (cursor.moveToNext()) {
                                put(cursor.getInt(1), cursor.getString(0))
                            }
                        }
                        // Iterating ids rather than the cursor keeps the original order and any
                        // repeats; ids missing from IdReference are dropped.
                        ids.mapNotNull { value -> value.toIntOrNull() }
                            .mapNotNull { int -> map[int] }
                    }.joinToString(",")
            )
            Log.d(
                "Migration12",
                "setOption accountsorder in ${Date().time - startTime}ms"
            )
        }
        // Same conversion as accountsorder, applied to the accountsontile option.
        getOption(database, "accountsontile")?.let {
            val startTime = Date().time
            val ids = it.split("&").mapNotNull { split -> split.split("=").lastOrNull() }
            setOption(
                database,
                "accountsontile",
                database.query("SELECT SyncId, Id FROM IdReference WHERE TableName='Account' AND Id IN (${ids.mapNotNull { value -> value.toIntOrNull() }.joinToString(", ")})")
                    .use { cursor ->
                        val map = buildMap<Int, String> {
                            while (cursor.moveToNext()) {
                                put(cursor.getInt(1), cursor.getString(0))
                            }
                        }
                        ids.mapNotNull { value -> value.toIntOrNull() }
                            .mapNotNull { int -> map[int] }
                    }.joinToString(",")
            )
            Log.d(
                "Migration12",
                "setOption accountsontile in ${Date().time - startTime}ms"
            )
        }
        getOption(database, "groupsviewastiles")?.let {
            val startTime = Date().time
            // Entries here are groupId=value pairs; only the group id is translated, and the value
            // after "=" is copied as is.
            val list = it.split("&")
                .map { split -> split.split("=").toTypedArray() }
            // getSyncId runs one query per entry. An unmapped group gets an empty key, which the
            // filter below removes. Example: "4=1&9=0" with only 4 mapped to G becomes "G=1".
            list.forEach { item ->
                item.set(0, getSyncId(database, "AccountsGroup", item[0]) ?: "")
            }
            setOption(
                database,
                "groupsviewastiles",
                list.filter { item -> item[0].isNotBlank() }
                    .joinToString("&") { item -> "${item[0]}=${item[1]}" }
            )
            Log.d(
                "Migration12",
                "setOption groupsviewastiles in ${Date().time - startTime}ms"
            )
        }
        // No id mapping happens here: each entry keeps only its text after the last "=", and the
        // separator changes to ",". Example: "a=x&b=y" becomes "x,y".
        getOption(database, "backupcloudservices")?.let {
            val startTime = Date().time
            val list = it.split("&")
                .map { split -> split.split("=").last() }
            setOption(
                database,
                "backupcloudservices",
                list.joinToString(",")
            )
            Log.d(
                "Migration12",
                "setOption backupcloudservices in ${Date().time - startTime}ms"
            )
        }
        // The pattern selects report container options by name prefix; the helpers below rewrite
        // the XML text of each one.
        val items = database.query("SELECT OptionID, Name, Value FROM Option WHERE Name LIKE 'container_report_moneywallet.reports%'")
            .use { cursor ->
                buildList {
                    while (cursor.moveToNext()) {
                        add(
                            Option(
                                getUUID(cursor, 0)!!,
                                cursor.getString(1),
                                cursor.getString(2)
                            )
                        )
                    }
                }
            }
        // Each patch edits it.value in place. The row is written back by OptionID even when a
        // patch returned early, so edits made before that return are kept.
        items.forEach {
            val startTime = Date().time
            patchXmlList(database, it, "Accounts", "Account")
            patchXmlList(database, it, "Categories", "Category")
            patchXmlList(database, it, "Projects", "Project")
            patchXmlList(database, it, "Receivers", "Receiver")
            patchXmlId(database, it, "CurrencyID", "Currency")
            patchXmlId(database, it, "AccountID", "Account")
            // it.id is rendered with asString to match the text stored in OptionID.
            database.execSQL(
                "UPDATE Option SET Value=? WHERE OptionID=?",
                arrayOf(it.value, it.id.asString())
            )
            Log.d(
                "Migration12",
                "container ${it.name} in ${Date().time - startTime}ms"
            )
        }
    }

    /**
     * Converts one scalar id entry of a container, found by its <Name>, from an escaped int value
     * to an escaped guid value, and sets its ValueType to System.Guid. Every search starts at the
     * name, and each edit is applied only when its markers lie before the entry's
     * </ContainerValue>.
     */
    private fun patchXmlId(
        database: SupportSQLiteDatabase,
        option: Option,
        keyName: String,
        tableName: String,
    ) {
        val startTime = Date().time
        // When the name is absent, the option is left unchanged and only the timing is logged; the
        // early returns below skip the log.
        val nameIndex = option.value!!.indexOf("<Name>$keyName</Name>", 0)
        if (nameIndex >= 0) {
            // If no </ContainerValue> follows, endIndex is -1, the range 0..<-1 is empty and the
            // function returns without edits.
            val endIndex =
                option.value!!.indexOf("</ContainerValue>", nameIndex)

            val typeStartIndex = option.value!!.indexOf("&lt;int&gt;", nameIndex)
            if (typeStartIndex in 0..<endIndex) {
                val typeEndIndex =
                    option.value!!.indexOf("</Value>", nameIndex)
                if (typeStartIndex >= 0 && typeEndIndex < endIndex) {
                    // 11 is the length of "&lt;int&gt;" and 12 of "&lt;/int&gt;". For
                    // "&lt;int&gt;7&lt;/int&gt;</Value>" this yields "7".
                    val id =
                        option.value!!.substring(typeStartIndex + 11, typeEndIndex - 12)
                    // An id with no IdReference row is written as the emptyGuid text instead of
                    // being dropped. Example: "&lt;int&gt;7&lt;/int&gt;" becomes
                    // "&lt;guid&gt;G&lt;/guid&gt;" when 7 maps to G.
                    val syncId = getSyncId(database, tableName, id) ?: emptyGuid().asString()
                    // The closing guid tag is part of the inserted text, and "</Value>" is kept.
                    // The result is "&lt;guid&gt;…&lt;/guid&gt;</Value>".
                    option.value = option.value!!.substring(0, typeStartIndex) +
                            "&lt;guid&gt;$syncId&lt;/guid&gt;" +
                            option.value!!.substring(typeEndIndex)
                } else {
                    return
                }
            } else {
                return
            }
            // The first edit changed the string's length, so the container end is looked up again
            // rather than reused.
            val endIndex1 =
                option.value!!.indexOf("</ContainerValue>", nameIndex)

            val typeStartIndex1 = option.value!!.indexOf("<ValueType>", nameIndex)
            if (typeStartIndex1 in 0..<endIndex1) {
                val typeEndIndex =
                    option.value!!.indexOf(
                        "</ValueType>",
                        typeStartIndex1 + 1
                    )
                // The whole text between <ValueType> and </ValueType> is replaced, so the result
                // reads <ValueType>System.Guid</ValueType> whatever type name stood there.
                option.value = if (typeStartIndex1 >= 0 && typeEndIndex < endIndex1) {
                    option.value!!.substring(
                        0,
                        typeStartIndex1
                    ) + "<ValueType>System.Guid" + option.value!!.substring(typeEndIndex)
                } else {
                    return
                }
            } else {
                return
            }
        }
        Log.d(
            "Migration12",
            "patchXmlId ${option.name} $keyName in ${Date().time - startTime}ms"
        )
    }

    /**
     * Converts one list entry of a container. The ArrayOfInt markers become ArrayOfGuid, each int
     * element is replaced by the SyncId from the given table, and ValueType becomes System.Guid[].
     * It returns early, keeping any edits already made in option.value, whenever a marker is
     * missing or lies past the entry's </ContainerValue>.
     */
    private fun patchXmlList(
        database: SupportSQLiteDatabase,
        option: Option,
        keyName: String,
        tableName: String,
    ) {
        val startTime = Date().time
        val nameIndex = option.value!!.indexOf("<Name>$keyName</Name>", 0)
        if (nameIndex >= 0) {
            val containerTypeEndIndex =
                option.value!!.indexOf("</ContainerValue>", nameIndex)

            // 10 is the length of "ArrayOfInt", so exactly that word is replaced.
            val typeStartIndex = option.value!!.indexOf("ArrayOfInt", nameIndex)
            if (typeStartIndex in 0..<containerTypeEndIndex) {
                option.value = option.value!!.substring(
                    0,
                    typeStartIndex
                ) + "ArrayOfGuid" + option.value!!.substring(typeStartIndex + 10)
            } else {
                return
            }
            val containerTypeEndIndex1 =
                option.value!!.indexOf("</ContainerValue>", nameIndex)

            // This search finds the next remaining ArrayOfInt, since the first one now reads
            // ArrayOfGuid. If none lies within the container, the return keeps the first
            // replacement.
            val typeStartIndex1 = option.value!!.indexOf("ArrayOfInt", nameIndex)
            if (typeStartIndex1 in 0..<containerTypeEndIndex1) {
                option.value = option.value!!.substring(
                    0,
                    typeStartIndex1
                ) + "ArrayOfGuid" + option.value!!.substring(typeStartIndex1 + 10)
            } else {
                return
            }

            // the value range is checked against the container end found before the second replacement
            val valueStartIndex = option.value!!.indexOf("&lt;int&gt;", nameIndex)
            if (valueStartIndex !in 0..<containerTypeEndIndex1) {
                return
            }
            // The element text runs from the first escaped int tag up to the escaped closing
            // ArrayOfGuid tag that the replacements above produced.
            val valueEndIndex =
                option.value!!.indexOf("&lt;/ArrayOfGuid&gt;", valueStartIndex + 1)
            if (valueEndIndex !in 0..<containerTypeEndIndex1) {
                return
            }
            // Strips the opening int tags and splits on the closing ones. For
            // "&lt;int&gt;3&lt;/int&gt; &lt;int&gt;9&lt;/int&gt;" this gives ["3", "9"].
            val value = option.value!!.substring(valueStartIndex, valueEndIndex)
                .replace("&lt;int&gt;", "")
                .split("&lt;/int&gt;")
                .map { string -> string.trim() }
                .filter { string -> string.isNotBlank() }
            // Only the parsed integers go into the IN list; elements that do not parse are
            // skipped.
            val newValue =
                database.query("SELECT SyncId, Id FROM IdReference WHERE TableName='$tableName' AND Id IN (${value.mapNotNull { string -> string.toIntOrNull() }.joinToString(", ")})")
                    .use { cursor ->
                        val map = buildMap<Int, String> {
                            while (cursor.moveToNext()) {
                                put(cursor.getInt(1), cursor.getString(0))
                            }
                        }
                        // The output keeps the element order and drops ids without an IdReference
                        // row. Each SyncId goes on its own line with two leading spaces and a
                        // trailing newline. Example: ["3", "9"] with only 3 mapped to G gives "
                        // &lt;guid&gt;G&lt;/guid&gt;\n".
                        val items = value.mapNotNull { string -> string.toIntOrNull() }
                            .mapNotNull { int -> map[int] }
                        items.joinToString("\n") { string -> "  &lt;guid&gt;${string}&lt;/guid&gt;" } + "\n"
                    }
            // Only the element text is replaced; the closing ArrayOfGuid tag at valueEndIndex is
            // kept.
            option.value = option.value!!.substring(
                0,
                valueStartIndex
            ) + newValue + option.value!!.substring(valueEndIndex)

            // The container end is looked up again because the element text changed length.
            val endIndex =
                option.value!!.indexOf("</ContainerValue>", nameIndex)

            val valueTypeStartIndex = option.value!!.indexOf("<ValueType>", nameIndex)
            if (valueTypeStartIndex in 0..<endIndex) {
                val valueTypeEndIndex1 =
                    option.value!!.indexOf("</ValueType>", nameIndex)
                if (valueTypeEndIndex1 in 0..<endIndex) {
                    // Unlike patchXmlId, the closing </ValueType> is searched from nameIndex, not
                    // from the opening tag.
                    option.value = option.value!!.substring(
                        0,
                        valueTypeStartIndex
                    ) + "<ValueType>System.Guid[]" + option.value!!.substring(
                        valueTypeEndIndex1
                    )
                } else {
                    return
                }
            } else {
                return
            }
        }

        Log.d(
            "Migration12",
            "patchXmlList ${option.name} $keyName in ${Date().time - startTime}ms"
        )
    }

    /**
     * Replaces an option holding one integer id with that row's SyncId from table. A missing or
     * blank option returns before any write. An id without an IdReference row makes getSyncId
     * return null, so setOption deletes the option.
     */
    private fun mapId(
        database: SupportSQLiteDatabase,
        option: String,
        table: String,
    ) {
        setOption(
            database,
            option,
            getSyncId(
                database,
                table,
                getOption(database, option) ?: return
            )
        )
    }

    private fun getOption(database: SupportSQLiteDatabase, option: String): String? {
        // The pattern '%' || ? matches any Name that ends with the given text, so a prefixed name
        // also matches; only the first row the cursor returns is read.
        return database.query("SELECT Value FROM Option WHERE Name LIKE '%' || ?", arrayOf(option))
            .use { cursor ->
                if (cursor.moveToNext())
                    cursor.getString(0)
                        .let {
                            // A blank or NULL value is reported as null, the same as a missing
                            // option.
                            if (it == null || it.isBlank())
                                null
                            else
                                it
                        }
                else
                    null
            }
    }

    private fun getSyncId(database: SupportSQLiteDatabase, table: String, id: String): String? {
        // The id is bound as text, and SQLite applies the INTEGER column's numeric affinity to the
        // comparison, so "7" matches Id 7. The function returns null when no row exists.
        return database.query(
            "SELECT SyncId FROM IdReference WHERE TableName=? AND Id=?",
            arrayOf(table, id)
        ).use { cursor ->
            if (cursor.moveToNext())
                getUUID(cursor, 0)?.asString()
            else
                null
        }
    }

    /**
     * An empty or blank value deletes every option whose name ends with the given text; otherwise
     * all such options get the value. updateOptions relies on this to drop options whose ids no
     * longer map.
     */
    private fun setOption(database: SupportSQLiteDatabase, option: String, value: String?) {
        if (value == null || value.isBlank())
            database.execSQL(
                "DELETE FROM Option WHERE Name LIKE '%' || ?",
                arrayOf(option)
            )
        else
            database.execSQL(
                "UPDATE Option SET Value=? WHERE Name LIKE '%'|| ?",
                arrayOf(value, option)
            )
    }

    /**
     * Describes one integer reference column in a child table and the parent table and key column
     * it points at. With setNullValues, rows whose reference finds no parent get a generated GUID
     * instead of NULL.
     */
    data class ForeignKeyData(
        val secondaryColumn: String,
        val primaryTableName: String,
        val primaryColumn: String,
        val setNullValues: Boolean = false,
    )

    /**
     * Makes the SyncId values of tableName upper case and unique and replaces the emptyGuid value,
     * so the SyncIds that child tables copy as references are distinct. foreignKeyMigration runs
     * the same three steps on each child table.
     */
    private fun normalizeSyncIds(database: SupportSQLiteDatabase, tableName: String) {
        /**
         * Upper-casing first makes values that differ only by case count as duplicates in the next
         * statement.
         */
        database.execSQL(
            "UPDATE `${tableName}` SET SyncId=UPPER(SyncId) WHERE SyncId!=UPPER(SyncId)"
        )
        /**
         * Every row that shares a SyncId with another row gets a new one, the first included.
         * Example: rows A, A, B become X, Y, B. The new value is 32 upper-case hex digits from
         * randomblob(16), laid out 8-4-4-4-12, with "4" starting the third group and one of 8, 9,
         * A or B starting the fourth. The ROWID reference ties the subquery to the outer row, so
         * SQLite evaluates it once per row.
         */
        database.execSQL(
            "UPDATE `${tableName}` SET SyncId=(select substr(u,1,8)||'-'||substr(u,9,4)||'-4'||substr(u,13,3)|| '-'||v||substr(u,17,3)||'-'||substr(u,21,12) from (select upper(hex(randomblob(16))) as u, substr('89AB',abs(random()) % 4 + 1, 1) as v, ROWID)) WHERE SyncId IN (SELECT SyncId FROM `${tableName}` GROUP BY SyncId HAVING COUNT(*)>1)"
        )
        /**
         * A single remaining row holding the emptyGuid text also gets a generated value; several
         * such rows were already replaced as duplicates.
         */
        database.execSQL(
            "UPDATE `${tableName}` " +
                    "SET SyncId=(select substr(u,1,8)||'-'||substr(u,9,4)||'-4'||substr(u,13,3)|| '-'||v||substr(u,17,3)||'-'||substr(u,21,12) from (select upper(hex(randomblob(16))) as u, substr('89AB',abs(random()) % 4 + 1, 1) as v, ROWID)) " +
                    "WHERE SyncId='${emptyGuid().asString()}'"
        )
    }

    /**
     * Converts the listed integer reference columns of one child table into TEXT columns holding
     * the parent rows' SyncIds. It adds a <column>_ForeignId column per key and fills it from the
     * parent. It then rebuilds the table from its edited CREATE statement and copies each
     * _ForeignId value into the column of the original name. Parent key columns must still hold
     * their integer ids when this runs.
     */
    private fun foreignKeyMigration(
        database: SupportSQLiteDatabase,
        secondaryTableName: String,
        vararg keys: ForeignKeyData,
    ) {
        val startTime = Date().time
        // Same SyncId clean-up as normalizeSyncIds, here for the child table itself.
        database.execSQL(
            "UPDATE `${secondaryTableName}` SET SyncId=UPPER(SyncId) WHERE SyncId!=UPPER(SyncId)"
        )
        database.execSQL(
            "UPDATE `${secondaryTableName}` SET SyncId=(select substr(u,1,8)||'-'||substr(u,9,4)||'-4'||substr(u,13,3)|| '-'||v||substr(u,17,3)||'-'||substr(u,21,12) from (select upper(hex(randomblob(16))) as u, substr('89ab',abs(random()) % 4 + 1, 1) as v, ROWID)) WHERE SyncId IN (SELECT SyncId FROM `${secondaryTableName}` GROUP BY SyncId HAVING COUNT(*)>1)"
        )
        database.execSQL(
            "UPDATE `${secondaryTableName}` " +
                    "SET SyncId=(select substr(u,1,8)||'-'||substr(u,9,4)||'-4'||substr(u,13,3)|| '-'||v||substr(u,17,3)||'-'||substr(u,21,12) from (select upper(hex(randomblob(16))) as u, substr('89ab',abs(random()) % 4 + 1, 1) as v, ROWID)) " +
                    "WHERE SyncId='${emptyGuid().asString()}'"
        )
        Log.d(
            "Migration12",
            "foreignKeyMigration $secondaryTableName SYNCID in ${Date().time - startTime}ms"
        )
        // The getSqlInfo entries are filtered to indexes, whose name and tableName are checked
        // below.
        val infos = getSqlInfo(database).filter { it.type == "index" }
        // If no index named Parent_Column exists on the parent table, any index of that name,
        // which can only sit on another table, is dropped. The index is then created on the
        // parent's key column, which gives the lookup subqueries below an index. Example:
        // Currency_CurrencyID on Currency(CurrencyID).
        keys.forEach { item ->
            if (!infos.any { it.name == "${item.primaryTableName}_${item.primaryColumn}" && it.tableName == item.primaryTableName })
                database.execSQL(
                    "DROP INDEX IF EXISTS `${item.primaryTableName}_${item.primaryColumn}`"
                )
            database.execSQL(
                "CREATE INDEX IF NOT EXISTS `${item.primaryTableName}_${item.primaryColumn}` " +
                        "ON `${item.primaryTableName}` (${item.primaryColumn})"
            )
        }
        Log.d(
            "Migration12",
            "foreignKeyMigration $secondaryTableName BEFORE UPDATE in ${Date().time - startTime}ms"
        )
        // Adds one TEXT column per key, for example CurrencyCurrencyID_ForeignId.
        keys.forEach { item ->
            database.execSQL(
                "ALTER TABLE `${secondaryTableName}` ADD COLUMN `${item.secondaryColumn}_ForeignId` TEXT"
            )
        }
        // A single UPDATE fills all the new columns. Each gets the SyncId of the parent row whose
        // key equals the old value, or NULL when there is no such row or the old value is NULL.
        // SQLite column names are case-insensitive, so SyncID reads SyncId.
        database.execSQL(
            "UPDATE `${secondaryTableName}` " +
                    "SET ${keys.joinToString(", ") { item -> "${item.secondaryColumn}_ForeignId=(SELECT SyncID FROM `${item.primaryTableName}` AS SOURCE WHERE SOURCE.${item.primaryColumn}=`${secondaryTableName}`.${item.secondaryColumn})" }}"
        )
        Log.d(
            "Migration12",
            "foreignKeyMigration $secondaryTableName UPDATE in ${Date().time - startTime}ms"
        )
        // For flagged keys, ITEMS pairs each distinct old value whose lookup failed with a
        // generated GUID, and rows holding that value receive it. Rows whose old value is NULL
        // match neither the IN test nor the equality, so the next statement gives them the fixed
        // GUID literal.
        keys.filter { it.setNullValues }
            .forEach { item ->
                database.execSQL(
                    """
                    WITH ITEMS(id, uuid) AS (SELECT `${item.secondaryColumn}` as id, (select substr(u,1,8)||'-'||substr(u,9,4)||'-4'||substr(u,13,3)|| '-'||v||substr(u,17,3)||'-'||substr(u,21,12) from (select upper(hex(randomblob(16))) as u, substr('89ab',abs(random()) % 4 + 1, 1) as v, ROWID)) as uuid FROM `$secondaryTableName` WHERE ${item.secondaryColumn}_ForeignId IS NULL GROUP BY id)
                    UPDATE `$secondaryTableName` SET ${item.secondaryColumn}_ForeignId=(SELECT uuid FROM ITEMS WHERE ITEMS.id=`${item.secondaryColumn}` LIMIT 1)
                    WHERE `${item.secondaryColumn}` IN (SELECT id FROM ITEMS)"""
                )
                database.execSQL(
                    "UPDATE `$secondaryTableName` SET ${item.secondaryColumn}_ForeignId='00000000-0000-0000-0000-000000000000' WHERE ${item.secondaryColumn}_ForeignId IS NULL"
                )
            }
        // The CREATE text is read before the rename, so it still names the original table and is
        // later used to recreate it.
        val sql = getCreateSql(database, secondaryTableName)
        // Each key column's INTEGER type becomes TEXT and whatever follows is kept; for example,
        // "`CurrencyCurrencyID` INTEGER NOT NULL" becomes "`CurrencyCurrencyID` TEXT NOT NULL",
        // and the double-quoted spelling is rewritten with backticks. Definitions of the added
        // _ForeignId columns are removed where a comma follows them. These are exact text matches,
        // so other spellings are left as they are.
        val sql2 = keys.fold("${sql}") { acc, key ->
            acc.replace("`${key.secondaryColumn}` INTEGER", "`${key.secondaryColumn}` TEXT")
                .replace("\"${key.secondaryColumn}\" INTEGER", "`${key.secondaryColumn}` TEXT")
                .replace("`${key.secondaryColumn}_ForeignId` TEXT,", "")
        }.let {
            // The loop repeats until no double space is left, since one pass turns four spaces
            // into two.
            var value = it
            while (value.contains("  ")) {
                value = value.replace("  ", " ")
            }
            return@let value
        }

        // The column list is read after the ALTERs, so it includes the _ForeignId columns, while
        // the old reference columns are left out of the copy. Stripping "_ForeignId" maps each new
        // column to the target name in the same position. Example: AccountID, Name,
        // CurrencyCurrencyID, SyncId, CurrencyCurrencyID_ForeignId gives source AccountID, Name,
        // SyncId, CurrencyCurrencyID_ForeignId and target AccountID, Name, SyncId,
        // CurrencyCurrencyID.
        val foreignColumnNames = keys.map { key -> key.secondaryColumn }
        val columns = tableColumns(database, secondaryTableName)
        val cols2 = columns
            .filter { !foreignColumnNames.contains(it.name) }
            .map { it.name }

        val cols3 = cols2.map { it.replace("_ForeignId", "") }

        val colNames = cols3.joinToString(",") { "`${it}`" }
        val newValues = cols2.joinToString(",") { "`${it}`" }

        // Any existing _tmp table is dropped first so that the rename cannot collide with it.
        database.execSQL("DROP TABLE IF EXISTS `${secondaryTableName}_tmp`")
        database.execSQL("ALTER TABLE `${secondaryTableName}` RENAME TO `${secondaryTableName}_tmp`")

        // Recreates the table under its original name, with the reference columns typed TEXT.
        database.execSQL(sql2)
        // These are the keys whose old column was NOT NULL. Rows with no SyncId for such a key are
        // not copied, so they are dropped from the rebuilt table; nullable keys copy NULL.
        val notNullForeignColumnNames = keys
            .filter { key -> columns.any { it.name == key.secondaryColumn && it.notNull } }
            .map { key -> key.secondaryColumn }
            .map { "${it}_ForeignId" }

        database.execSQL(
            "INSERT INTO `${secondaryTableName}` (${colNames}) SELECT ${newValues} FROM `${secondaryTableName}_tmp` "
                    + (if (notNullForeignColumnNames.isNotEmpty()) {
                "WHERE ${notNullForeignColumnNames.joinToString(" AND ") { "($it IS NOT NULL)" }}"
            } else "")
        )

        // Removing the renamed copy leaves only the rebuilt table.
        database.execSQL("DROP TABLE IF EXISTS `${secondaryTableName}_tmp`")
        Log.d(
            "Migration12",
            "foreignKeyMigration $secondaryTableName in ${Date().time - startTime}ms"
        )
    }

    /**
     * Makes the SyncId value the table's primary key under the id column's name. The old integer
     * id survives only in IdReference, which is written first because the rebuild discards it.
     */
    private fun primaryKeyMigration(
        database: SupportSQLiteDatabase,
        tableName: String,
        idColumn: String,
    ) {
        val startTime = Date().time
        // Example: an Account row with AccountID 3 and SyncId G adds ('Account', 3, G).
        database.execSQL(
            "INSERT INTO `IdReference` (TableName, Id, SyncId) SELECT '$tableName', `$idColumn`, SyncId FROM `$tableName`"
        )
        val sql = getCreateSql(database, tableName)

        // The id column becomes TEXT NOT NULL, a PRIMARY KEY on SyncId moves to the id column, and
        // the SyncId definition with the shown default is removed in either comma spacing. All of
        // these are exact text matches on the stored statement.
        val sql2 = sql
            .replace("`$idColumn` INTEGER NOT NULL", "`$idColumn` TEXT NOT NULL")
            .replace("\"$idColumn\" INTEGER NOT NULL", "`$idColumn` TEXT NOT NULL")
            .replace("PRIMARY KEY(\"SyncId\")", "PRIMARY KEY(`$idColumn`)")
            .replace("PRIMARY KEY(`SyncId`)", "PRIMARY KEY(`$idColumn`)")
            .replace(", `SyncId` TEXT NOT NULL DEFAULT '00000000-0000-0000-0000-000000000000'", "")
            .replace(",`SyncId` TEXT NOT NULL DEFAULT '00000000-0000-0000-0000-000000000000'", "")

        // The old id column is not copied; SyncId is copied into the id column's place. Example:
        // columns Name and SyncId give INSERT INTO Account (`Name`,`AccountID`) SELECT
        // `Name`,`SyncId`.
        val columns =
            tableColumns(database, tableName).filter { it.name != idColumn }.map { it.name }

        val colNames = columns
            .map { if (it == "SyncId") idColumn else it }
            .joinToString(",") { "`$it`" }

        val newValues = columns
            .joinToString(",") { "`$it`" }

        database.execSQL(
            "DROP TABLE IF EXISTS `${tableName}_tmp`"
        )
        database.execSQL(
            "ALTER TABLE `$tableName` RENAME TO `${tableName}_tmp`"
        )

        // The edited statement recreates the table under its original name, since the text was
        // read before the rename.
        database.execSQL(sql2)
        database.execSQL(
            "INSERT INTO `$tableName` (${colNames}) SELECT $newValues FROM `${tableName}_tmp`"
        )
        database.execSQL("DROP TABLE IF EXISTS `${tableName}_tmp`")
        Log.d(
            "Migration12",
            "primaryKeyMigration $tableName in ${Date().time - startTime}ms"
        )
    }
}
