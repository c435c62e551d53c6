/*
 * Shows the transactions behind the chart item selected in the report's view model, as a paged
 * list. Each new selection builds a query and points one reused adapter at it. It then cancels the
 * previous collector job and starts a new one under the view lifecycle. The empty-list hint
 * follows the adapter's load states, and a successful edit result makes the view model refresh.
 */
package ru.sylevex.moneywallet.Reports.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.Reports.ViewModels.ReportItemTransaction
import ru.sylevex.moneywallet.calendar.CalendarViewFragment
import ru.sylevex.moneywallet.databinding.FragmentReportViewTransactionsBinding
import ru.sylevex.moneywallet.recyclerView.TransactionAdapter

class ReportViewTransactionsFragment : ReportViewFragmentBase() {

    private var _binding: FragmentReportViewTransactionsBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView. The load-state
     * listener reads _binding with a safe call instead, so a null binding just skips the update.
     */
    private val binding get() = _binding!!
    private var adapter: TransactionAdapter? = null
    /**
     * Parent of the coroutine that feeds the adapter. It is replaced on every selection, so only
     * one collection runs at a time.
     */
    private var job: Job? = null

    val editTransactionObserver = registerForActivityResult(
        CalendarViewFragment.TransactionEditActivityContract()
    ) { result ->
        if (result) {
            // Only a true result reloads the report data. A cancelled or failed edit leaves it
            // unchanged.
            viewModel.forceRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no report there is no view, so Android does not call onViewCreated and no observer
        // is set up.
        if (!hasReport) return null
        _binding = FragmentReportViewTransactionsBinding.inflate(inflater, container, false)
        binding.listTransactions.layoutManager = LinearLayoutManager(context)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.selectedChartItem().observe(viewLifecycleOwner) { chartItem ->
            val query =
                (viewModel as ReportItemTransaction).createTransactionsQuery(chartItem = chartItem!!)
            binding.listTransactions.visibility = View.VISIBLE
            job?.cancel()
            // Its parent is the view lifecycle scope's job, so it also ends when the view is
            // destroyed. Cancelling it alone stops the old collector.
            job = Job(viewLifecycleOwner.lifecycleScope.coroutineContext[Job])
            // The adapter is built once. Later selections only swap its data source, which keeps
            // the listener and list state.
            if (adapter == null) {
                adapter = TransactionAdapter(
                    requireContext(),
                    database,
                    database.transactionDao.getTransactions(query),
                    editTransactionObserver::launch,
                    null
                )
                // Show the empty-list hint once loading has finished without any items
                adapter!!.addLoadStateListener { loadState ->
                    _binding?.noTransactions?.apply {
                        // For example, refresh NotLoading, end of pagination reached and itemCount
                        // 0 gives VISIBLE. A pending load or any item gives GONE.
                        visibility =
                            if (loadState.source.refresh is LoadState.NotLoading &&
                                loadState.append.endOfPaginationReached &&
                                adapter!!.itemCount < 1
                            ) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                }
                binding.listTransactions.adapter = adapter
            } else {
                adapter!!.setDataSourceFactory(
                    database.transactionDao.getTransactions(query)
                )
                // The adapter field outlives onDestroyView, so a recreated view's RecyclerView
                // needs it attached again.
                if (binding.listTransactions.adapter !== adapter) {
                    binding.listTransactions.adapter = adapter
                }
            }
            viewLifecycleOwner.lifecycleScope.launch(job!!) {
                // collectLatest drops unfinished work on an older PagingData when the pager emits
                // a new one.
                adapter?.transactionsPager?.flow?.collectLatest {
                    adapter?.submitData(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
