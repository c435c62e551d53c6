/*
 * Seeds an empty database with default currencies and exchange rates, a two-level category tree
 * and three accounts, using raw SQL through SupportSQLiteDatabase. populate runs three seeders in
 * a fixed order. Each seeder first counts the rows in its table and inserts only when that count
 * is zero, so a table that already has rows is left as it is. Currencies are seeded first because
 * every account is bound to the main currency ID. getMainCurrency looks that ID up, or creates a
 * USD main currency when no row has IsMain=1. Category and account names come from the Context's
 * string resources, while currency names are literals chosen by the device locale's country.
 */
package ru.sylevex.moneywallet.dao

import android.content.Context
import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isEmpty
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.AccountTypeTypeConverter
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.UUIDTypeConverter

/**
 * Holds no fields, so every call works only on the database and Context it is given, and one
 * instance can be reused.
 */
class DatabasePopulator {

    /**
     * The order matters: accounts need a main currency, which populateCurrencies guarantees.
     * Categories are independent of the other two tables.
     */
    fun populate(context: Context, db: SupportSQLiteDatabase){
        populateCurrencies(db)
        populateCategories(context, db)
        populateAccounts(context, db)
    }

    /**
     * The !! throws if the converter returns null for a fresh random UUID, so callers never bind a
     * null key.
     */
    private fun newUUID(): String {
        return UUIDTypeConverter.fromUUID(UUID.randomUUID())!!
    }

