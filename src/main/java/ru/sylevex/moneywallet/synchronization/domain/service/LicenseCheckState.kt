/*
 * License-check stages: signing in, fetching server or local licenses, and end states.
 */
package ru.sylevex.moneywallet.synchronization.domain.service

enum class LicenseCheckState {
    Unknown,

    SigningIn,

    GettingServerLicense,
    GettingLocalLicense,
    RegettingServerLicense,

    Done,

    NothingToDo,

    NeedRemote
}
