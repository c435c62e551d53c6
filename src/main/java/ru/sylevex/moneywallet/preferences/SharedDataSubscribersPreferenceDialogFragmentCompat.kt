/*
 * Loads subscriber device names from the cloud service on a background thread and shows them,
 * minus this device's own name, as a multiple-choice list. Names already stored in the
 * preference's comma-separated value start out checked. The checked positions are tracked in
 * mCheckedItems. On a positive close they are mapped back through mSubscribers into a new
 * comma-separated value. onCreate must inject mWrapper before onBindDialogView uses it.
 */
package ru.sylevex.moneywallet.preferences

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceManager
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.cloud.CloudService
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.DialogPrefSharedDataBinding
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class SharedDataSubscribersPreferenceDialogFragmentCompat : PreferenceDialogFragmentCompat() {

    /**
     * Kept in the same order as the adapter, so list positions index straight into it when saving.
     */
    private val mSubscribers: ArrayList<String> = ArrayList()
    @Inject
    lateinit var mWrapper: CloudService

    private var _binding: DialogPrefSharedDataBinding? = null

    /**
     * Stays null until a load succeeds, so onDialogClosed saves nothing if loading failed or no
     * device name is set.
     */
    private var mCheckedItems: SparseBooleanArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = lifecycleActivity?.application as App
        app.appComponent.inject(this)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        _binding = DialogPrefSharedDataBinding.bind(view)
        val deviceName: String? = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("shared_data_device_name", "")
        // With no stored device name nothing is loaded and the progress bar is never hidden.
        if (deviceName.isNullOrBlank().not()) {
            val adapter = ArrayAdapter<String>(
                requireContext(),
                android.R.layout.simple_list_item_multiple_choice
            )
            mSubscribers.clear()
            // Code after withContext resumes on the main thread, so list and progress bar updates
            // happen there.
            lifecycleScope.launchWhenStarted {
                try {
                    val subscribers = withContext(Dispatchers.IO) {
                        mWrapper.init()
                        mWrapper.getSubscribers()
                    }
                    // don't add myself to subscribers list
                    mSubscribers.addAll(subscribers.filter { it != deviceName })
                    adapter.addAll(subscribers.filter { it != deviceName })
                    _binding?.syncDialogSubscribersList?.adapter = adapter
                    // Stored names missing from the loaded list are skipped; e.g. value "a,b" with
                    // subscribers [b,c] checks only position 0.
                    getItems().forEach { subscriber ->
                        val index = mSubscribers.indexOf(subscriber)
                        if (index > -1) {
                            _binding?.syncDialogSubscribersList?.setItemChecked(index, true)
                        }
                    }
                    mCheckedItems = _binding?.syncDialogSubscribersList?.checkedItemPositions
                    // Each click re-reads the checked positions so the latest selection is saved.
                    _binding?.syncDialogSubscribersList?.setOnItemClickListener { _, _, _, _ ->
                        mCheckedItems = _binding?.syncDialogSubscribersList?.checkedItemPositions
                    }
                } catch (e: Throwable) {
                    // Something went wrong; Do not show preferences
                }
                // Runs after both success and failure, hiding the progress bar either way.
                _binding?.syncDialogProgressBar?.visibility = View.GONE
            }
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult && mCheckedItems != null) {
            // Generate value to save
            val sb: ArrayList<String> = ArrayList()
            mCheckedItems.run {
                for (i in 0 until this!!.size()) {
                    val key = this.keyAt(i)
                    val value = this.valueAt(i)

                    // The array may hold unchecked positions as false, so only true entries add a
                    // name.
                    if (value) {
                        sb.add(mSubscribers[key])
                    }
                }
            }
            // E.g. checked positions 0 and 2 of [a,b,c] give "a,c"; nothing checked gives an empty
            // string.
            val s = sb.joinToString(",")
            // Save value
            val preference = preference
            if (preference is SharedDataSubscribersPreference) {
                // The value and summary change only if the change listener accepts the new value.
                if (preference.callChangeListener(s)) {
                    // Save here
                    preference.value = s
                    preference.setSummary(s)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // Return list of items from the preference's comma-separated value
    private fun getItems(): List<String> {
        // Throws if the dialog is attached to a preference of another type.
        val preference = preference as SharedDataSubscribersPreference
        val value: String = preference.value
        val p: String = Pattern.quote(",")
        // Splits on a literal comma with no limit, so "a,b" gives [a,b] and an empty value gives
        // one empty item.
        return Regex(p).split(value, 0).toList()
    }

    companion object {
        /**
         * The key is stored under ARG_KEY, which the base dialog fragment uses to find its
         * preference.
         */
        fun newInstance(key: String?): SharedDataSubscribersPreferenceDialogFragmentCompat {
            val fragment = SharedDataSubscribersPreferenceDialogFragmentCompat()
            val b = Bundle(1)
            b.putString(ARG_KEY, key)
            fragment.arguments = b
            return fragment
        }
    }
}