    private fun populateCurrencies(db: SupportSQLiteDatabase) {
        // use closes the cursor whatever happens. needToFill is true only when the count row is
        // read and is zero or less; if no row comes back, nothing is inserted.
        val needToFill = db.query("SELECT COUNT(*) FROM Currency").use{cursor ->
            cursor.moveToNext() && cursor.getInt(0) <= 0
        }
        if (needToFill) {
            // The country code is lowercased so that, for example, "UA" matches the "ua" branch.
            // Any country not listed below falls through to the else branch.
            val locoCountry: String = Locale.getDefault().country.lowercase(Locale.getDefault())
            // Each branch inserts exactly one currency with IsMain true, the local one, and gives
            // it rate 1.0. All other currencies in the branch are inserted with IsMain false and
            // get their own rate.
            when (locoCountry) {
                "by" -> {
                    // This branch and the kg, kz and uz branches also add RUB as a non-main
                    // currency, so they insert five currencies instead of four.
                    val byr = insertCurrency(db, "Беларускі рубе\u0301ль", "Br", "BYR", false, true)
                    val rub = insertCurrency(db, "Российский рубль", "₽", "RUB", false, false)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    // One Date is built per branch and shared by every rate row that branch
                    // inserts, so all seeded rates carry the same date.
                    val date = GregorianCalendar(2020, 9, 30).time
                    // The rate is tied to the ID returned by insertCurrency. If that lookup failed
                    // and returned emptyGuid, the rate would point at no currency.
                    insertCurrencyRate(db, date, 1.0, byr)
                    insertCurrencyRate(db, date, 0.03304, rub)
                    insertCurrencyRate(db, date, 2.622, usd)
                    insertCurrencyRate(db, date, 3.067, eur)
                    insertCurrencyRate(db, date, 3.404, gbp)
                }
                "br" -> {
                    val brl = insertCurrency(db, "Brazilian real", "R$", "BRL", true, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, brl)
                    insertCurrencyRate(db, date, 5.771, usd)
                    insertCurrencyRate(db, date, 6.751, eur)
                    insertCurrencyRate(db, date, 7.493, gbp)
                }
                "bg" -> {
                    val bgn = insertCurrency(db, "Bulgarian lev", "лв", "BGN", false, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, bgn)
                    insertCurrencyRate(db, date, 1.672, usd)
                    insertCurrencyRate(db, date, 1.956, eur)
                    insertCurrencyRate(db, date, 2.171, gbp)
                }
                "ca" -> {
                    val cad = insertCurrency(db, "Canadian dollar", "$", "CAD", true, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, cad)
                    insertCurrencyRate(db, date, 1.332, usd)
                    insertCurrencyRate(db, date, 1.558, eur)
                    insertCurrencyRate(db, date, 1.729, gbp)
                }
                "cz" -> {
                    val czk = insertCurrency(db, "Koruna Česká", "Kč", "CZK", false, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, czk)
                    insertCurrencyRate(db, date, 23.3, usd)
                    insertCurrencyRate(db, date, 27.25, eur)
                    insertCurrencyRate(db, date, 30.25, gbp)
                }
                "gb" -> {
                    // Here GBP is the main currency, so only USD and EUR follow as extra
                    // currencies, and only three rate rows are written.
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, gbp)
                    insertCurrencyRate(db, date, 0.7702, usd)
                    insertCurrencyRate(db, date, 0.901, eur)
                }
                "in" -> {
                    val inr = insertCurrency(db, "Indian rupee", "₹", "INR", true, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, inr)
                    insertCurrencyRate(db, date, 78.65, usd)
                    insertCurrencyRate(db, date, 92.0, eur)
                    insertCurrencyRate(db, date, 102.1, gbp)
                }
                "kg" -> {
                    // GBP is inserted before EUR here. Rates are linked by the returned ID rather
                    // than by insertion order, so each rate still goes to the right currency.
                    val kgs = insertCurrency(db, "Киргизский сом", "сом", "KGS", false, true)
                    val rub = insertCurrency(db, "Российский рубль", "₽", "RUB", false, false)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, kgs)
                    insertCurrencyRate(db, date, 1.033, rub)
                    insertCurrencyRate(db, date, 81.92, usd)
                    insertCurrencyRate(db, date, 95.83, eur)
                    insertCurrencyRate(db, date, 106.4, gbp)
                }
                "kz" -> {
                    val kzt = insertCurrency(db, "Казахстанский тенге", "₸", "KZT", false, true)
                    val rub = insertCurrency(db, "Российский рубль", "₽", "RUB", false, false)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, kzt)
                    insertCurrencyRate(db, date, 5.507, rub)
                    insertCurrencyRate(db, date, 436.9, usd)
                    insertCurrencyRate(db, date, 511.1, eur)
                    insertCurrencyRate(db, date, 567.3, gbp)
                }
                "md" -> {
                    val mdl = insertCurrency(db, "Leu moldovenesc", "L", "MDL", false, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, mdl)
                    insertCurrencyRate(db, date, 17.1, usd)
                    insertCurrencyRate(db, date, 20.0, eur)
                    insertCurrencyRate(db, date, 22.2, gbp)
                }
                "pl" -> {
                    val pln = insertCurrency(db, "Polish złoty", "zł", "PLN", false, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, pln)
                    insertCurrencyRate(db, date, 3.956, usd)
                    insertCurrencyRate(db, date, 4.628, eur)
                    insertCurrencyRate(db, date, 5.137, gbp)
                }
                "ro" -> {
                    val ron = insertCurrency(db, "Romanian leu", "lei", "RON", false, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, ron)
                    insertCurrencyRate(db, date, 4.369, usd)
                    insertCurrencyRate(db, date, 5.111, eur)
                    insertCurrencyRate(db, date, 5.673, gbp)
                }
                "ru" -> {
                    val rub = insertCurrency(db, "Российский рубль", "₽", "RUB", false, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, rub)
                    insertCurrencyRate(db, date, 79.33, usd)
                    insertCurrencyRate(db, date, 92.8, eur)
                    insertCurrencyRate(db, date, 103.0, gbp)
                }
                "th" -> {
                    val thb = insertCurrency(db, "บาท", "฿", "THB", true, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, thb)
                    insertCurrencyRate(db, date, 31.19, usd)
                    insertCurrencyRate(db, date, 36.48, eur)
                    insertCurrencyRate(db, date, 40.49, gbp)
                }
                "tr" -> {
                    // The variable is named tryId because try is a Kotlin keyword and cannot be
                    // used as a name.
                    val tryId = insertCurrency(db, "Türk lirası", "₺", "TRY", true, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, tryId)
                    insertCurrencyRate(db, date, 8.367, usd)
                    insertCurrencyRate(db, date, 9.787, eur)
                    insertCurrencyRate(db, date, 10.86, gbp)
                }
                "ua" -> {
                    val uah = insertCurrency(db, "Українська гривня", "₴", "UAH", false, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, uah)
                    insertCurrencyRate(db, date, 29.13, usd)
                    insertCurrencyRate(db, date, 34.07, eur)
                    insertCurrencyRate(db, date, 37.82, gbp)
                }
                "us" -> {
                    // US locales make USD main, which is the same currency getMainCurrency would
                    // otherwise create as its fallback.
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, true)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, usd)
                    insertCurrencyRate(db, date, 1.17, eur)
                    insertCurrencyRate(db, date, 1.298, gbp)
                }
                "uz" -> {
                    val uzs = insertCurrency(db, "Узбекский сум", "сўм", "UZS", false, true)
                    val rub = insertCurrency(db, "Российский рубль", "₽", "RUB", false, false)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, uzs)
                    insertCurrencyRate(db, date, 130.4, rub)
                    insertCurrencyRate(db, date, 10350.0, usd)
                    insertCurrencyRate(db, date, 12110.0, eur)
                    insertCurrencyRate(db, date, 13440.0, gbp)
                }
                "za" -> {
                    val zar = insertCurrency(db, "South African Rand", "R", "ZAR", true, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, zar)
                    insertCurrencyRate(db, date, 16.26, usd)
                    insertCurrencyRate(db, date, 19.02, eur)
                    insertCurrencyRate(db, date, 21.11, gbp)
                }
                else -> {
                    // For any other country, EUR becomes the main currency, with USD and GBP as
                    // extras.
                    val eur = insertCurrency(db, "Euro", "€", "EUR", true, true)
                    val usd = insertCurrency(db, "US Dollar", "$", "USD", true, false)
                    val gbp = insertCurrency(db, "Pound sterling", "£", "GBP", true, false)
                    val date = GregorianCalendar(2020, 9, 30).time
                    insertCurrencyRate(db, date, 1.0, eur)
                    insertCurrencyRate(db, date, 0.8548, usd)
                    insertCurrencyRate(db, date, 1.11, gbp)
                }
            }
        }
        // The returned ID is ignored. The call matters when Currency already had rows but none had
        // IsMain=1: in that case it adds a USD main currency with a rate dated now.
        getMainCurrency(db)
    }


    private fun populateCategories(context: Context, db: SupportSQLiteDatabase) {
        // The query result is kept in a nullable variable and closed explicitly at the end,
        // instead of through use.
        val cursor: Cursor? = db.query("SELECT COUNT(*) FROM Category")

        if (cursor != null) {
            // Seeding happens only when the table is empty. Each parent is inserted first so that
            // its returned ID can be stored as the ParentCategoryCategoryID of its children.
            if (cursor.moveToNext() && cursor.getInt(0) <= 0) {
                val parentCat1 = context.getString(R.string.db_category1_salary)
                // true marks the salary tree as income; the three trees that follow pass false.
                val categoryID1 = insertCategory(db, parentCat1, true)

                var localeCat = context.getString(R.string.db_category1_sub1_basic)
                // The parent's Name is passed as the parent full name. This is valid only because
                // top-level categories store FullName equal to Name.
                insertCategory(db, localeCat, parentCat1, true, categoryID1)

                localeCat = context.getString(R.string.db_category1_sub2_bonus)
                insertCategory(db, localeCat, parentCat1, true, categoryID1)

                localeCat = context.getString(R.string.db_category1_sub3_overtime)
                insertCategory(db, localeCat, parentCat1, true, categoryID1)

                val parentCat2 = context.getString(R.string.db_category2_automobile)
                val categoryID2 = insertCategory(db, parentCat2, false)

                localeCat = context.getString(R.string.db_category2_sub1_gasoline)
                insertCategory(db, localeCat, parentCat2, false, categoryID2)

                localeCat = context.getString(R.string.db_category2_sub2_repair)
                insertCategory(db, localeCat, parentCat2, false, categoryID2)

                localeCat = context.getString(R.string.db_category2_sub3_service)
                insertCategory(db, localeCat, parentCat2, false, categoryID2)

                val parentCat3 = context.getString(R.string.db_category3_food)
                val categoryID3 = insertCategory(db, parentCat3, false)

                localeCat = context.getString(R.string.db_category3_sub1_products)
                insertCategory(db, localeCat, parentCat3, false, categoryID3)

                localeCat = context.getString(R.string.db_category3_sub2_lunch)
                insertCategory(db, localeCat, parentCat3, false, categoryID3)

                localeCat = context.getString(R.string.db_category3_sub3_restaurant)
                insertCategory(db, localeCat, parentCat3, false, categoryID3)

                val parentCat4 = context.getString(R.string.db_category4_bills)
                val categoryID4 = insertCategory(db, parentCat4, false)

                localeCat = context.getString(R.string.db_category4_sub1_internet)
                insertCategory(db, localeCat, parentCat4, false, categoryID4)

                localeCat = context.getString(R.string.db_category4_sub2_phone)
                insertCategory(db, localeCat, parentCat4, false, categoryID4)

                localeCat = context.getString(R.string.db_category4_sub3_electricity)
                insertCategory(db, localeCat, parentCat4, false, categoryID4)

                localeCat = context.getString(R.string.db_category4_sub4_rent)
                insertCategory(db, localeCat, parentCat4, false, categoryID4)
            }
        }

        // Closed after the optional inserts, whether or not seeding ran.
        cursor?.close()
    }


    private fun populateAccounts(context: Context, db: SupportSQLiteDatabase) {
        val cursor: Cursor? = db.query("SELECT COUNT(*) FROM Account")

        if (cursor != null) {
            if (cursor.moveToNext() && cursor.getInt(0) <= 0) {
                // This either finds the main currency seeded above or creates a USD one, so the
                // three accounts always get a currency ID.
                val mainCurrencyID = getMainCurrency(db)

                var localeAcc = context.getString(R.string.db_account_cash)
                // All three accounts share the same currency and differ only in name and
                // AccountType.
                insertAccount(db, localeAcc, AccountType.Cash, mainCurrencyID)

                localeAcc = context.getString(R.string.db_account_creditcard)
                insertAccount(db, localeAcc, AccountType.CreditCard, mainCurrencyID)

                localeAcc = context.getString(R.string.db_account_bankaccount)
                insertAccount(db, localeAcc, AccountType.BankAccount, mainCurrencyID)
            }
        }

        cursor?.close()
    }

    /**
     * Creates a top-level category with no parent column, and both Name and FullName set to the
     * given name. It returns the generated UUID so callers can attach children to it.
     */
    private fun insertCategory (db: SupportSQLiteDatabase, Name: String, Income: Boolean) : UUID {
        var result: UUID
        val CategoryID = UUID.randomUUID()
        db.execSQL("INSERT INTO Category (CategoryID, Name, FullName, IsIncome) VALUES (?,?,?,?)",
            arrayOf(CategoryID.asString(), Name,  Name, Income))
        result = CategoryID
        return result
    }

    /**
     * Creates a child category whose FullName is the parent's full name, a colon, then its own
     * name; for example, parent "A" and child "B" give "A:B". Only one level is built this way,
     * since nothing is returned.
     */
    private fun insertCategory(db: SupportSQLiteDatabase, Name: String, ParentFullName: String, Income: Boolean, ParentCategoryID: UUID) {
        db.execSQL("INSERT INTO Category (CategoryID, Name, FullName, IsIncome, ParentCategoryCategoryID) VALUES (?,?,?,?,?)",
            arrayOf(newUUID(), Name,  ParentFullName + ":" + Name, Income, ParentCategoryID.asString()))

    }

    /**
     * Digits is always bound as 2. The Suffix argument holds the currency symbol, and IsPrefix is
     * stored beside it as given.
     */
    private fun insertCurrency(db: SupportSQLiteDatabase, Name: String, Suffix: String, ISOCode: String, IsPrefix: Boolean, IsMain: Boolean): UUID {
        val currencyID = newUUID()
        db.execSQL("INSERT INTO Currency (CurrencyID, Name, ISOCode, Suffix, IsPrefix, Digits, IsMain) VALUES (?,?,?,?,?,?,?)",
            arrayOf(currencyID, Name, ISOCode, Suffix, IsPrefix, 2, IsMain) )

        // fetch inserted CurrencyID
        return db.query("SELECT CurrencyID FROM Currency WHERE CurrencyID=?", arrayOf<Any>(currencyID)).use{ cursor ->
            if (cursor.moveToNext())
                // The row is read back by the same ID that was just inserted. If the row is found,
                // that ID is returned parsed as a UUID; otherwise emptyGuid is returned, which
                // getMainCurrency checks for.
                cursor.getUUID(0)!!
            else
                emptyGuid()
        }
    }

    /**
     * Writes one rate row with its own random RateID. The date is turned into text by
     * DateTypeConverter and the currency ID by asString, and both are bound as parameters.
     */
    private fun insertCurrencyRate(db: SupportSQLiteDatabase, Date: Date, Rate: Double, CurrencyID: UUID) {
        db.execSQL("INSERT INTO CurrencyRate (RateID, ParentCurrencyCurrencyID, Date, Rate) VALUES (?,?,?,?)",
            arrayOf(newUUID(), CurrencyID.asString(), DateTypeConverter.toString(Date), Rate) )
    }

    /**
     * If several rows have IsMain=1, the first row the query returns wins. Callers get emptyGuid
     * only if both the lookup and the fallback insert fail.
     */
    private fun getMainCurrency(db: SupportSQLiteDatabase): UUID {
        var selectedCurrencyId = emptyGuid()
        db.query("SELECT CurrencyID FROM Currency WHERE IsMain=1").use{ cursor ->
            if (cursor.moveToNext()) {
                // The !! throws if the stored CurrencyID cannot be read as a UUID.
                selectedCurrencyId = cursor.getUUID(0)!!
            }
        }
        // no main currency yet: create a default one with its base rate
        if (selectedCurrencyId.isEmpty()) {
            // The fallback currency is marked main, so later calls find it instead of inserting
            // another one.
            selectedCurrencyId = insertCurrency(db, "US dollar", "$", "USD", true, true)
            if (selectedCurrencyId.isNotEmpty())
            {
                // A currency that was just created has no rates, so the count is zero and one base
                // rate of 1.0 dated now is added. The check prevents a second base rate if one
                // already exists.
                db.query("SELECT COUNT(*) FROM CurrencyRate WHERE ParentCurrencyCurrencyID=?", arrayOf<Any>(selectedCurrencyId.asString())).use{cursor ->
                    if(cursor.moveToNext() && cursor.getInt(0) <= 0) {
                        insertCurrencyRate(db, Date(), 1.0, selectedCurrencyId)
                    }
                }
            }
        }
        return selectedCurrencyId
    }

    /**
     * Every seeded account is inserted as open with ConsiderBalance set to 1, both as SQL
     * literals. The AccountType enum is stored as the integer given by AccountTypeTypeConverter.
     */
    private fun insertAccount(db: SupportSQLiteDatabase, Name: String, Type: AccountType, CurrencyID: UUID) {
        db.execSQL("INSERT INTO Account (AccountID, Name, Type, IsOpen, ConsiderBalance, CurrencyCurrencyID) VALUES (?,?,?,1,1,?)",
            arrayOf(newUUID(), Name,  AccountTypeTypeConverter.toInt(Type), CurrencyID.asString() ) )
    }
}
