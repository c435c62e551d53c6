/*
 * Exposes sign-in as an AuthState StateFlow plus snapshot, with a nullable auth header and user
 * id. Initialization takes a Context, or an Activity with a flag for interactive sign-in; signOut
 * reports its result through a Flow of Boolean.
 */
package ru.sylevex.moneywallet.synchronization.domain.service

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface MSALWrapper {
    val state: StateFlow<AuthState>
    val currentState: AuthState
    val authHeader: String?
    val userId: String?

    fun initialize(context: Context): Boolean
    fun initialize(activity: Activity, canUseInteractiveFlow: Boolean): Boolean
    fun signOut(): Flow<Boolean>

    /** The settled sign-in state, or Unknown while it is still changing. */
    fun checkSignIn(): AuthState = if (currentState.isDeterministic()) currentState else AuthState.Unknown
}
