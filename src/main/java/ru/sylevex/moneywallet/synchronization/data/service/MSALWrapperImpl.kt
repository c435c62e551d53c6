/*
 * Wraps MSAL single-account authentication behind the MSALWrapper interface and publishes its
 * progress as a stack of AuthState values mirrored into a StateFlow. A call to initialize creates
 * the client application asynchronously, then the callbacks chain on: app created, current account
 * loaded, then a silent token request, with an interactive sign-in only when an Activity is
 * supplied and allowed. Each step either pushes an in-progress state or replaces the top with a
 * finished one, and failures reset the stack so a later initialize can start over. The token
 * result is held in memory and supplies the authorization header and user id, and signOut reports
 * its outcome through a one-shot Flow.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import android.app.Activity
import android.content.Context
import android.util.Log

import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalArgumentException
import com.microsoft.identity.client.exception.MsalDeclinedScopeException
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.identity.client.exception.MsalIntuneAppProtectionPolicyRequiredException
import com.microsoft.identity.client.exception.MsalServiceException
import com.microsoft.identity.client.exception.MsalUiRequiredException

import java.util.Calendar
import java.util.Locale
import java.util.Stack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper

internal class MSALWrapperImpl(
    private val name: String,
    private val scopes: Array<String>) : MSALWrapper {

    /**
     * Set only by the app-created callback and cleared after a successful sign-out; every MSAL
     * call goes through a safe call, so a null app turns these calls into no-ops.
     */
    private var msalApp: ISingleAccountPublicClientApplication? = null
    /**
     * Latest token result from silent or interactive acquisition; cleared on sign-out and once
     * checkTokenExpiration finds it expired.
     */
    private var authenticationResult: IAuthenticationResult? = null

    /**
     * Always equal to the top of the states stack after any state helper runs; the StateFlow
     * carries the same value to observers.
     */
    private var _currentState: AuthState = AuthState.None
    private val _state = MutableStateFlow(_currentState)
    override val state: StateFlow<AuthState> get() = _state.asStateFlow()
    override val currentState: AuthState get() = _currentState

    private val tenant: String = "common"
    /**
     * Built from tenant and passed only to the silent token request.
     */
    private val authority = "https://login.microsoftonline.com/$tenant"
    /**
     * Yields an empty string while no token result is held.
     */
    override val authHeader: String get() { return authenticationResult?.authorizationHeader ?: "" }
    /**
     * Reads the "sub" claim of the signed-in account, or a fixed placeholder text when there is no
     * result, account or claim.
     */
    override val userId: String get() { return authenticationResult?.account?.claims?.get("sub")?.toString() ?: "<Not Signed-In>" }

    // History of auth states; the top is the current one, commitState keeps at most two entries
    private val states = Stack<AuthState>()
    init { states.push(AuthState.None) }

    /**
     * Starts the async chain only from an idle or signed-out state, so repeated calls while a
     * chain is running do not create a second app. The return value reflects the state at the
     * moment of return, before the callbacks have run, so callers needing the final outcome should
     * watch state.
     */
    override fun initialize(activity: Activity, canUseInteractiveFlow: Boolean): Boolean {
        checkTokenExpiration()
        // AuthState is compared by its ordering here; after resetState the top is WaitingToStart,
        // which passes this check, so a failed attempt is retried on the next call.
        if (states.peek() <= AuthState.WaitingToStart || states.peek() == AuthState.NeedToSignIn || states.peek() == AuthState.SignedOut) {
            updateState(AuthState.GettingApp)
            PublicClientApplication.createSingleAccountPublicClientApplication(activity,
                R.raw.auth_config_single_account,
                getAppCreatedListener(activity, canUseInteractiveFlow))
        }
        return states.peek() == AuthState.SignedIn
    }

    /**
     * Same as the Activity overload but with no Activity, so a missing account ends in
     * NeedToSignIn instead of an interactive sign-in.
     */
    override fun initialize(context: Context): Boolean {
        checkTokenExpiration()
        if (states.peek() <= AuthState.WaitingToStart || states.peek() == AuthState.NeedToSignIn || states.peek() == AuthState.SignedOut) {
            updateState(AuthState.GettingApp)
            PublicClientApplication.createSingleAccountPublicClientApplication(context, R.raw.auth_config_single_account, getAppCreatedListener())
        }
        return states.peek() == AuthState.SignedIn
    }

    /**
     * The returned Flow emits a single true or false and then completes, because the listener
     * sends once and closes the channel; a conflated channel means trySend never has to wait for a
     * collector.
     */
    override fun signOut(): Flow<Boolean> {
        if (msalApp == null) {
            return flow { emit(false) }
        }
        // Pushed rather than committed so that a sign-out error can pop it and restore the state
        // that was current before.
        updateState(AuthState.SigningOut)
        val channel = Channel<Boolean>(Channel.CONFLATED)
        msalApp?.signOut(getSignOutListener(channel))
        return channel.consumeAsFlow()
    }

    /**
     * Runs at the start of each initialize, so an expired token is dropped and the stack goes back
     * to None before the idle check is made.
     */
    private fun checkTokenExpiration() {
        if (authenticationResult != null) {
            if (Calendar.getInstance(Locale.getDefault()).time.after(authenticationResult!!.expiresOn)) {
                authenticationResult = null
                restartState()
            }
        }
    }

    /**
     * The null argument means no login hint is passed; the result arrives through
     * getAuthenticationListener.
     */
    internal fun signIn(activity: Activity) {
        updateState(AuthState.SigningIn)
        msalApp?.signIn(activity, null, scopes, getAuthenticationListener())
    }

    /**
     * The defaults give the non-interactive path used by initialize(Context); the same Activity
     * and flag are threaded through every later listener.
     */
    private fun getAppCreatedListener(activity: Activity? = null, canUseInteractiveFlow: Boolean = false): IPublicClientApplication.ISingleAccountApplicationCreatedListener {
        return object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
            override fun onCreated(app: ISingleAccountPublicClientApplication) {
                msalApp = app
                // Replaces GettingApp on top of the stack. Example trace from [None]: push
                // GettingApp gives [None, GettingApp], commit GotApp gives [None, GotApp], push
                // GettingAccount gives [None, GotApp, GettingAccount].
                commitState(AuthState.GotApp)
                updateState(AuthState.GettingAccount)
                msalApp?.getCurrentAccountAsync(getCurrentAccountListener(activity, canUseInteractiveFlow))
            }

            override fun onError(exception: MsalException) {
                exception.log("MSALWrapperImpl.getAppCreatedListener.onError")

                resetState()
            }
        }
    }

    /**
     * Both account callbacks handle the account the same way: no account leads to interactive
     * sign-in or NeedToSignIn, and an existing account leads to a silent token request.
     */
    private fun getCurrentAccountListener(activity: Activity? = null, canUseInteractiveFlow: Boolean = false): ISingleAccountPublicClientApplication.CurrentAccountCallback {
        return object : ISingleAccountPublicClientApplication.CurrentAccountCallback {
            override fun onAccountLoaded(account: IAccount?) {
                // Continuing the trace, [None, GotApp, GettingAccount] becomes [None, GotApp,
                // GotAccount], and trimming to two entries leaves [GotApp, GotAccount].
                commitState(AuthState.GotAccount)
                if (account == null) {
                    if (canUseInteractiveFlow && activity != null) {
                        signIn(activity)
                        return
                    }
                    updateState(AuthState.NeedToSignIn)
                } else {
                    updateState(AuthState.GettingTokenSilently)
                    msalApp?.acquireTokenSilentAsync(scopes, authority, getSilentTokenListener(activity, canUseInteractiveFlow))
                }
            }

            override fun onAccountChanged(priorAccount: IAccount?, currentAccount: IAccount?) {
                commitState(AuthState.GotAccount)
                if (currentAccount == null) {
                    if (canUseInteractiveFlow && activity != null) {
                        signIn(activity)
                        return
                    }
                    updateState(AuthState.NeedToSignIn)
                } else {
                    updateState(AuthState.GettingTokenSilently)
                    msalApp?.acquireTokenSilentAsync(scopes, authority, getSilentTokenListener(activity, canUseInteractiveFlow))
                }
            }

            override fun onError(exception: MsalException) {
                Log.d("sign-in", "getCurrentAccountListener.onError: ${exception.message}")
                // Timeouts and I/O errors are only logged locally, so connectivity problems are
                // not reported as errors; the state is reset either way.
                if (exception.message != "timeout" && exception.errorCode != "io_error") {
                    exception.log("MSALWrapperImpl.getCurrentAccountListener.onError")
                }
                resetState()
            }
        }
    }

    private fun getSilentTokenListener(activity: Activity? = null, canUseInteractiveFlow: Boolean = false): SilentAuthenticationCallback {
        return object : SilentAuthenticationCallback {
            override fun onSuccess(authenticationResult: IAuthenticationResult) {
                this@MSALWrapperImpl.authenticationResult = authenticationResult
                // Replaces GettingTokenSilently, and the stack ends as [GotAccount, SignedIn] in
                // the trace above.
                commitState(AuthState.SignedIn)
            }

            override fun onError(exception: MsalException) {
                if (exception is MsalUiRequiredException) {
                    // Commit replaces GettingTokenSilently, so the state shows NeedToSignIn even
                    // when interactive sign-in is not possible and the stack is reset right after.
                    commitState(AuthState.NeedToSignIn)
                    if (canUseInteractiveFlow && activity != null) {
                        signIn(activity)
                        return
                    }
                    resetState()
                } else if (exception.errorCode == "no_tokens_found" || exception.errorCode == "no_account_found") {
                    // Stale cached account: sign out first, then sign in again if interaction is allowed
                    CoroutineScope(Dispatchers.IO + Job()).launch {
                        signOut().collect { value ->
                            if (value && canUseInteractiveFlow && activity != null) {
                                signIn(activity)
                            } else {
                                resetState()
                            }
                        }
                    }
                } else if (exception.errorCode == "device_network_not_available" || exception.errorCode == "io_error") {
                    // Network failures reset silently, without an error report, like the matching
                    // case in getCurrentAccountListener.
                    resetState()
                } else {
                    exception.log("MSALWrapperImpl.getSilentTokenListener.onError")
                    resetState()
                }
            }
        }
    }

    /**
     * Used only by signIn; success commits SignedIn over SigningIn, while an error or a cancel
     * returns to WaitingToStart.
     */
    private fun getAuthenticationListener(): AuthenticationCallback {
        return object : AuthenticationCallback {
            override fun onSuccess(authenticationResult: IAuthenticationResult) {
                this@MSALWrapperImpl.authenticationResult = authenticationResult
                commitState(AuthState.SignedIn)
            }

            override fun onError(exception: MsalException) {
                exception.log("MSALWrapperImpl.authenticationListener.onError")
                resetState()
            }

            override fun onCancel() {
                CrashesHelper.d("getSilentTokenListener.onCancel", "onCancel")
                resetState()
            }
        }
    }

    private fun getSignOutListener(channel: Channel<Boolean>): ISingleAccountPublicClientApplication.SignOutCallback {
        return object : ISingleAccountPublicClientApplication.SignOutCallback {
            override fun onSignOut() {
                // Dropping the app means the next initialize has to create a new one, which
                // SignedOut allows.
                msalApp = null
                authenticationResult = null
                commitState(AuthState.SignedOut)
                channel.trySend(true)
                channel.close()
            }

            override fun onError(exception: MsalException) {
                exception.log("MSALWrapperImpl.getSignOutListener.onError")
                // Pops SigningOut so the stack shows the state from before the sign-out attempt.
                revertState()
                channel.trySend(false)
                channel.close()
            }
        }
    }

    private fun updateState(value: AuthState) {
        states.push(value)
        _currentState = states.peek()
        _state.value = _currentState
    }

    /**
     * Swaps the top entry for a finished state, then drops the oldest entries until at most two
     * remain, so the history is only the current state and the one before it.
     */
    private fun commitState(value: AuthState) {
        states.pop()
        states.push(value)
        while (states.size > 2) {
            states.removeAt(0)
        }
        _currentState = states.peek()
        _state.value = _currentState
    }

    /**
     * Needs at least two entries to leave a valid top; it is called only after updateState has
     * pushed SigningOut.
     */
    private fun revertState() {
        states.pop()
        _currentState = states.peek()
        _state.value = _currentState
    }

    /**
     * Internal so callers outside this class can also return to WaitingToStart, the state from
     * which initialize starts a new attempt.
     */
    internal fun resetState() {
        states.clear()
        _currentState = AuthState.WaitingToStart
        states.push(_currentState)
        _state.value = _currentState
    }

    /**
     * Unlike resetState it returns to None, the same state the stack starts with at construction.
     */
    private fun restartState() {
        states.clear()
        _currentState = AuthState.None
        states.push(_currentState)
        _state.value = _currentState
    }

    /**
     * Collects the common MSAL diagnostic fields into a map, adds the extra fields that each
     * listed exception subtype carries, and sends the exception together with the map to
     * CrashesHelper.
     */
    private fun MsalException.log(source: String) {
        val map = hashMapOf("ComponentName" to this@MSALWrapperImpl.name,
            "source" to source,
            "exceptionClassName" to this::class.java.name,
            "errorCode" to errorCode,
            "msg" to message.orEmpty(),
            "speRing" to speRing.orEmpty(),
            "refreshTokenAge" to refreshTokenAge.orEmpty(),
            "cliTelemErrorCode" to cliTelemErrorCode.orEmpty(),
            "cliTelemSubErrorCode" to cliTelemSubErrorCode.orEmpty(),
            "correlationId" to correlationId.orEmpty(),
            "exceptionName" to exceptionName)
        if (this is MsalDeclinedScopeException) {
            map["declinedScopes"] = declinedScopes.joinToString(",")
            map["grantedScopes"] = grantedScopes.joinToString(",")
        }
        if (this is MsalServiceException) {
            map["httpStatusCode"] = httpStatusCode.toString()
        }
        if (this is MsalIntuneAppProtectionPolicyRequiredException) {
            map["accountUpn"] = accountUpn
            map["accountUserId"] = accountUserId
            map["authorityUrl"] = authorityUrl
            map["tenantId"] = tenantId
        }
        if (this is MsalArgumentException) {
            map["operationName"] = operationName
            map["argumentName"] = argumentName
        }
        CrashesHelper.logError(throwable = this, properties = map)
    }
}
