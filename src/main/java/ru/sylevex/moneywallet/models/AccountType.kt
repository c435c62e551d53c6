package ru.sylevex.moneywallet.models

enum class AccountType(val value: Int) {
    Cash(0),
    BankAccount(1),
    DebitCard(2),
    CreditCard(3),
    Credit(4),
    Investments(5),
    Loan(6),
    Other(255)
    ;

    /**
     * Other stores 255; every other type stores its ordinal, equal to its value.
     */
    val int: Int get() = if (this == Other) 255 else this.ordinal

    companion object {
        // Both the ordinal of Other and its stored value map back to Other
        fun fromInt(value: Int): AccountType = when (value) {
            // Any other input indexes values() directly, so it must lie in 0..6.
            7, 255 -> Other
            else -> values()[value]
        }
    }
}
