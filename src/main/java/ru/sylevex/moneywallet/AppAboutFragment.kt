/*
 * Shows the about screen, with social links, a support email composer and the Pro purchase status.
 * When the view is created it reads the stored purchase status. If the status is unknown it starts
 * a silent BillingHelper check, whose listener saves the result to preferences and refreshes the
 * status label. While Pro is not bought, tapping the label starts a purchase through the same
 * helper, and activity results are passed on to that helper. The helper reference is cleared once
 * a result arrives, and label updates are skipped after the view binding is released.
 */
package ru.sylevex.moneywallet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentApplicationAboutBinding
import ru.sylevex.moneywallet.helpers.BillingHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import java.util.Locale

class AppAboutFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentApplicationAboutBinding? = null
    private val binding get() = _binding!!
    /**
     * Held only while a check or purchase is pending; the purchase listener sets it back to null.
     */
    private var billingHelper: BillingHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentApplicationAboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The VK link stays visible only when the default locale's language is Russian.
        if (Locale.getDefault().language != "ru")
            binding.vkImage.visibility = View.GONE

        binding.vkImage.setOnClickListener { vkClick() }
        binding.fbImage.setOnClickListener { fbClick() }
        binding.email.setOnClickListener { sendEmailClick() }
        // Restore only checks existing purchases (canPurchase false) and never opens the purchase
        // flow.
        binding.restorePurchasesButton.setOnClickListener { createBillingClient(false) }

        checkVersionStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets a pending purchase flow in the helper finish; nothing happens when no helper
        // exists.
        billingHelper?.onActivityResult(requestCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, payComplete returns early because late billing results may still arrive.
        _binding = null
    }

    private fun vkClick() {
        val vkUrl = getString(R.string.prefs_app_web_site_vk)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(vkUrl))
        startActivity(intent)
    }

    private fun fbClick() {
        val fbUrl = getString(R.string.prefs_app_web_site_fb)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl))
        startActivity(intent)
    }

    private fun sendEmailClick() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>("support@helpdesk.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format("#MoneyWallet %s support request", "2.0-1458-gc1dafa1d1"))
        // The body carries the app build, Android release and SDK level, device maker and model,
        // and whether Pro is active, for support triage.
        intent.putExtra(Intent.EXTRA_TEXT, "App 2.0-1458-gc1dafa1d1\nAndroid ${Build.VERSION.RELEASE} SDK${Build.VERSION.SDK_INT}\n${Build.MANUFACTURER}, ${Build.MODEL} ${if (PreferencesHelper.isProVersion(requireContext())) "Pro" else "(NoPro)"}")

        startActivity(Intent.createChooser(intent, "Send email..."))
    }

    private fun checkVersionStatus() {
        // Only Unknown triggers a billing check; any other stored status is shown at once, and
        // anything but Purchased counts as not bought.
        when (val status = PreferencesHelper.proVersionStatus(requireContext())) {
            PreferencesHelper.PurchaseStatus.Unknown -> createBillingClient(false)
            else -> payComplete(status == PreferencesHelper.PurchaseStatus.Purchased)
        }
    }

    private fun createBillingClient(canPurchase: Boolean) {
        // Each call replaces any earlier helper, so only the newest request's listener stays
        // referenced.
        billingHelper = BillingHelper(requireActivity()).also {
            // Passes the fragment's current context, which is null once detached, in which case
            // setCurrentStatus drops the result unsaved.
            it.setOnPurchaseListener { payComplete ->
                setCurrentStatus(payComplete, context)
                billingHelper = null
            }

            if (canPurchase) it.purchaseProVersion()
            else it.checkPurchase()
        }
    }

    private fun setCurrentStatus(isComplete: Boolean, context: Context?) {
        // Without a context, neither the label nor the stored Pro flag is updated.
        context ?: return

        payComplete(isComplete)
        PreferencesHelper.fulfillProVersion(context, isComplete)
    }

    private fun payComplete(isComplete: Boolean) {
        // Billing results can arrive after onDestroyView, and returning here keeps the binding
        // getter from throwing.
        _binding ?: return

        // When not purchased, the label also gets a click listener that starts the purchase flow;
        // when purchased, the listener is removed.
        binding.purchaseStatus.setText(if (isComplete) R.string.prefs_about_purchase_status_true else R.string.prefs_about_purchase_status_false)

        context?.let {
            binding.purchaseStatus.setTextColor(
                    if (isComplete) {
                        val color = TypedValue()
                        // Purchased uses the theme's foreground color, and not purchased uses the
                        // primary color to mark the label as tappable.
                        it.theme.resolveAttribute(android.R.attr.colorForeground, color, true)
                        color.data
                    } else ContextCompat.getColor(it, R.color.colorPrimary))
        }

        (if (isComplete) binding.purchaseStatus else binding.purchaseStatus).setOnClickListener(if (isComplete) null else View.OnClickListener { createBillingClient(true) })
    }

    companion object {
        fun newInstance(): AppAboutFragment {
            return AppAboutFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
