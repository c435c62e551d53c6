/*
 * Turns a transaction into an Android launcher shortcut whose intent carries the transaction's
 * fields as extras, and rebuilds a transaction from those extras. setData writes the extras and
 * sets a flag marking the references as UUIDs. bundleToTransaction reads them back: it uses the
 * UUIDs when that flag is set and otherwise maps integer ids to UUIDs through idReferenceDao.
 * migrateUUID rewrites integer reference extras in an existing intent as UUID extras in place. The
 * remaining functions read or write single extras, including the title extras, which
 * transactionToShortcut never writes.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import android.os.Bundle
import java.math.BigDecimal
import java.util.UUID
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Transaction

internal object ShortcutsHelper {
    const val ID = "shortcut_ID"
    private const val USE_UUID = "use_uuid"
    
    private const val TAGS = "extra_tags"
    private const val MEMO = "extra_memo"
    private const val CATEGORY = "extra_category"
    private const val RECEIVER = "extra_receiver"
    private const val PROJECT = "extra_project"
    private const val AMOUNT = "extra_amount"
    private const val ACCOUNT = "extra_account"
    private const val CONFIRM = "extra_confirm"
    
    private const val HAS_INFO = "shortcut_info"
    private const val SHORT_TITLE = "short_title"
    private const val LONG_TITLE = "long_title"

    /**
     * The id serves as both the ShortcutInfo id and an intent extra, so getId can read it back
     * from the launched intent's extras.
     */
    fun transactionToShortcut(context: Context, id: String, shortText: String, longText: String, transaction: Transaction, tags: List<String>?): ShortcutInfo {
        val intent = Intent(Intent.ACTION_VIEW)
            .setPackage("ru.sylevex.moneywallet")
            .setClass(context, TransactionActivity::class.java)

        setData(intent, transaction, tags)
        intent.putExtra(ID, id)

        return ShortcutInfo.Builder(context, id)
            .setShortLabel(shortText)
            .setLongLabel(longText)
            .setIcon(Icon.createWithResource(context, R.drawable.ic_add_shortcut_24dp))
            .setIntent(intent)
            .build()
    }

    fun setData(intent: Intent, transaction: Transaction, tags: List<String>?) {
        // HAS_INFO is what hasData checks, and USE_UUID tells bundleToTransaction that the
        // references below are UUIDs rather than integer ids.
        intent.putExtra(HAS_INFO, true)
        intent.putExtra(USE_UUID, true)

        intent.putExtra(CONFIRM, transaction.isConfirmed)

        // A null optional reference is left out entirely, so containsKey is false when reading and
        // the field stays unset.
        if (transaction.categoryId != null)
            intent.putUUID(CATEGORY, transaction.categoryId!!)

        if (transaction.receiverId != null)
            intent.putUUID(RECEIVER, transaction.receiverId!!)

        if (transaction.projectId != null)
            intent.putUUID(PROJECT, transaction.projectId!!)

        intent
            .putExtra(MEMO, transaction.memo)
            .putExtra(AMOUNT, transaction.amount.toDouble())
            .putUUID(ACCOUNT, transaction.accountId)
            .putExtra(TAGS, tags?.toTypedArray())
    }

    /**
     * If the USE_UUID flag is missing, each reference is read as an Int and looked up by table
     * name in idReferenceDao. An unresolved account becomes emptyGuid(), and a missing amount
     * becomes 0.
     */
    fun bundleToTransaction(bundle: Bundle, database: MoneyWalletDatabase) : Transaction {
        val transaction = Transaction()

        val useUUID = useUUID(bundle)

        transaction.isConfirmed = bundle.getBoolean(CONFIRM, false)

        if (bundle.containsKey(CATEGORY))
            transaction.categoryId =
                if (useUUID) bundle.getUUID(CATEGORY)
                else database.idReferenceDao["Category", bundle.getInt(CATEGORY)]

        if (bundle.containsKey(RECEIVER))
            transaction.receiverId =
                if (useUUID) bundle.getUUID(RECEIVER)
                else database.idReferenceDao["Receiver", bundle.getInt(RECEIVER)]

        if (bundle.containsKey(PROJECT))
            transaction.projectId =
                if (useUUID) bundle.getUUID(PROJECT)
                else database.idReferenceDao["Project", bundle.getInt(PROJECT)]

        transaction.memo = bundle.getString(MEMO)
        transaction.amount = BigDecimal.valueOf(bundle.getDouble(AMOUNT))
        transaction.accountId =
            if (useUUID) bundle.getUUID(ACCOUNT)
            else database.idReferenceDao["Account", bundle.getInt(ACCOUNT)] ?: emptyGuid()

        return transaction
    }
    
    fun migrateUUID(intent: Intent, database: MoneyWalletDatabase) {
        if (intent.hasExtra(ACCOUNT))
        {
            var intExtra = -1
            try {
                // If the account extra is not an Int, the function returns here, so the receiver,
                // category and project extras are not converted either.
                intExtra = intent.extras?.get(ACCOUNT) as? Int ?: return
            } catch (e: ClassCastException){
                // we already have UUIDs
                return
            }
            // A negative account id also ends the migration before the other references are
            // checked.
            if (intExtra < 0) return
            // The integer extra is removed before the lookup, so when the dao finds no UUID the
            // key disappears and later readers treat the reference as absent.
            intent.removeExtra(ACCOUNT)
            database.idReferenceDao["Account", intExtra]?.let {
                intent.putUUID(ACCOUNT, it)
            }
        }
        // The is Int check leaves extras that already hold UUIDs untouched.
        if (intent.extras?.get(RECEIVER) is Int) {
            val intExtra = intent.getIntExtra(RECEIVER, 0)
            intent.removeExtra(RECEIVER)
            database.idReferenceDao["Receiver", intExtra]?.let {
                intent.putUUID(RECEIVER, it)
            }
        }

        if (intent.extras?.get(CATEGORY) is Int) {
            val intExtra = intent.getIntExtra(CATEGORY, 0)
            intent.removeExtra(CATEGORY)
            database.idReferenceDao["Category", intExtra]?.let {
                intent.putUUID(CATEGORY, it)
            }
        }

        if (intent.extras?.get(PROJECT) is Int) {
            val intExtra = intent.getIntExtra(PROJECT, 0)
            intent.removeExtra(PROJECT)
            database.idReferenceDao["Project", intExtra]?.let {
                intent.putUUID(PROJECT, it)
            }
        }
    }

    /**
     * An absent tag array gives an empty list here, while getTags returns null for the same
     * bundle.
     */
    fun bundleToTags(bundle: Bundle) : List<String> =
        bundle.getStringArray(TAGS)?.toList() ?: emptyList()


    private fun useUUID(bundle: Bundle): Boolean =
        bundle.getBoolean(USE_UUID, false)

    /**
     * A null bundle, or one without the HAS_INFO flag, yields false.
     */
    fun hasData(bundle: Bundle?) = (bundle != null) && bundle.getBoolean(HAS_INFO, false)

    /**
     * The string getters return "" when the key is absent.
     */
    fun getId(bundle: Bundle): String =
        bundle.getString(ID, "")

    fun setId(bundle: Bundle, id: String) =
        bundle.putString(ID, id)

    fun setId(intent: Intent, id: String): Intent =
        intent.putExtra(ID, id)

    fun getShortTitle(bundle: Bundle): String =
        bundle.getString(SHORT_TITLE, "")

    fun setShortTitle(intent: Intent, title: String): Intent =
        intent.putExtra(SHORT_TITLE, title)

    fun getLongTitle(bundle: Bundle): String =
        bundle.getString(LONG_TITLE, "")

    fun setLongTitle(intent: Intent, title: String): Intent =
        intent.putExtra(LONG_TITLE, title)

    /**
     * These getters assume UUID-form extras, unlike bundleToTransaction, which also accepts
     * integer ids.
     */
    fun getCategoryId(bundle: Bundle): UUID? =
        if (bundle.containsKey(CATEGORY)) bundle.getUUID(CATEGORY) else null

    fun getReceiverId(bundle: Bundle): UUID? =
        if (bundle.containsKey(RECEIVER)) bundle.getUUID(RECEIVER) else null

    fun getProjectId(bundle: Bundle): UUID? =
        if (bundle.containsKey(PROJECT)) bundle.getUUID(PROJECT) else null

    fun getAccountId(bundle: Bundle): UUID =
        bundle.getUUID(ACCOUNT)

    fun getConfirmed(bundle: Bundle): Boolean =
        bundle.getBoolean(CONFIRM, false)

    fun getMemo(bundle: Bundle): String? =
        bundle.getString(MEMO, null)

    /**
     * An absent amount defaults to 0.0, giving BigDecimal 0.0.
     */
    fun getAmount(bundle: Bundle): BigDecimal =
        BigDecimal.valueOf(bundle.getDouble(AMOUNT, 0.0))

    fun getTags(bundle: Bundle): List<String>? =
        bundle.getStringArray(TAGS)?.toList()
}
