/*
 * Shows a searchable country list for the country state held by countryManager, on the host
 * context, which must be a CountryViewContainer. onAttach stores that container, and every lazy
 * dependency reads it, so they may first be used only while attached. onResume registers the state
 * listener and the click, toolbar and search listeners, and onPause removes each of them. Typing
 * passes the query to countryManager.search, and each LOADED state redraws the list and the empty
 * view. Picking a country sends it to the target fragment's callback, or else selects it on
 * countryManager, then navigates back and clears the search.
 */
package com.jalvifen.agent.country

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.databinding.FragmentCountriesListBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.ui.hideSoftInput

open class CountriesListFragment : BaseFragment<FragmentCountriesListBinding>() {

    private var container: CountryViewContainer? = null
    private var callback: SelectCountryCallback? = null
    private var countryAdapter: CountryAdapter? = null

    // there are two navigators if the device is tablet
    private val navigator: Navigator by lazy {
        // Resolved on first use and kept after that, so this first read must fall between onAttach
        // and onDetach; the local value shadows the nullable field.
        val container = container!!

        val fragment = this.parentFragment
        if (container.deviceConfigurationProvider.isTablet() || container.deviceConfigurationProvider.isInMultiWindow()) {
            // if it is a tablet device or in multi-window mode

            if (fragment is BaseTabletDialogContainer) {
                // use the navigator from the parent container

                fragment.navigator
            } else {
                // use the initial navigator

                container.navigator
            }

        } else {
            container.navigator
        }
    }

    /**
     * Like the other lazy values, this keeps the manager seen on first access, even after
     * container is cleared in onDetach.
     */
    private val countryManager by lazy {
        container!!.countryManager
    }

    private val mainDispatcher by lazy {
        container!!.mainDispatcher
    }

    private val countryListener by lazy {
        object : StateListener<Countries> {
            override fun onStateUpdate(state: State<Countries>) {
                // Every view change for a state update runs inside the main dispatcher's block,
                // not on the caller of onStateUpdate.
                mainDispatcher.dispatch {
                    when (state.name) {
                        State.Name.LOADED -> {
                            showList(state.value!!.filteredList)
                            // Reopens the search box only when it is collapsed but the state still
                            // holds a filter, e.g. a recreated view with filter "fr" shows "fr"
                            // typed again.
                            if (binding.searchView.isIconified && state.value.filter.isNotEmpty())
                                restoreSearchQuery(state.value.filter)

                            // An empty filteredList, whether from no data or no match, shows the
                            // empty-search error view over the list.
                            if (state.value.filteredList.isEmpty())
                                showEmptyResult()
                            else hideEmptyResult()
                        }
                        State.Name.LOADING -> showLoading()
                        else -> {
                        }
                    }
                }
            }
        }
    }

    private fun restoreSearchQuery(filter: String) {
        binding.searchView.run {
            isIconified = false
            // The query listener is removed while the text is set, so restoring "fr" does not call
            // countryManager.search("fr") a second time.
            setOnQueryTextListener(null)
            setQuery(filter, false)
            setOnQueryTextListener(querySearchListener)
        }
    }

    private val countryClickListener = object : CountryAdapter.OnCountryClickListener {
        override fun onClick(country: Country) {
            // The target fragment's callback takes precedence, and countryManager is updated only
            // when there is no callback.
            if (callback != null) {
                callback?.onCountrySelected(country)
            } else {
                countryManager.selectCountry(country.codeISO2)
            }

            // use the current navigator to navigate to the previous page
            navigator.navigateBack()

            // The search is cleared after leaving, so the box is collapsed and empty if this
            // screen is shown again.
            clearSearchView()
            view?.hideSoftInput()
        }
    }

    private val querySearchListener = object : SearchView.OnQueryTextListener {
        // Returning false leaves submit to SearchView's default handling, because the search
        // already runs on each text change.
        override fun onQueryTextSubmit(query: String) = false
        override fun onQueryTextChange(newText: String): Boolean {
            countryManager.search(newText)
            return true
        }
    }

    private val toolbarListener = View.OnClickListener {
        // use the current navigator to navigate to the previous page
        navigator.navigateBack()

        view?.hideSoftInput()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails at once with IllegalArgumentException, because container is
        // required by every lazy dependency.
        if (context is CountryViewContainer) {
            this.container = context

            val fragment = targetFragment
            if (fragment is SelectCountryCallback) {
                callback = fragment
            }
        } else {
            throw IllegalArgumentException("Context must implement ${CountryViewContainer::class.java.simpleName}")
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCountriesListBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.countriesList.setBackgroundColor(requireContext().getColor(R.color.windowBackgroundBlackOrWhite))

        // Read again here because onDestroyView clears callback while the fragment can stay
        // attached and get a new view.
        val fragment = targetFragment
        if (fragment is SelectCountryCallback) {
            callback = fragment
        }

        // A new adapter is built for each view and dropped in onDestroyView.
        countryAdapter = CountryAdapter(layoutInflater).apply {
            clickListener = countryClickListener
        }

        binding.countryList.run {
            layoutManager = LinearLayoutManager(this@CountriesListFragment.context)
            adapter = countryAdapter
        }
    }

    override fun onResume() {
        super.onResume()

        // The listener gets updates only between onResume and onPause, so no state reaches a
        // paused fragment.
        countryManager.registerListener(countryListener)
        countryAdapter!!.clickListener = countryClickListener
        binding.countriesListToolbar.setNavigationOnClickListener(toolbarListener)
        binding.searchView.setOnQueryTextListener(querySearchListener)
    }

    override fun onPause() {
        // Undoes each onResume step, so no clicks, searches or state updates reach the fragment
        // while it is paused.
        binding.countriesListToolbar.setNavigationOnClickListener(null)
        countryAdapter!!.clickListener = null

        countryManager.unregisterListener(countryListener)
        binding.searchView.setOnQueryTextListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        // Only view-bound objects are cleared here; container lives until onDetach.
        countryAdapter = null
        callback = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    private fun showList(countries: List<Country>) {
        binding.countryList.visibility = View.VISIBLE
        countryAdapter!!.setCountries(countries)
    }

    private fun showLoading() {
        // While loading, the list is hidden, and it is shown again by the next LOADED state.
        binding.countryList.visibility = View.GONE
    }

    private fun clearSearchView() {
        binding.searchView.apply {
            setQuery("", false)
            isIconified = true
            clearFocus()
        }
    }

    private fun showEmptyResult() {
        // No results are shown through the fullscreen error state, with the empty-search title,
        // description and icon.
        binding.emptyCountry.update(
            CobaltFullscreenLoadingErrorState.Error(
                R.string.fragment_contact_search_list_empty,
                R.string.fragment_contact_search_list_empty_description,
                R.drawable.ic_empty_search_country
            )
        )
    }

    private fun hideEmptyResult() {
        binding.emptyCountry.hide()
    }

    override fun screenName(): String = "CountriesList"
}
