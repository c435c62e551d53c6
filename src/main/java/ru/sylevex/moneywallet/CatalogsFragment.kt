/*
 * Shows the receivers, categories, projects and tags catalogs as four tabbed pages in a
 * ViewPager2. The app component injects the database in onCreate. The view then sets up the pager
 * adapter and attaches a TabLayoutMediator, so the tab titles follow the page positions.
 */
package ru.sylevex.moneywallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentCatalogsBinding
import ru.sylevex.moneywallet.tags.TagsCatalogFragment

class CatalogsFragment: Fragment() {
    /**
     * Filled by the app component in onCreate, before the view is built.
     */
    @Inject lateinit var database: MoneyWalletDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true)

        val binding = FragmentCatalogsBinding.inflate(inflater, container, false).apply {
            // The adapter is tied to the activity, so pages use the activity's fragment manager
            // and lifecycle.
            viewpager.adapter = object: FragmentStateAdapter(requireActivity()) {
                // Positions 0 to 3 map to the four catalogs, and any other position falls back to
                // receivers.
                override fun createFragment(position: Int): Fragment = when (position) {
                    0 -> ReceiversCatalogFragment.newInstance()
                    1 -> CategoriesCatalogFragment.newInstance()
                    2 -> ProjectsCatalogFragment.newInstance()
                    3 -> TagsCatalogFragment.newInstance()
                    else -> ReceiversCatalogFragment.newInstance()
                }

                // Must equal the number of createFragment cases and tab titles.
                override fun getItemCount(): Int = 4

            }

            // Titles follow the same position order as createFragment, and attach() is what fills
            // the tabs and keeps them in sync with the pager.
            TabLayoutMediator(tabs, viewpager) {tab, position ->
                when (position) {
                    0 -> tab.setText(R.string.catalogs_receivers)
                    1 -> tab.setText(R.string.catalogs_categories)
                    2 -> tab.setText(R.string.catalogs_projects)
                    3 -> tab.setText(R.string.catalogs_tags)
                }
            }.attach()
        }

        return binding.root
    }

    companion object {
        fun newInstance(): CatalogsFragment {
            val fragment = CatalogsFragment()
            // Empty arguments bundle; this screen needs no parameters.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
