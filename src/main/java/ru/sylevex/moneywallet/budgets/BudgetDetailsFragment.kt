/*
 * Shows the details of one budget. It reads the budget id from the fragment arguments, watches
 * that budget in the database and passes each non-null emission to an activity-scoped
 * BudgetDetailsViewModel. The view model exposes the period, limit, spend, remaining amount,
 * progress, statistics and a transaction source as LiveData, which the fragment writes into the
 * view binding. Each new transaction source feeds a paged TransactionAdapter, whose pager flow is
 * collected in a child job that is replaced for every source. Injection in onCreate must come
 * before the view model is created, and the binding exists only between onCreateView and
 * onDestroyView.
 */
package ru.sylevex.moneywallet.budgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.SingleFragmentActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentBudgetDetailsBinding
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.recyclerView.TransactionAdapter
import ru.sylevex.moneywallet.viewModels.BudgetDetailsViewModel
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class BudgetDetailsFragment : Fragment() {
    private var _binding: FragmentBudgetDetailsBinding? = null
    /**
     * Throws if used outside the view lifecycle, for example after onDestroyView has cleared
     * _binding.
     */
    private val binding get() = _binding!!

    /**
     * Built on the first transactions emission and then reused; later emissions only change its
     * data source factory.
     */
    var adapter: TransactionAdapter? = null
    lateinit var viewModel: BudgetDetailsViewModel

    /**
     * Parent of the coroutine that collects the current pager flow, cancelled whenever the
     * transaction source changes.
     */
    private var job: Job? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var database: MoneyWalletDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (lifecycleActivity?.application as App).appComponent.inject(this)

        // Using the activity as owner returns the same view model instance to every caller with
        // that activity.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(BudgetDetailsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        _binding = FragmentBudgetDetailsBinding.inflate(inflater, container, false)

        // Without arguments, no budget is loaded and the edit button gets no click listener.
        if (arguments != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                // Collects for as long as the view lifecycle scope lives, and null emissions are
                // skipped, so the last values stay on screen.
                database.budgetDao.getLive(requireArguments().getUUID(ARG_BUDGET_ID)).collect { budget ->
                    if (budget != null) {
                        viewModel.setBudget(budget)

                        lifecycleActivity?.let {
                            // Assumes the host is a SingleFragmentActivity, and the cast throws
                            // for any other activity.
                            val appCompatActivity = lifecycleActivity as SingleFragmentActivity
                            appCompatActivity.supportActionBar?.let { actionBar ->
                                actionBar.title = String.format(
                                    Locale.getDefault(),
                                    getString(R.string.budget_details_title),
                                    budget.name
                                )
                            }
                        }
                    }
                }
            }

            binding.budgetDetailsEdit.setOnClickListener {
                // Reads the id from the arguments again at click time, so it always matches the
                // budget being watched.
                startActivity(BudgetActivity.newIntent(context, requireArguments().getUUID(ARG_BUDGET_ID)))
            }
        }

        binding.budgetDetailsTransactions.layoutManager = LinearLayoutManager(context)
        binding.budgetDetailsStatistics.layoutManager = LinearLayoutManager(context)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.period().observe(viewLifecycleOwner) {
            binding.budgetDetailsPeriod.text = it
        }

        viewModel.limit().observe(viewLifecycleOwner) {
            binding.budgetDetailsLimit.text = it
        }

        viewModel.spendHeader().observe(viewLifecycleOwner) {
            binding.budgetDetailsSpendHeader.text = it
        }

        viewModel.spend().observe(viewLifecycleOwner) {
            binding.budgetDetailsSpend.text = it
        }

        viewModel.leftHeader().observe(viewLifecycleOwner) {
            binding.budgetDetailsLeftHeader.text = it
        }

        viewModel.left().observe(viewLifecycleOwner) {
            binding.budgetDetailsLeft.text = it
        }

        viewModel.progress().observe(viewLifecycleOwner) {
            // The bar gets the truncated value while the label keeps two decimals, so 73.96 shows
            // as 73 on the bar and "73.96%" in the text.
            binding.budgetDetailsProgress.progress = it.toInt()
            binding.budgetDetailsPercent.text = String.format(Locale.getDefault(), "%.2f%%", it)
        }

        viewModel.transactions().observe(viewLifecycleOwner) {
            // Stop collecting pages from the previous data source
            job?.cancel()
            // Making the viewLifecycleOwner scope's Job the parent means destroying the view also
            // cancels this collection.
            job = Job(viewLifecycleOwner.lifecycleScope.coroutineContext[Job])

            if (adapter == null) {
                adapter = TransactionAdapter(requireContext(), database, it, null, null)
            } else {
                adapter?.setDataSourceFactory(it)
            }
            binding.budgetDetailsTransactions.adapter = adapter

            viewLifecycleOwner.lifecycleScope.launch(job!!) {
                // collectLatest abandons an unfinished submitData when newer paging data arrives.
                adapter!!.transactionsPager.flow.collectLatest {
                    adapter?.submitData(it)
                }
            }
        }

        val statisticsAdapter = BudgetStatisticsAdapter()
        binding.budgetDetailsStatistics.adapter = statisticsAdapter

        viewModel.statistics().observe(viewLifecycleOwner) {
            statisticsAdapter.setItems(it)
        }

        // A null or blank header hides the title row.
        viewModel.leftWithPeriodsHeader().observe(viewLifecycleOwner) { header ->
            binding.leftWithPeriodsTitle.visibility =
                if (header.isNullOrBlank()) View.GONE
                else View.VISIBLE

            binding.leftWithPeriodsTitle.text = header
        }

        viewModel.leftWithPeriodsValue().observe(viewLifecycleOwner) { value ->
            binding.leftWithPeriodsValue.visibility =
                if (value.isNullOrBlank()) View.GONE
                else View.VISIBLE

            // A leading "+" selects amountPositive, so "+120" uses the positive colour while "-50"
            // or "50" use amountNegative. A blank value is only hidden and keeps its old text.
            if (context != null && !value.isNullOrBlank()) {
                binding.leftWithPeriodsValue.text = value
                binding.leftWithPeriodsValue.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (value.startsWith("+")) R.color.amountPositive
                        else R.color.amountNegative
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references after the view is destroyed, while the fragment itself may
        // live on.
        _binding = null
    }

    companion object {
        private const val ARG_BUDGET_ID = "BUDGET_ID"

        /**
         * Stores the id under ARG_BUDGET_ID, and that key is the one onCreateView reads.
         */
        fun newInstance(budgetId: UUID): BudgetDetailsFragment {
            val fragment = BudgetDetailsFragment()
            val args = Bundle()
            args.putUUID(ARG_BUDGET_ID, budgetId)

            fragment.arguments = args

            return fragment
        }
    }
}
