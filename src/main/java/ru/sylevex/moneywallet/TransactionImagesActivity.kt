/*
 * Shows the transaction images screen: the base activity hosts whatever createFragment returns,
 * and this class only adds the screen title.
 */
package ru.sylevex.moneywallet

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * Activity that hosts the [TransactionImagesFragment].
 */
class TransactionImagesActivity : SingleFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.transaction_editor_images)
    }

    /**
     * Builds a fragment without arguments; newIntent puts no extras on the intent, so nothing is
     * passed through.
     */
    override fun createFragment(): Fragment
        = TransactionImagesFragment.newInstance()

    companion object {
        /** Creates intent to start [TransactionImagesActivity] with context of [packageContext]. */
        fun newIntent(packageContext: Context) =
            Intent(packageContext, TransactionImagesActivity::class.java)
    }
}
