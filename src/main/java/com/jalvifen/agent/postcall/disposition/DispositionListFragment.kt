/*
 * Screen that lists dispositions and lets one be picked. The hosting context supplies the
 * post-call manager, navigator and dispatcher on attach. A presenter is built with this fragment
 * as its view and is registered with the manager only while resumed. Row taps go to the manager as
 * selections. A navigator object remembers the selected set and disposition ids, which are saved
 * across recreation, to decide when to leave the screen.
 */
package com.jalvifen.agent.postcall.disposition

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.databinding.FragmentDispositionListBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.postcall.PostCallManager
import com.jalvifen.agent.state.Dispatcher

class DispositionListFragment : WhitelistNavigatorFragment<FragmentDispositionListBinding>(), DispositionListView {

    companion object {

        private const val EXTRA_SELECTED_DISPOSITION_SET_ID = "com.jalvifen.agent.contact.list.extra.SELECTED_DISPOSITION_SET_ID"
        private const val EXTRA_SELECTED_DISPOSITION_ID = "com.jalvifen.agent.contact.list.extra.SELECTED_DISPOSITION_ID"
    }

    /**
     * Set in onAttach and cleared in onDetach; the lazy properties below throw if they are first
     * read outside that window.
     */
    private var container: DispositionListViewContainer? = null

    private var selectedDispositionSetId: String? = null
    private var selectedDispositionId: String? = null

    /**
     * Each lazy reads the container once and keeps the value, even after onDetach clears the
     * container.
     */
    internal val postCallManager: PostCallManager by lazy { container!!.postCallManager }
    private val navigator: Navigator by lazy { container!!.navigator }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }

    /**
     * First read in onResume through the presenter, after onCreate has restored the saved ids, so
     * the navigator starts with them; for a fresh fragment both ids are null.
     */
    private val dispositionListNavigator: DispositionListNavigator by lazy {
        DispositionListNavigator(navigator, selectedDispositionSetId, selectedDispositionId)
    }

    private val listener: DispositionListPresenter by lazy {
        DispositionListPresenter(this, dispositionListNavigator, mainDispatcher)
    }

    private val navigationListener: View.OnClickListener by lazy {
        View.OnClickListener {
            navigator.navigateBack()
        }
    }

    private val selectionListener: DispositionListAdapter.OnDispositionClickListener by lazy {
        object: DispositionListAdapter.OnDispositionClickListener {
            override fun onClick(disposition: DispositionItemViewModel) {
                // Only reports the choice to the manager; the list itself is not updated here.
                postCallManager.selectDisposition(disposition.dispositionSetId, disposition.dispositionId)
            }
        }
    }

    private var adapter: DispositionListAdapter? = null

    private val retryListener: View.OnClickListener by lazy { View.OnClickListener { postCallManager.loadDispositions() } }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the container interface, so any other context fails here rather
        // than at first use.
        container = (context as? DispositionListViewContainer)
                ?: throw IllegalStateException("Context must implement ${DispositionListViewContainer::class.java.simpleName}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without saved state the ids stay null, so the navigator records the first selection it
        // is told about.
        if (savedInstanceState != null) {
            selectedDispositionSetId = savedInstanceState.getString(EXTRA_SELECTED_DISPOSITION_SET_ID)
            selectedDispositionId = savedInstanceState.getString(EXTRA_SELECTED_DISPOSITION_ID)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDispositionListBinding =
            FragmentDispositionListBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inflater = LayoutInflater.from(context)
        // A new adapter starts empty for each view, and rows appear only once showDispositionList
        // is called.
        adapter = DispositionListAdapter(inflater, arrayListOf(), themeColorsController)

        with(binding.dispositionList) {
            layoutManager = LinearLayoutManager(this@DispositionListFragment.context)
            binding.dispositionList.adapter = this@DispositionListFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration and the click handlers are attached here and undone in onPause in matching
        // pairs.
        postCallManager.registerListener(listener)
        binding.toolbar.setNavigationOnClickListener(navigationListener)

        adapter!!.clickListener = selectionListener
        binding.mergeError.retryButton.setOnClickListener(retryListener)

        // Lets the toolbar follow the list's scrolling; it is detached again in onPause.
        binding.toolbar.attachScrollingView(binding.dispositionList)
    }

    override fun onPause() {
        postCallManager.unregisterListener(listener)
        binding.toolbar.setNavigationOnClickListener(null)

        adapter!!.clickListener = null
        binding.mergeError.retryButton.setOnClickListener(null)
        binding.toolbar.detachScrollingView()

        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the navigator's ids rather than the fields, since the navigator may have recorded
        // a selection after onCreate.
        outState.putString(EXTRA_SELECTED_DISPOSITION_SET_ID, dispositionListNavigator.selectedDispositionSetId)
        outState.putString(EXTRA_SELECTED_DISPOSITION_ID, dispositionListNavigator.selectedDispositionId)

        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // This ties the adapter to the view's lifetime, so showDispositionList must only run
        // between onViewCreated and onDestroyView.
        adapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        this.container = null
        super.onDetach()
    }

    override fun showDispositionList(dispositionListViewModel: DispositionListViewModel) {
        // Replaces all rows with the model's list before revealing the list view.
        adapter!!.add(dispositionListViewModel)
        binding.dispositionList.visibility = View.VISIBLE
    }

    override fun hideDispositionList() {
        binding.dispositionList.visibility = View.GONE
    }

    override fun showLoading() {
        binding.loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.loading.visibility = View.GONE
    }

    override fun showNetworkError() {
        // A network error shows the connectivity image and message and hides the unable-to-load
        // line; showUnknownError sets each of these the other way.
        binding.mergeError.errorImage.visibility = View.GONE
        binding.mergeError.networkErrorImage.visibility = View.VISIBLE
        binding.mergeError.errorText.text = getString(R.string.error_no_internet_connection)
        binding.mergeError.errorUnableToLoadData.visibility = View.GONE
        binding.mergeError.mergeError.visibility = View.VISIBLE
    }

    override fun showUnknownError() {
        binding.mergeError.errorImage.visibility = View.VISIBLE
        binding.mergeError.networkErrorImage.visibility = View.GONE
        binding.mergeError.errorText.text = getString(R.string.error_something_went_wrong)
        binding.mergeError.errorUnableToLoadData.visibility = View.VISIBLE
        binding.mergeError.mergeError.visibility = View.VISIBLE
    }

    override fun hideError() {
        // Only the error container is hidden, so the inner views keep the state of the last error
        // shown.
        binding.mergeError.mergeError.visibility = View.GONE
    }

    override fun screenName(): String = "DispositionList"

}
