/*
 * Shows a searchable list of voice outbound caller IDs and lets the user pick one before placing a
 * call. The host context must implement the view container, which onAttach captures. Lazy
 * properties then take the manager, back button, navigator and main dispatcher from it, and these
 * build the presenter. onResume registers the fragment with the presenter, wires the toolbar,
 * list, back button and search listeners, and starts a search for the current query. onPause
 * unwires them again. The presenter drives the screen through the view callbacks, and search-box
 * focus is kept across recreation through the saved-state bundle.
 */
package com.jalvifen.agent.contactprecall.outboundidselection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.cobalt.listcard.CobaltListCardAdapter
import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem
import com.jalvifen.agent.cobalt.search.CobaltSearchListener
import com.jalvifen.agent.databinding.FragmentContactPreCallOutboundIdSelectBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager
import com.jalvifen.agent.ui.hideSoftInput

class ContactPreCallOutboundCallerIdSelectionFragment :
    BaseFragment<FragmentContactPreCallOutboundIdSelectBinding>(),
    ContactPreCallOutboundCallerIdSelectionView {

    /**
     * Set in onAttach and cleared in onDetach. The lazy properties below read it with !!, so their
     * first access must happen while the fragment is attached.
     */
    private var container: ContactPreCallOutboundCallerIdSelectionViewContainer? = null
    /**
     * Created in onViewCreated, so the callbacks use null-checked calls and do nothing if they run
     * before the view exists.
     */
    private var voiceOutboundListAdapter: CobaltListCardAdapter<VoiceOutboundCallerIdViewModel>? = null

    /**
     * Resolved once on first use. Later reads keep this value even if the fragment detaches and
     * attaches again.
     */
    private val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager by lazy {
        container!!.voiceOutboundCallerIdManager
    }

    private val backButton: BackButton by lazy {
        container!!.backButton
    }

    // On tablets and in multi-window, a hosting dialog container provides the navigator
    private val navigator: Navigator by lazy {
        val container = container
        if ((container!!.deviceConfigurationProvider.isTablet() ||
                    container!!.deviceConfigurationProvider.isInMultiWindow())
        ) {
            val parentFragment = parentFragment
            // The parent's navigator is used only when the device is a tablet or in multi-window
            // and the parent fragment is a BaseTabletDialogContainer. In every other case the
            // activity container's navigator is used.
            if (parentFragment is BaseTabletDialogContainer) {
                parentFragment.navigator
            } else {
                container!!.navigator
            }
        } else {
            container!!.navigator
        }
    }

    /**
     * Built on first access, normally in onResume, using whichever navigator was resolved at that
     * moment.
     */
    internal val presenter: ContactPreCallOutboundCallerIdSelectionPresenter by lazy {
        ContactPreCallOutboundCallerIdSelectionPresenter(voiceOutboundCallerIdManager, navigator, container!!.mainDispatcher)
    }

    /**
     * Held in a lazy field so that onResume and onPause set and clear the same instance.
     */
    private val closeNavigationListener: View.OnClickListener by lazy {
        View.OnClickListener { v: View? -> onBackPressedOrClose() }
    }

    private val onBackClickListener: OnBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                onBackPressedOrClose()
            }
        }
    }

    /**
     * Passes the underlying view model, not the list card, to the presenter.
     */
    private val listOutboundIdClickListener:
            CobaltListCardAdapter.OnItemClickListener<VoiceOutboundCallerIdViewModel> by lazy {
        object : CobaltListCardAdapter.OnItemClickListener<VoiceOutboundCallerIdViewModel> {
            override fun onClick(item: CobaltListCardItem<VoiceOutboundCallerIdViewModel>) {
                presenter.selectOutboundCallerId(item.originalItem)
            }
        }
    }

    private val searchListener: CobaltSearchListener by lazy {
        object : CobaltSearchListener {
            override fun onQuerySubmit(query: String?) {
                presenter.searchOutboundCallerId(query)
            }

            override fun onFocusChange(hasFocus: Boolean, guidingLabelVisibility: Boolean) {
                // Recorded here so that onSaveInstanceState can persist the latest focus state.
                searchViewFocusSavedState = hasFocus
            }
        }
    }

    private var searchViewFocusSavedState = false

    override fun screenName(): String {
        return "ContactPreCallOutboundCallerIdSelection"
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentContactPreCallOutboundIdSelectBinding {
        return FragmentContactPreCallOutboundIdSelectBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        voiceOutboundListAdapter = CobaltListCardAdapter(layoutInflater)
        binding.contactPreCallOutboundList.adapter = voiceOutboundListAdapter
        binding.contactPreCallOutboundList.layoutManager =
            LinearLayoutManager(binding.contactPreCallOutboundList.context)
        // If there is no saved state or no stored key, the search box starts without focus.
        searchViewFocusSavedState = savedInstanceState?.getBoolean(SEARCH_FOCUS_KEY, false) ?: false
        binding.searchBox.restoreSearchFocus(searchViewFocusSavedState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that doesn't implement the container fails at attach time, before any lazy
        // property can read a null container.
        if (context is ContactPreCallOutboundCallerIdSelectionViewContainer) {
            this.container = context
        } else {
            throw IllegalStateException(
                "Context must implement ${
                    ContactPreCallOutboundCallerIdSelectionViewContainer::class.java.simpleName
                }"
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SEARCH_FOCUS_KEY, searchViewFocusSavedState)
        super.onSaveInstanceState(outState)
    }

    override fun onDetach() {
        this.container = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        presenter.addListener(this)
        binding.contactPreOutboundSelToolbar.setNavigationOnClickListener(closeNavigationListener)
        voiceOutboundListAdapter?.clickListener = listOutboundIdClickListener
        backButton.setOnClickListener(onBackClickListener)
        binding.searchBox.setSearchListener(searchListener)
        // Re-requests results for whatever text the search box already holds, so a query typed
        // before pausing is filtered again on return.
        presenter.searchOutboundCallerId(binding.searchBox.getQuery())
    }

    override fun onPause() {
        // Mirrors onResume, so the presenter and widgets don't call back into a paused fragment.
        presenter.removeListener()
        binding.contactPreOutboundSelToolbar.setNavigationOnClickListener(null)
        voiceOutboundListAdapter?.clickListener = null
        backButton.setOnClickListener(null)
        binding.searchBox.setSearchListener(null)
        super.onPause()
    }

    private fun convertToCobaltListCardItems(
        voiceOutboundIdViewModelList: List<VoiceOutboundCallerIdViewModel>
    ): List<CobaltListCardItem<VoiceOutboundCallerIdViewModel>> {
        // A default entry gets the localized default label as its title and no subtitle. A regular
        // entry shows its name as the title and its number as the subtitle.
        return voiceOutboundIdViewModelList.map { outboundCallerId ->
            when (outboundCallerId) {
                is VoiceOutboundCallerIdViewModel.DefaultCallerIdVoice -> {
                    val string = getString(R.string.fragment_dial_pad_outbound_default)
                    CobaltListCardItem<VoiceOutboundCallerIdViewModel>(
                        title = string,
                        originalItem = outboundCallerId
                    )
                }
                is VoiceOutboundCallerIdViewModel.RegularCallerIdVoice -> {
                    CobaltListCardItem<VoiceOutboundCallerIdViewModel>(
                        title = outboundCallerId.name,
                        subtitle = outboundCallerId.number,
                        originalItem = outboundCallerId
                    )
                }
            }
        }
    }

    override fun showOutboundCallerIdList(voiceOutboundIdViewModelList: List<VoiceOutboundCallerIdViewModel>) {
        val convertToCobaltListCardItems =
            convertToCobaltListCardItems(voiceOutboundIdViewModelList)
        // The adapter is filled from the first item marked selected. For example, with three IDs
        // and the second selected, all three are set, the search term is cleared and the second is
        // marked. If no item is selected, or the list is empty, the loop finishes and the
        // exception is thrown.
        for (cobaltListCardItem in convertToCobaltListCardItems) {
            if (cobaltListCardItem.originalItem.isSelected) {
                voiceOutboundListAdapter?.let { adapter ->
                    adapter.setSearchTerm("")
                    adapter.setItems(convertToCobaltListCardItems)
                    adapter.setSelected(cobaltListCardItem)
                }
                // The list is made visible even when the adapter is null.
                binding.contactPreCallOutboundList.visibility = View.VISIBLE
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    override fun showSearchOutboundCallerIdResults(
        voiceOutboundIdViewModelList: List<VoiceOutboundCallerIdViewModel>,
        searchTerm: String
    ) {
        val convertToCobaltListCardItems =
            convertToCobaltListCardItems(voiceOutboundIdViewModelList)
        // Unlike showOutboundCallerIdList, this keeps the search term and marks no item as
        // selected.
        voiceOutboundListAdapter?.setSearchTerm(searchTerm)
        voiceOutboundListAdapter?.setItems(convertToCobaltListCardItems)
        binding.contactPreCallOutboundList.visibility = View.VISIBLE
    }

    override fun showLoading() {
        // The loading state is shown in the shared loading/error overlay, not in the list itself.
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Loading())
    }

    override fun showEmptyListError() {
        // Used when a search finds no match: an empty-search image with a title and description
        // from string resources.
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.fragment_contact_pre_call_outbound_id_selection_search_list_empty,
                description = R.string.fragment_contact_pre_call_outbound_id_selection_search_list_empty_description,
                imageResource = R.drawable.ic_empty_search
            )
        )
    }

    override fun hideLoadingAndErrors() {
        // Clears the overlay but does not change the list's visibility, which the show and hide
        // list callbacks control.
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Hidden)
    }

    override fun hideList() {
        // GONE also frees the list's layout space. The next results callback sets it back to
        // VISIBLE.
        binding.contactPreCallOutboundList.visibility = View.GONE
    }

    override fun removeSearchFocus() {
        binding.searchBox?.removeSearchFocus()
    }

    override fun hideKeyboard() {
        // view is null once the view is destroyed, and then nothing happens.
        view?.hideSoftInput()
    }

    /**
     * The toolbar navigation icon and the back button both end here, so closing and back-press
     * behave the same way.
     */
    fun onBackPressedOrClose() {
        navigator.navigateBack()
    }

    companion object {
        /**
         * Bundle key shared by onViewCreated and onSaveInstanceState for the search focus flag.
         */
        private const val SEARCH_FOCUS_KEY = "search_focus"
    }
}
