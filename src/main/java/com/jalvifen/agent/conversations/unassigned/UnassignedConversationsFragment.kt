/*
 * Shows the list of unassigned conversations and leaves the decisions to
 * UnassignedConversationsPresenter, which drives the screen through the
 * UnassignedConversationsView methods implemented here. The host context is cast to
 * UnassignedConversationsViewContainer in onAttach, and the lazy dependencies and presenter read
 * from it on first use. The presenter is attached and asked to load in onResume and detached in
 * onPause. The adapter and layout manager live only between onViewCreated and onDestroyView.
 * Loading more on scroll only runs while the presenter has called enableScrollListener.
 */
package com.jalvifen.agent.conversations.unassigned

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.databinding.FragmentConversationsUnassignedBinding
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.ui.LoadMoreScrollController

internal class UnassignedConversationsFragment : BaseFragment<FragmentConversationsUnassignedBinding>(),
    UnassignedConversationsView {

    /**
     * Set in onAttach and cleared in onDetach. The lazy properties below dereference it with !!,
     * so reading any of them before onAttach throws. Once read, their values stay cached even
     * after this is cleared.
     */
    private var container: UnassignedConversationsViewContainer? = null

    private val conversationListManager: ConversationListManager by lazy {
        container!!.conversationListManager
    }
    private val mainDispatcher: Dispatcher by lazy {
        container!!.mainDispatcher
    }
    private val conversationTimestampFormatter: ConversationTimestampFormatter by lazy {
        container!!.conversationTimestampFormatter
    }

    /**
     * Built once per fragment instance on first access, usually in onResume. It therefore outlives
     * view recreation, while the adapter and layout manager are rebuilt with each view.
     */
    private val presenter: UnassignedConversationsPresenter by lazy {
        UnassignedConversationsPresenter(conversationListManager, conversationTimestampFormatter, mainDispatcher)
    }

    /**
     * Nullable because it is tied to the view. After onDestroyView the ?. calls on it do nothing.
     */
    private var unassignedConversationsAdapter: UnassignedConversationsAdapter? = null

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentConversationsUnassignedBinding =
        FragmentConversationsUnassignedBinding.inflate(inflater, container, false)

    /**
     * Forwards only the interactionId of the tapped row to the presenter, which performs the
     * assignment.
     */
    private val unassignedConversationClickListener by lazy {
        object : UnassignedConversationsAdapter.UnassignedConversationListener {
            override fun onAssignConversationClicked(unassignedConversationViewModel: UnassignedConversationViewModel) {
                presenter.assignConversation(unassignedConversationViewModel.interactionId)
            }
        }
    }

    /**
     * Kept in a field so the scroll listener can read item counts and visible positions. It is
     * null outside the view's lifetime.
     */
    var unassignedListLayoutManager: LinearLayoutManager? = null

    private val swipeRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener { presenter.refreshConversations() }
    }

    /**
     * The threshold passed to the controller is 3. Its callback asks the presenter for the next
     * page.
     */
    private val scrollController by lazy {
        LoadMoreScrollController(3) {
            presenter.loadMoreUnassignedConversations()
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // After onDestroyView the layout manager is null, so late scroll events are ignored.
            unassignedListLayoutManager?.let { layoutManager ->
                // The list only loads more items in the downward direction
                val scrollDirection = LoadMoreScrollController.ScrollDirection.SCROLL_DOWN
                if (scrollDirection == LoadMoreScrollController.ScrollDirection.SCROLL_DOWN) {
                    // canScrollVertically(1) reports whether the list can still move further down.
                    // The controller also receives the total item count and the last visible index
                    // to decide when to request more.
                    scrollController.onScrollDown(
                        canScrollDown = recyclerView.canScrollVertically(1),
                        itemCount = layoutManager.itemCount,
                        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    )
                } else {
                    scrollController.onScrollUp(
                        canScrollUp = recyclerView.canScrollVertically(-1),
                        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the click listener. The layout manager is stored before it is attached
        // so that onScrolled can query it.
        unassignedConversationsAdapter = UnassignedConversationsAdapter(unassignedConversationClickListener)
        unassignedListLayoutManager = LinearLayoutManager(context)
        binding.unassignedConversationsList.layoutManager = unassignedListLayoutManager
        binding.unassignedConversationsList.adapter = unassignedConversationsAdapter
    }

    /**
     * Hides the loading/error overlay and shows the list and count area. The count text itself is
     * only filled in by showSmsCount.
     */
    override fun showConversations(conversations: List<UnassignedConversationViewModel>) {
        binding.smsCountLayout.visibility = View.VISIBLE
        binding.loadingOrError.visibility = View.GONE
        binding.unassignedConversationsList.visibility = View.VISIBLE
        unassignedConversationsAdapter?.setConversations(conversations)
    }

    override fun showSmsCount(conversationsCount: Int) {
        with(binding) {
            smsCountLayout.visibility = View.VISIBLE
            smsCountConversations.text = getString(R.string.fragment_conversations_unassigned_total, conversationsCount)
            smsCountConversationsLoading.visibility = View.GONE
            smsCountConversations.visibility = View.VISIBLE
        }
    }

    override fun hideSmsCount() {
        with(binding) {
            smsCountLayout.visibility = View.GONE
            smsCountConversationsLoading.visibility = View.GONE
            smsCountConversations.visibility = View.GONE
        }
    }

    /**
     * Reuses the fullscreen Error state with an inbox image to show an empty result. Only the list
     * is hidden here; the visibility of loadingOrError is not changed in this method.
     */
    override fun showEmptyConversations() {
        binding.unassignedConversationsList.visibility = View.GONE
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.unassigned_empty_conversations_empty_title,
                description = R.string.empty_unassigned_conversations_description,
                imageResource = R.drawable.ic_inbox
            )
        )
    }

    /**
     * The adapter shows its loading rows and the count area plays an animated placeholder.
     * showSmsCount later hides that placeholder and shows the text.
     */
    override fun showLoadingConversations() {
        binding.loadingOrError.visibility = View.GONE
        unassignedConversationsAdapter?.showLoading()
        with(binding) {
            smsCountConversationsLoading.showRefreshLoadingAnimation()
            smsCountLayout.visibility = View.VISIBLE
            unassignedConversationsList.visibility = View.VISIBLE
        }
    }

    /**
     * Re-enables the pull gesture that showRefreshLoading disabled.
     */
    override fun hideRefreshLoading() {
        binding.swipeRefresh.isEnabled = true
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Disabling the layout while refreshing stops the user from pulling again and starting a
     * second refresh during the first.
     */
    override fun showRefreshLoading() {
        binding.swipeRefresh.isEnabled = false
        binding.swipeRefresh.isRefreshing = true
    }

    override fun showLoadingConversationsError() {
        with(binding) {
            smsCountLayout.visibility = View.GONE
            unassignedConversationsList.visibility = View.GONE
            loadingOrError.update(
                CobaltFullscreenLoadingErrorState.Error(
                    title = R.string.refresh_unassigned_conversations_error_message,
                    description = R.string.refresh_page_text,
                    imageResource = R.drawable.ic_warning_filled
                )
            )
        }
    }

    override fun showSuccessfulToastAssignConversation() {
        CobaltToast.makeSuccessTextGreen(
            requireContext(),
            R.string.fragment_unassigned_conversations_successful_assign,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showErrorToastAssignConversation() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.fragment_unassigned_conversations_error_assign,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Shows the covering container while an assignment is in progress. disableFadeOutToScreen
     * removes it.
     */
    override fun applyFadeOutToScreen() {
        binding.assignLoadingContainer.visibility = View.VISIBLE
    }

    override fun disableFadeOutToScreen() {
        binding.assignLoadingContainer.visibility = View.GONE
    }

    override fun showMoreUnassignedConversationsLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun hideMoreUnassignedConversationsLoading() {
        binding.progressBar.visibility = View.GONE
    }

    override fun showLoadingMoreUnassignedConversationsError() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.fragment_load_more_unassigned_conversations_error,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun enableScrollListener() {
        // The same listener instance is used for adding and removing, so disableScrollListener can
        // detach exactly this one.
        binding.unassignedConversationsList.addOnScrollListener(onScrollListener)
    }

    override fun disableScrollListener() {
        binding.unassignedConversationsList.removeOnScrollListener(onScrollListener)
    }

    override fun onResume() {
        super.onResume()
        // The presenter gets this view as its listener before loading starts, so the results from
        // loadConversations have a view to reach.
        presenter.addListener(this)
        presenter.loadConversations()
        binding.swipeRefresh.setOnRefreshListener(swipeRefreshListener)
    }

    override fun onPause() {
        // The presenter drops this view before super.onPause, and the refresh callback is cleared,
        // so a paused screen receives no updates or refreshes.
        presenter.removeListener()
        binding.swipeRefresh.setOnRefreshListener(null)
        super.onPause()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the container fails here with an IllegalStateException,
        // not later on first dependency access.
        container =
            context as? UnassignedConversationsViewContainer ?: error("Context must implement ${UnassignedConversationsViewContainer::class.java.simpleName}")
    }

    override fun onDestroyView() {
        // Drops the view-bound objects so they are not kept past the view. onViewCreated creates
        // fresh ones.
        unassignedConversationsAdapter = null
        unassignedListLayoutManager = null
        super.onDestroyView()
    }

    /**
     * Casts the view's background to AnimationDrawable and throws ClassCastException if it is
     * anything else. Each frame fades in and out over 500 ms.
     */
    private fun View.showRefreshLoadingAnimation() {
        this.visibility = View.VISIBLE
        with(background as AnimationDrawable) {
            setEnterFadeDuration(500)
            setExitFadeDuration(500)
            start()
        }
    }

    /**
     * A fixed name returned by the screenName override that BaseFragment requires.
     */
    override fun screenName(): String = "UnassignedConversations"
}
