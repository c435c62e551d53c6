/*
 * Shows every currency with its newest stored rate and handles the actions on them: editing,
 * guarded deletion, making a currency the main one, and fetching rates online. The list stays live
 * because two database flows are combined, paired per currency and pushed into mAdapter as
 * CurrencyWithRate items. Long-press menu actions reach the internal methods through
 * CurrencyMenuOpener, while the options menu refreshes all rates at once. Injection in onCreate
 * has to happen before onCreateView, because both the list and the actions use the injected
 * lateinit fields. Rate changes end with PreferencesHelper.resetDashboard.
 */
package ru.sylevex.moneywallet.currencies

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.pojo.CurrencyWithRate
import ru.sylevex.moneywallet.databinding.FragmentCurrencyListBinding
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository

class CurrencyListFragment : Fragment() {
    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    @Inject
    lateinit var currencyInfoRepository: CurrencyInfoRepository

    /**
     * Set in onCreateView. The binding getter below throws if it is read before that point.
     */
    private var _binding: FragmentCurrencyListBinding? = null
    private val binding get() = _binding!!

    // A long press opens the currency menu, whose actions call edit, delete, setAsMain and refreshRate.
    internal val mAdapter by lazy { CurrencyAdapter(CurrencyMenuOpener(this)) }

    /**
     * Injection happens here so that eventBus, mDatabase and currencyInfoRepository are ready
     * before onCreateView. The cast throws if there is no activity or if its application is not
     * App.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this@CurrencyListFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are never called,
        // so the refresh-all item would not appear.
        setHasOptionsMenu(true)

        _binding = FragmentCurrencyListBinding.inflate(inflater, container, false)

        binding.currencyRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.currencyRecyclerView.adapter = mAdapter

        // The view lifecycle scope cancels collection when the view is destroyed, so the adapter
        // stops getting updates once the list is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            // Before Android R, every rate is loaded and lastOrNull picks the last matching rate
            // in list order. For example, rates [a(EUR), b(USD), c(EUR)] give EUR rate c. From R
            // on, only latestRates is combined. A currency with no rate is paired with null.
            val flow = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                mDatabase.currencyDao.observeAll().combine(
                    mDatabase.currencyRateDao.all()
                ) { currencies, rates ->
                    currencies.map { currency -> currency to rates.lastOrNull { it.parentCurrencyId == currency.id } }
                }
            } else {
                mDatabase.currencyDao.observeAll().combine(
                    mDatabase.currencyRateDao.latestRates()
                ) { currencies, rates ->
                    currencies.map { currency -> currency to rates.lastOrNull { it.parentCurrencyId == currency.id } }
                }
            }

            // Each emission from either source rebuilds the whole list and replaces the adapter's
            // items.
            flow.collect { items -> mAdapter.setItems(items.map { (currency, rate) -> CurrencyWithRate().also { it.currency = currency; it.rate = rate } }) }
        }

        binding.floatingActionButton.setOnClickListener {
            // Passes emptyGuid() instead of an existing currency's id, which edit supplies below.
            startActivity(CurrencyActivity.newIntent(requireContext(), emptyGuid()))
        }

        return binding.root
    }

    internal fun edit(currency: Currency) {
        startActivity(
            CurrencyActivity.newIntent(
                requireContext(),
                currency.id
            )
        )
    }

    /**
     * The currency is refused if it is flagged main and its id also matches the main currency
     * stored in the database. Otherwise it is refused if any account uses it. Only if both checks
     * pass does a confirmation dialog appear.
     */
    internal fun delete(currency: Currency) {
        if (currency.isMain && currency.id == mDatabase.currencyDao.getMainCurrency()?.id) {
            AlertDialog.Builder(requireContext())
                .setTitle(
                    getString(R.string.currency_delete_title).format(
                        currency.name, currency.isoCode
                    )
                )
                .setMessage(R.string.currency_delete_cannot_delete_main)
                .setPositiveButton(R.string.dialog_ok, null)
                .show()

            return
        }

        val accounts = mDatabase.accountDao.getAccountsWithCurrency(currency.id)

        if (accounts.isNotEmpty()) {
            // Names every blocking account in the message, for example "Cash, Card".
            val accString = accounts.joinToString(", ") { a -> a.name }

            AlertDialog.Builder(requireContext())
                .setTitle(
                    getString(R.string.currency_delete_title).format(
                        currency.name, currency.isoCode
                    )
                )
                .setMessage(
                    getString(R.string.currency_delete_cannot_delete_because_accounts).format(
                        accString
                    )
                )
                .setPositiveButton(R.string.dialog_ok, null)
                .show()

            return
        }

        AlertDialog.Builder(requireContext())
            .setTitle(
                getString(R.string.currency_delete_title).format(
                    currency.name, currency.isoCode
                )
            )
            .setMessage(
                getString(R.string.currency_delete_title).format(
                    currency.name, currency.isoCode
                )
            )
            .setNegativeButton(R.string.dialog_no, null)
            .setPositiveButton(R.string.currency_delete) { _, _ ->
                mDatabase.currencyRateDao.removeRates(currency.id)
                // Rates are removed before the currency they point to.
                mDatabase.currencyDao.remove(currency)

                PreferencesHelper.resetDashboard(this)
            }
            .show()
    }

