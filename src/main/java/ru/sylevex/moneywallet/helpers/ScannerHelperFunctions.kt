/*
 * Opens the scanner app's store page through the given launcher, so its result returns to that
 * launcher's callback.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher

fun tryToDownloadApp(launcher: ActivityResultLauncher<Intent>) {
    val uri = Uri.parse("market://details?id=com.google.zxing.client.android")
    launcher.launch(Intent(Intent.ACTION_VIEW, uri))
}
