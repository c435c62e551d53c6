/*
 * Handles QR receipt scanning through an external scanner app. ScanQRCodeLifecycleObserver
 * registers a launcher when its owner is created and starts the scan intent; when launching fails,
 * it opens a store page for the scanner instead. The registered callback receives the outcome.
 * processScanResult then reads the text of a QR_CODE result and parses it with parseReceipt. On
 * success it opens TransactionActivity with the date, amount and raw text; on failure it shows the
 * parse error in a dialog.
 */
package ru.sylevex.moneywallet.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.math.BigDecimal
import java.util.Locale
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity

object ScannerHelper {

    @JvmStatic
    fun processScanResult(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val format = data?.getStringExtra("SCAN_RESULT_FORMAT")
            var receiptString: String? = null
            // Results of any other format leave receiptString null, so nothing further happens.
            if (format?.uppercase(Locale.getDefault()) == "QR_CODE") {
                receiptString = if (data != null) {
                    data.getStringExtra("SCAN_RESULT")
                        ?.trim { it <= ' ' }
                        ?.replace("\u0000", "")
                } else return

            }
            if (!receiptString.isNullOrBlank()) {
                when (val receiptInfo = parseReceipt(receiptString)) {
                    is ReceiptInfo.Success -> {
                        // Type 1 flips the sign: s=250.0 with n=1 becomes -250.0 before being
                        // passed on as a BigDecimal.
                        var amount = if (receiptInfo.type != 1) receiptInfo.amount else receiptInfo.amount * -1
                        context.startActivity(TransactionActivity.newIntent(context, receiptInfo.date, BigDecimal.valueOf(amount), receiptString))
                    }
                    is ReceiptInfo.Error -> {
                        AlertDialog.Builder(context)
                                .setTitle(R.string.qrcode_error)
                                .setMessage(receiptInfo.getError(context))
                                .setPositiveButton(R.string.dialog_ok, null)
                                .show()
                    }
                }
            }
        }
    }

    class ScanQRCodeLifecycleObserver constructor(
            private val registry: ActivityResultRegistry,
            private val scanCodeCallback: ActivityResultCallback<ActivityResult>
    ): DefaultLifecycleObserver {
        private lateinit var scanLauncher: ActivityResultLauncher<Intent>

        /**
         * The launcher is only set here, so scan() may be called only after the owner has reached
         * onCreate.
         */
        override fun onCreate(owner: LifecycleOwner) {
            scanLauncher = registry.register(
                    "${this.javaClass.simpleName}.ScanQRCode",
                    owner,
                    ActivityResultContracts.StartActivityForResult(),
                    scanCodeCallback)
        }

        fun scan() {
            val intent = Intent("com.google.zxing.client.android.SCAN")
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE")
            try {
                scanLauncher.launch(intent)
            } catch (error: Exception) {
                tryToDownloadApp(scanLauncher)
            }
        }
    }
}