    /**
     * Stored rates are relative to the main currency, so switching the main currency rebases them.
     * For example, with RUB as main, USD at 90 and EUR at 100, choosing USD gives RUB 1/90 ≈
     * 0.0111, EUR 100/90 ≈ 1.111 and USD 1.0. The !! on oldMain throws when no main currency
     * exists.
     */
    internal fun setAsMain(currency: Currency) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_activity_currencies)
            .setMessage(getString(R.string.currency_set_as_current_message).format(currency.name))
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                // Rates are rebased so that the new main currency gets rate 1
                val oldMain = mDatabase.currencyDao.getMainCurrency()
                val newMainRate = mDatabase.currencyRateDao.getRateForCurrency(currency.id)

                val mainCurrencyRate = CurrencyRate(
                    Calendar.getInstance(Locale.getDefault()).time,
                    1 / newMainRate,
                    oldMain
                )

                // For each currency, the existing rate rows are deleted and then a single new row
                // is added.
                mDatabase.currencyRateDao.delete(mDatabase.currencyRateDao.getForCurrency(oldMain!!.id))
                mDatabase.currencyRateDao.add(mainCurrencyRate)

                val currencies = mDatabase.currencyDao.getAll()

                for (cur in currencies) {
                    // The old and new main currencies are skipped here because they get their own
                    // rates before and after this loop.
                    if (cur.id != oldMain.id && cur.id != currency.id) {
                        val rate = mDatabase.currencyRateDao.getRateForCurrency(cur.id)
                        val newRate =
                            CurrencyRate(
                                Calendar.getInstance(Locale.getDefault()).time,
                                rate / newMainRate,
                                cur
                            )

                            mDatabase.currencyRateDao.delete(mDatabase.currencyRateDao.getForCurrency(cur.id))
                            mDatabase.currencyRateDao.add(newRate)
                    }
                }

                val currencyRate = CurrencyRate(
                    Calendar.getInstance(Locale.getDefault()).time,
                    1.0,
                    currency
                )

                mDatabase.currencyRateDao.delete(mDatabase.currencyRateDao.getForCurrency(currency.id))
                mDatabase.currencyRateDao.add(currencyRate)

                // The isMain flags change only after every rate has been rewritten. Both
                // currencies are updated, so exactly one stays flagged.
                oldMain.isMain = false
                mDatabase.currencyDao.update(oldMain)

                currency.isMain = true
                mDatabase.currencyDao.update(currency)

                PreferencesHelper.resetDashboard(this)
            }.show()
    }

    /** Shows the failure snackbar a rate refresh was given. */
    internal fun showRateLoadFailure(snackBar: Snackbar) = snackBar.show()

    /**
     * The main currency is read before the coroutine starts. Its !! is checked only when the flow
     * is built inside the launch, so a missing main currency throws there.
     */
    internal fun refreshRate(currency: Currency) {
        val main = mDatabase.currencyDao.getMainCurrency()

        lifecycleScope.launch {
            val snackbar = Snackbar.make(
                requireView(),
                R.string.currency_refreshing_rate,
                Snackbar.LENGTH_INDEFINITE
            )

            // The catch only sees errors from the repository flow and shows them in a separate
            // long snackbar. onCompletion dismisses the progress snackbar whether the flow
            // succeeds or fails.
            currencyInfoRepository.getCurrencyRate(currency.isoCode, main!!.isoCode).catch { throwable ->
                Snackbar.make(
                    requireView(),
                    throwable.localizedMessage ?: throwable.toString(),
                    Snackbar.LENGTH_LONG
                ).show()
            }.onStart {
                snackbar.show()
            }.onCompletion {
                snackbar.dismiss()
            }.collect { rateInfo ->
                // A rate the server lacks comes as null and is reported, not stored.
                if (rateInfo == null) return@collect showRateNotFound(this@CurrencyListFragment, currency)
                // A new rate row is added without deleting older ones. The list still shows it,
                // because it takes the newest rate per currency.
                mDatabase.currencyRateDao.add(
                    CurrencyRate(
                        Calendar.getInstance(Locale.getDefault()).time,
                        rateInfo.rate,
                        currency
                    )
                )
            }
        }
    }

    companion object {
        /**
         * The fully qualified class name, usable as a fragment tag.
         */
        val TAG: String = CurrencyListFragment::class.java.name
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_currency_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without a context there are no dialogs or snackbars to show, so the item goes to the
        // default handling.
        if (context == null) return super.onOptionsItemSelected(item)

        return when (item.itemId) {
            R.id.menu_currencies_refresh_rates -> {
                // Both reads happen before launching, so the refresh works on this snapshot of
                // currencies and the main currency.
                val main = mDatabase.currencyDao.getMainCurrency()
                val currenciesList = mDatabase.currencyDao.getAll()

                lifecycleScope.launch {
                    val snackbar = Snackbar.make(
                        requireView(),
                        R.string.currency_refreshing_rates,
                        Snackbar.LENGTH_INDEFINITE
                    )

                    // Every non-main currency is requested by ISO code. flatMapMerge runs the
                    // requests concurrently, so results can arrive in any order. A null result is
                    // dropped silently, unlike in refreshRate. Because catch sits after the merge,
                    // one failing request ends the whole flow, and rates not yet received are not
                    // stored.
                    flowOf(*currenciesList.toTypedArray())
                        .filter { !it.isMain }
                        .map { it.isoCode }
                        .flatMapMerge { isoCode ->
                            currencyInfoRepository.getCurrencyRate(isoCode, main!!.isoCode)
                        }
                        .filterNotNull()
                        .catch { throwable ->
                            Snackbar.make(
                                requireView(),
                                throwable.localizedMessage ?: throwable.toString(),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                        .onStart { snackbar.show() }
                        .onCompletion {
                            // Runs after success or failure, so the dashboard is reset even after
                            // a partial refresh.
                            snackbar.dismiss()
                            PreferencesHelper.resetDashboard(this@CurrencyListFragment)
                        }
                        .collect { rateInfo ->
                            currenciesList.firstOrNull { it.isoCode == rateInfo.code }?.let { cur ->
                                mDatabase.currencyRateDao.add(
                                    CurrencyRate(
                                        Calendar.getInstance(Locale.getDefault()).time,
                                        rateInfo.rate,
                                        cur
                                    )
                                )
                            }
                        }
                }

                // The item is reported as handled right away, while the requests continue in the
                // coroutine.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
