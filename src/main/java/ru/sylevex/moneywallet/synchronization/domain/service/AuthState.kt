package ru.sylevex.moneywallet.synchronization.domain.service

enum class AuthState {
    None,
    WaitingToStart,

    GettingApp,
    GotApp,

    GettingAccount,
    GotAccount,
    GettingTokenSilently,
    NeedToSignIn,
    SigningIn,
    SignedIn,

    SigningOut,
    SignedOut,

    /** Not settled yet: what checkSignIn answers while a sign-in state is in progress. */
    Unknown;

    /**
     * True only for WaitingToStart, NeedToSignIn and SignedIn; every Getting or Signing state
     * returns false.
     */
    fun isDeterministic() = this == WaitingToStart || this == NeedToSignIn || this == SignedIn
}
