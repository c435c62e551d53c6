package ru.sylevex.moneywallet.synchronization

import android.content.Context
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.core.content.FileProvider
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import ru.sylevex.moneywallet.host.Host

/** What a device gives the app that the Robolectric host leaves out, for the tests of the cloud jobs. */
object Device {
    /** Validated internet over Wi-Fi, as an online device reports it. */
    fun goOnline(context: Context) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
    }

    /** An installed app is signed; MSAL reads the signature to check its redirect URI. */
    fun signApp(context: Context) {
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo =
            SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("0102"))) }
    }

    /**
     * Runs the enqueued works tagged [tag] (a worker's class name tags its works) and waits until they finish.
     * WorkManager's schedulers don't run on the host, so the works are started as a scheduler would.
     */
    fun runWork(context: Context, tag: String): List<WorkInfo> {
        val workManager = WorkManagerImpl.getInstance(context)
        repeat(300) {
            val infos = workManager.getWorkInfosByTag(tag).get()
            if (infos.all { it.state.isFinished }) return infos
            // A chained work becomes enqueued only once the one before it is done.
            infos.filter { it.state == WorkInfo.State.ENQUEUED }.forEach { workManager.startWork(it.id.toString()) }
            Host.idle(1)
        }
        error("work $tag did not finish: " + workManager.getWorkInfosByTag(tag).get().map { it.state })
    }

    /** FileProvider keeps its paths across the tests of one sandbox: each test starts anew. */
    fun resetStatics() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
