/*
 * Holds which transaction fields are auto-filled, as boolean flags that convert to and from a
 * comma-separated string of field names. The string constructor parses a stored string through
 * setState, and the state getter rebuilds such a string from the current flags. A null or blank
 * string turns every flag on.
 */
package ru.sylevex.moneywallet.helpers

class AutoFillingFieldsHelper {

    /**
     * The JvmName annotations give Java callers getters named like the property, such as
     * allFields(), instead of getAllFields().
     */
    @get:JvmName("allFields")
    var allFields = false
    @get:JvmName("account")
    var account = false
    @get:JvmName("amount")
    var amount = false
    @get:JvmName("category")
    var category = false
    @get:JvmName("project")
    var project = false
    @get:JvmName("contact")
    var contact = false
    @get:JvmName("memo")
    var memo = false
    @get:JvmName("splits")
    var splits = false

    /**
     * Names come from a HashSet, so their order in the string is not fixed; with every flag false
     * the result is empty, which setState reads back as all fields enabled.
     */
    val state: String
        get() {
            val fields = hashSetOf<String>()
            if (allFields) {
                fields.add(ALL_FIELDS)
            }
            if (account) {
                fields.add(ACCOUNT_FIELD)
            }
            if (amount) {
                fields.add(AMOUNT_FIELD)
            }
            if (category) {
                fields.add(CATEGORY_FIELD)
            }
            if (project) {
                fields.add(PROJECT_FIELD)
            }
            if (contact) {
                fields.add(CONTACT_FIELD)
            }
            if (memo) {
                fields.add(MEMO_FIELD)
            }
            if (splits) {
                fields.add(SPLITS_FIELD)
            }
            return fields.joinToString(",")
        }

    /**
     * Leaves every flag false, unlike a helper built from a null or empty string.
     */
    constructor()

    constructor(state: String?) {
        setState(state ?: "")
    }

    // An empty state enables every field
    private fun setState(state: String) {
        val stringArray = if (state.isBlank()) {
            mutableSetOf()
        } else {
            // Names are matched exactly with no trimming: "Account,Memo" turns on only account and
            // memo, while in "Account, Memo" the second name keeps its leading space and matches
            // nothing.
            state.split(",").toMutableSet()
        }
        // A stored AllFields sets only this flag; it does not turn the other flags on.
        allFields = stringArray.isEmpty() || stringArray.contains(ALL_FIELDS)
        account = stringArray.isEmpty() || stringArray.contains(ACCOUNT_FIELD)
        amount = stringArray.isEmpty() || stringArray.contains(AMOUNT_FIELD)
        category = stringArray.isEmpty() || stringArray.contains(CATEGORY_FIELD)
        project = stringArray.isEmpty() || stringArray.contains(PROJECT_FIELD)
        contact = stringArray.isEmpty() || stringArray.contains(CONTACT_FIELD)
        memo = stringArray.isEmpty() || stringArray.contains(MEMO_FIELD)
        splits = stringArray.isEmpty() || stringArray.contains(SPLITS_FIELD)
    }

    companion object {
        private const val ALL_FIELDS = "AllFields"
        private const val ACCOUNT_FIELD = "Account"
        private const val AMOUNT_FIELD = "Amount"
        private const val CATEGORY_FIELD = "Category"
        private const val PROJECT_FIELD = "Project"
        private const val CONTACT_FIELD = "Constact"
        private const val MEMO_FIELD = "Memo"
        private const val SPLITS_FIELD = "Splits"
    }
}
