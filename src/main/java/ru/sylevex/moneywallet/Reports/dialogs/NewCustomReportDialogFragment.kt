/*
 * Asks the user for a name and description for a new custom report and delivers the result through
 * an RxJava Maybe. The companion builds the fragment, attaches OK and cancel listeners that emit
 * into the Maybe, and shows it. onCreate injects the view model factory and binds the report-type
 * view model for the report selected in the activity's ReportsViewModel. onCreateDialog inflates
 * the binding, pre-fills both fields from that view model's presenter, and routes the buttons to
 * the listeners. Cancel, back-press and fragment destruction all reach the cancel listener, so the
 * Maybe completes even without a result.
 */
package ru.sylevex.moneywallet.Reports.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.core.Maybe
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.DialogReportNewCustomReportBinding
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class NewCustomReportDialogFragment : DialogFragment() {

    companion object {
        /**
         * The dialog is shown when the Maybe is subscribed. OK with both fields non-blank emits a
         * ReportPresenter with a fresh random UUID as configName; any other outcome completes the
         * Maybe empty.
         */
        fun createCustomReport(fragmentManager: FragmentManager?): Maybe<ReportPresenter> =
            Maybe.create { emitter ->
                val fragment = NewCustomReportDialogFragment()
                val b = Bundle()
                fragment.arguments = b

                fragment.okListener = View.OnClickListener {
                    val name = fragment.binding.reportName.text
                    val description = fragment.binding.reportDescription.text

                    // The fields are read again at click time, so the result does not depend on
                    // the button state set by the text collectors.
                    if ((name != null && name.isNotBlank()) && (description != null && description.isNotBlank())) {
                        emitter.onSuccess(
                            ReportPresenter(
                                type = fragment.viewModel!!.presenter!!.reportType,
                                name = name.toString(),
                                description = description.toString(),
                                configName = UUID.randomUUID().toString()
                            )
                        )
                    }
                    else {
                        emitter.onComplete()
                    }
                }

                fragment.cancelListener = View.OnClickListener {
                    emitter.onComplete()
                }

                // The timestamp makes each shown instance's tag distinct. fragmentManager must be
                // non-null here.
                fragment.show(fragmentManager!!, NewCustomReportDialogFragment::class.java.simpleName + Date().time)

            }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var _binding: DialogReportNewCustomReportBinding? = null
    /**
     * Valid only from onCreateDialog until onDestroyView; any read outside that window throws.
     */
    private val binding get() = _binding!!

    private var okListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    private var viewModel: CustomReportViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (lifecycleActivity?.application as App).appComponent.inject(this)

        // The activity scope lets this dialog share the report selection with the screen that
        // opened it. The selected report's reportType is also the view model class, so the
        // presenter is set on the same activity-scoped instance.
        val reportsViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ReportsViewModel::class.java)
        val selectedReport = reportsViewModel.selectedReport.value

        if (selectedReport != null) {
            viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(selectedReport.reportType)
            viewModel?.setPresenter(selectedReport, requireActivity())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReportNewCustomReportBinding.inflate(layoutInflater)
        // setupDialog runs before the AlertDialog is created, so the OK button state is first set
        // once the collectors start, when the fragment is started.
        setupDialog()
        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setTitle(R.string.report_settings_save_new_report)
            .setNegativeButton(R.string.dialog_cancel){ _, _ ->
                cancelListener?.onClick(null)
            }
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                okListener?.onClick(null)
            }
            .create()
    }

    /**
     * Back-press and outside touches land here because the dialog is cancelable; the negative
     * button reaches the cancel listener through its own handler.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onClick(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the Maybe completes here instead of staying
        // pending. After a result it is already terminated and this does nothing.
        cancelListener?.onClick(null)
        super.onDestroy()
    }

    private fun setupDialog() {
        binding.reportName.setText(viewModel!!.presenter!!.name)
        binding.reportDescription.setText(viewModel!!.presenter!!.description)

        // OK is enabled only while both the name and the description are filled in
        lifecycleScope.launchWhenStarted {
            // Example: name "Food" with an empty description gives false, so OK is disabled.
            binding.reportName.textChangesFlow()
                .collectLatest { name ->
                    refreshDialogOkButton(name.isNotBlank() && binding.reportDescription.text?.isNotBlank()?: false)
                }
        }

        lifecycleScope.launchWhenStarted {
            binding.reportDescription.textChangesFlow()
                .collectLatest { description ->
                    refreshDialogOkButton(description.isNotBlank() && binding.reportName.text?.isNotBlank()?: false)
                }
        }
    }

    /**
     * The button is changed only while the fragment has a dialog; getButton may also return null,
     * and then nothing changes.
     */
    private fun refreshDialogOkButton(enabled: Boolean) {
        if (dialog != null) {
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = enabled
        }
    }
}
