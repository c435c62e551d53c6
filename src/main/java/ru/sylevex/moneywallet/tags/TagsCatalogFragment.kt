/*
 * Shows the tag catalog as a list with sticky headers, fed by a TagsViewModel scoped to the host
 * activity. onCreate must run the injection before the view model lookup, because the lookup uses
 * the injected factory. onCreateView builds the binding and the adapter. Tapping a row opens
 * TagDialogFragment for that tag's id, while the add button opens it with no id. onViewCreated
 * pushes each tags update into the adapter, and onDestroyView drops the binding.
 */
package ru.sylevex.moneywallet.tags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brandongogetap.stickyheaders.StickyLayoutManager
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentCatalogsTagsBinding
import ru.sylevex.moneywallet.models.Tag
import ru.sylevex.moneywallet.viewModels.TagsViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * Create it through newInstance(); the public no-arg constructor is kept for restoration.
 */
class TagsCatalogFragment : Fragment() {
    private var _binding: FragmentCatalogsTagsBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView, while _binding is
     * null.
     */
    private val binding get() = _binding!!
    private var adapter: GroupedTagsAdapter? = null
    private lateinit var viewModel: TagsViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object {
        fun newInstance(): TagsCatalogFragment = TagsCatalogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (lifecycleActivity?.application as App).appComponent.inject(this)

        // Scoping to requireActivity() shares one view model instance with other fragments of the
        // same activity.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(TagsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentCatalogsTagsBinding.inflate(inflater, container, false)
        adapter = GroupedTagsAdapter { tag: Tag ->
            lifecycleScope.launch {
                // collect() suspends until the dialog's flow completes; lifecycleScope cancels it
                // when the fragment is destroyed.
                TagDialogFragment.edit(parentFragmentManager, tag.id).collect()
            }
        }
        // The adapter must already exist here, since StickyLayoutManager receives it.
        binding.recyclerView.layoutManager = StickyLayoutManager(context, adapter).apply {
            elevateHeaders(true)
        }
        binding.recyclerView.adapter = adapter
        binding.addTag.setOnClickListener {
            lifecycleScope.launch {
                TagDialogFragment.edit(parentFragmentManager).collect()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // updates never reach a dead view.
        viewModel.tags.observe(viewLifecycleOwner) {tags ->
            adapter?.setItems(tags)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }
}
