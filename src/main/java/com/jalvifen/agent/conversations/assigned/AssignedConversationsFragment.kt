/*
 * Shows assigned conversations in a swipe-to-refresh list and implements the view that a presenter
 * drives. Dependencies come lazily from the hosting context, which must implement
 * AssignedConversationsViewContainer. The presenter is bound in onResume and unbound in onPause,
 * and a swipe asks it to reload. Each show method sets the list, the full-screen loading or error
 * panel, the count bar and whether swipe is enabled.
 */
package com.jalvifen.agent.conversations.assigned

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.databinding.FragmentConversationsAssignedBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

class AssignedConversationsFragment :
  BaseFragment<FragmentConversationsAssignedBinding>(),
  AssignedConversationsView {

  /**
   * Set in onAttach and cleared in onDetach. The lazy properties below read it through !!, so each
   * must first be accessed while attached, and after that the value stays cached.
   */
  private var container: AssignedConversationsViewContainer? = null

  private val conversationsManager: ConversationsManager by lazy { container!!.conversationsManager }
  private val conversationsListManager: ConversationListManager by lazy { container!!.conversationListManager }
  private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }
  private val conversationTimestampFormatter: ConversationTimestampFormatter by lazy { container!!.conversationTimestampFormatter }
  private val navigator: Navigator by lazy { container!!.navigator }

  private var conversationsAdapter: AssignedConversationsAdapter? = null

  private val presenter by lazy {
    AssignedConversationsPresenter(
      conversationsManager,
      conversationsListManager,
      conversationTimestampFormatter,
      mainDispatcher,
      navigator
    )
  }

  private val openConversationListener by lazy {
    object : AssignedConversationsAdapter.OpenConversationListener {
      override fun onAssignedConversationClicked(
        assignedConversationViewModel: AssignedConversationViewModel
      ) {
        presenter.openConversation(assignedConversationViewModel)
      }
    }
  }

  private val swipeListener by lazy {
    SwipeRefreshLayout.OnRefreshListener { presenter.loadConversations() }
  }

  public override fun inflateViewBinding(
    inflater: LayoutInflater,
    container: ViewGroup?
  ) = FragmentConversationsAssignedBinding.inflate(inflater, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A fresh adapter for each view. onDestroyView clears it, and after that the ?. calls below do
    // nothing.
    conversationsAdapter = AssignedConversationsAdapter(openConversationListener)
    binding.conversationsList.apply {
      layoutManager = LinearLayoutManager(context)
      adapter = conversationsAdapter
    }
  }

  /**
   * Stops the refresh spinner, keeps swipe enabled, hides the panel, shows the list and passes the
   * list size to the count bar, so 4 items put 4 into the total text.
   */
  override fun showConversations(conversations: List<AssignedConversationViewModel>) {
    binding.swipeRefresh.apply {
      isEnabled = true
      isRefreshing = false
    }
    hideLoading()
    binding.conversationsList.visibility = View.VISIBLE
    conversationsAdapter?.setConversations(conversations)
    showSmsCount(conversations.size)
  }

  /**
   * Replaces the animated count placeholder that showConversationsLoading started with the
   * formatted total, and shows the count bar.
   */
  private fun showSmsCount(conversationsCount: Int) {
    binding.smsCountConversationsLoading.visibility = View.GONE
    binding.apply {
      smsCountConversations.visibility = View.VISIBLE
      smsCountLayout.visibility = View.VISIBLE
      smsCountConversations.text =
        getString(R.string.fragment_conversations_assigned_total, conversationsCount)
    }
  }

  /**
   * An empty result reuses the Error panel state with the inbox title, description and icon. It
   * hides the list and the count bar, and swipe stays enabled so a pull can reload.
   */
  override fun showEmptyConversations() {
    binding.swipeRefresh.apply {
      isEnabled = true
      isRefreshing = false
    }
    binding.apply {
      conversationsList.visibility = View.GONE
      loadingOrError.update(
        CobaltFullscreenLoadingErrorState.Error(
          R.string.fragment_conversations_assigned_to_me_empty_title,
          R.string.fragment_conversations_assigned_to_me_empty_description,
          R.drawable.ic_inbox
        )
      )
      smsCountLayout.visibility = View.GONE
    }
  }

  /**
   * Short and long loading differ only in the panel: the short one shows a bare Loading, and the
   * long one adds a title and description. Both disable swipe, so a pull cannot start during the
   * load.
   */
  override fun showShortLoading() {
    binding.swipeRefresh.apply {
      isEnabled = false
      isRefreshing = false
    }
    binding.apply {
      conversationsList.visibility = View.GONE
      loadingOrError.update(CobaltFullscreenLoadingErrorState.Loading())
      smsCountLayout.visibility = View.GONE
    }
  }

  override fun showLongLoading() {
    binding.swipeRefresh.apply {
      isEnabled = false
      isRefreshing = false
    }
    binding.apply {
      conversationsList.visibility = View.GONE
      loadingOrError.update(
        CobaltFullscreenLoadingErrorState.Loading(
          R.string.loading_title,
          R.string.loading_description
        )
      )
      smsCountLayout.visibility = View.GONE
    }
  }

  override fun hideLoading() {
    binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Hidden)
  }

  /**
   * Works like the empty state, but with the error title, refresh hint and warning icon.
   */
  override fun showError() {
    binding.swipeRefresh.apply {
      isEnabled = true
      isRefreshing = false
    }
    binding.apply {
      conversationsList.visibility = View.GONE
      loadingOrError.update(
        CobaltFullscreenLoadingErrorState.Error(
          R.string.fragment_conversations_assigned_to_me_error_title,
          R.string.refresh_page_text,
          R.drawable.ic_warning_filled
        )
      )
      smsCountLayout.visibility = View.GONE
    }
  }

  /**
   * Shows six placeholder rows and an animated count placeholder. It does not change the panel or
   * the swipe state.
   */
  override fun showConversationsLoading() {
    binding.conversationsList.visibility = View.VISIBLE

    conversationsAdapter?.showLoading()

    binding.smsCountConversationsLoading.visibility = View.VISIBLE
    binding.smsCountConversations.visibility = View.GONE
    startAnimation(binding.smsCountConversationsLoading)
  }

  override fun showSmsIcon() {
    binding.smsCountLayout.visibility = View.VISIBLE
  }

  /**
   * The view's background must be an AnimationDrawable, or the cast throws ClassCastException.
   * Each frame fades in and out over 500 ms.
   */
  private fun startAnimation(view: View) {
    (view.background as AnimationDrawable).apply {
      setEnterFadeDuration(500)
      setExitFadeDuration(500)
      start()
    }
  }

  /**
   * The presenter reports to this view only while it is resumed, and onPause undoes both of these
   * steps.
   */
  override fun onResume() {
    super.onResume()
    presenter.addListener(this)
    binding.swipeRefresh.setOnRefreshListener(swipeListener)
  }

  override fun onPause() {
    presenter.removeListener()
    binding.swipeRefresh.setOnRefreshListener(null)
    super.onPause()
  }

  override fun onDetach() {
    container = null
    super.onDetach()
  }

  /**
   * Throws IllegalStateException right away if the hosting context does not implement the
   * container, because every dependency comes from it.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    container = context as? AssignedConversationsViewContainer
      ?: throw IllegalStateException(
        "Context must implement ${AssignedConversationsViewContainer::class.java.simpleName}"
      )
  }

  override fun screenName() = "AssignedConversations"

  override fun onDestroyView() {
    conversationsAdapter = null
    super.onDestroyView()
  }
}
