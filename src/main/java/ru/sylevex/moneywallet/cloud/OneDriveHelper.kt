/*
 * Warns the user when OneDrive storage runs low. The Quota extension shows a dialog with the
 * remaining space in mebibytes, and its button opens the storage management web page before
 * running an optional callback.
 */
package ru.sylevex.moneywallet.cloud

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.cloud.models.Quota

const val QUOTA_LIMIT = 10_000_000

fun Quota.checkQuotaAndShowDialog(context: Context, minimumRemaining: Int = QUOTA_LIMIT, okPressHandler: (() -> Unit)? = null) {
    // The check is strictly greater, so exactly 10_000_000 bytes remaining still shows the dialog;
    // 5_242_880 remaining is shown as 5.0.
    if (remaining > minimumRemaining)
        return
    AlertDialog.Builder(context)
            .setTitle(R.string.onedrive_insufficient_space_title)
            .setMessage(context.getString(R.string.onedrive_insufficient_space_message, remaining / 1024.0 / 1024.0))
            .setPositiveButton(R.string.onedrive_insufficient_space_button) { _, _ ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://onedrive.live.com/?v=managestorage")))
                okPressHandler?.invoke()
            }
            .show()
}
