/*
 * Shows a paged list of remote call history, optionally limited to missed calls, and acts as the
 * view for a CallHistoryRemotePresenter that drives what is shown. Dependencies come lazily from
 * the host activity, which must implement CallHistoryRemoteViewContainer. The fragment registers
 * with the presenter and starts loading in onResume, and unregisters in onPause. Load-more paging
 * runs through a scroll listener that is attached only when the presenter calls configureListener.
 * Showing calls, pausing or showing an error detaches that listener again.
 */
package com.jalvifen.agent.history.remote

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.cobalt.CobaltToastError
import com.jalvifen.agent.databinding.FragmentCallHistoryRemoteBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.ui.LoadMoreScrollController
import com.jalvifen.agent.ui.gone
import com.jalvifen.agent.ui.visible

class CallHistoryRemoteFragment : WhitelistNavigatorFragment<FragmentCallHistoryRemoteBinding>(), CallHistoryRemoteView {

    /**
     * Each dependency is resolved on first read through container, so that first read must happen
     * after onAttach has set it, or the !! throws.
     */
    private val callHistoryRemoteManager: CallHistoryRemoteManager by lazy { container!!.callHistoryRemoteManager }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }
    private val telephoneManager: TelephoneManager by lazy { container!!.telephoneManager }
    private val navigator: Navigator by lazy { container!!.navigator }
    private val clock: Clock by lazy { container!!.clock }

    /**
     * Creating the presenter also reads missedCalls, so the fragment arguments must already be set
     * by then.
     */
    private val callHistoryRemotePresenter: CallHistoryRemotePresenter by lazy {
        CallHistoryRemotePresenter(callHistoryRemoteManager, telephoneManager, navigator, mainDispatcher,
                missedCalls)
    }

    /**
     * A tapped row forwards only the contact's phone number, which the presenter uses to open the
     * dialer.
     */
    private val callClickListener: CallHistoryRemoteAdapter.OnCallClickListener by lazy {
        object : CallHistoryRemoteAdapter.OnCallClickListener {
            override fun onClick(call: CallHistoryRemote) {
                callHistoryRemotePresenter.navigateToDialerView(call.contact.phoneNumber)
            }
        }
    }

    private val onRetryClickListener: View.OnClickListener by lazy {
        View.OnClickListener { callHistoryRemotePresenter.retryCall() }
    }

    /**
     * The refresh spinner is cleared at once rather than when loading ends, so progress is shown
     * only through the presenter's own loading callbacks.
     */
    private val swipeListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            callHistoryRemotePresenter.retryCall()
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Falls back to false when there are no arguments or the IS_MISSED_CALLS key is absent.
     */
    private val missedCalls: Boolean by lazy {
        arguments?.getBoolean(IS_MISSED_CALLS, false) ?: false
    }
    /**
     * The callback asks the presenter for the next page whenever the controller decides the scroll
     * has come near the end of the list.
     */
    private val scrollController: LoadMoreScrollController by lazy {
        LoadMoreScrollController(10) { callHistoryRemotePresenter.loadMoreCalls() }
    }

    /**
     * Both are nullable because they exist only between onViewCreated and onDestroyView.
     */
    private var callHistoryRemoteAdapter: CallHistoryRemoteAdapter? = null
    private var callListLayoutManager: LinearLayoutManager? = null

    private var container: CallHistoryRemoteViewContainer? = null

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = callListLayoutManager
            // The null check skips scroll events that arrive after onDestroyView has cleared the
            // layout manager.
            if (layoutManager != null) {
                // Passes the current item count and the last visible position, for example 25 and
                // 24 once the final row is on screen.
                scrollController.onScrollDown(layoutManager.itemCount, layoutManager.findLastVisibleItemPosition())
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        }
    }

    /**
     * Fails fast with IllegalStateException when the host activity cannot supply the dependencies.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CallHistoryRemoteViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${CallHistoryRemoteViewContainer::class.java.simpleName}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callHistoryRemoteAdapter = CallHistoryRemoteAdapter(callClickListener, clock)
        callListLayoutManager = LinearLayoutManager(context)
        binding.callList.layoutManager = callListLayoutManager
        binding.callList.adapter = callHistoryRemoteAdapter
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered before loadCalls so that the presenter's first results reach
        // this view.
        callHistoryRemotePresenter.addListener(this)
        callHistoryRemotePresenter.loadCalls()
        binding.mergeError.retryButton.setOnClickListener(onRetryClickListener)
        binding.swipeRefresh.setOnRefreshListener(swipeListener)
    }

    override fun onPause() {
        callHistoryRemotePresenter.removeListener()
        binding.mergeError.retryButton.setOnClickListener(null)
        binding.swipeRefresh.setOnRefreshListener(null)
        // Paging stays off after a resume until the presenter calls configureListener again.
        binding.callList.removeOnScrollListener(onScrollListener)
        super.onPause()
    }

    override fun onDestroyView() {
        callHistoryRemoteAdapter = null
        callListLayoutManager = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun showCalls(calls: List<CallHistoryRemote>) {
        // Paging is detached while the list contents are replaced, and it stays off until
        // configureListener re-attaches it.
        binding.callList.removeOnScrollListener(onScrollListener)
        callHistoryRemoteAdapter?.setCalls(calls)
        binding.callList.visible()
    }

    override fun showMoreCalls(calls: List<CallHistoryRemote>) {
        binding.callList.removeOnScrollListener(onScrollListener)
        callHistoryRemoteAdapter?.setCalls(calls)
        binding.callList.visible()
    }

    override fun showLoading() {
        binding.callList.visible()
        callHistoryRemoteAdapter?.showLoading()
    }

    override fun configureListener() {
        // Only this method attaches the scroll listener, so load-more depends on the presenter
        // calling it.
        binding.callList.addOnScrollListener(onScrollListener)
    }

    override fun showError() {
        binding.callList.gone()
        // Detaching the listener stops load-more requests while the error panel, with its retry
        // button, is shown.
        binding.callList.removeOnScrollListener(onScrollListener)
        binding.mergeError.mergeError.visible()
    }

    override fun showMoreItemsMessageError() {
        CobaltToastError.makeText(requireContext(), R.string.error_unable_to_load_data,
                verticalOffsetId = R.dimen.bottom_menu_height).show()
    }

    override fun showLoadMoreLoading() {
        callHistoryRemoteAdapter?.showLoadingMore()
    }

    override fun hideLoadMoreLoading() {
        callHistoryRemoteAdapter?.hideLoadingMore()
    }

    /**
     * Shows the empty-state panel in place of the list.
     */
    override fun showEmptyList() {
        binding.mergeEmptyList.mergeEmptyList.visible()
        binding.callList.gone()
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCallHistoryRemoteBinding {
        return FragmentCallHistoryRemoteBinding.inflate(inflater, container, false)
    }

    /**
     * Only clears the error and empty panels; the list itself becomes visible again through
     * showCalls or showLoading.
     */
    override fun hideErrorAndEmptyListStates() {
        binding.mergeError.mergeError.gone()
        binding.mergeEmptyList.mergeEmptyList.gone()
    }

    override fun screenName() = "CallHistory"

    companion object {
        /**
         * This argument key is what selects the missed-calls variant through missedCalls.
         */
        const val IS_MISSED_CALLS = "is_missed_calls"
    }
}
