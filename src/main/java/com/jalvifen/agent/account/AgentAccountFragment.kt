/*
 * Shows the agent account screen: initials, name and role, a list of selectable statuses, the
 * version text, and logout and feedback buttons. The host context must implement
 * AgentAccountViewContainer, which supplies the presenter's dependencies, so the lazy fields work
 * only after onAttach has stored it. The presenter calls back through the AgentAccountView
 * methods. It is registered, together with every click listener, in onResume and removed in
 * onPause. The vertical scroll position is captured in onPause, written to the saved bundle, and
 * applied once after the view is recreated.
 */
package com.jalvifen.agent.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.FragmentAgentAccountBinding

class AgentAccountFragment : WhitelistNavigatorFragment<FragmentAgentAccountBinding>(), AgentAccountView {

    /**
     * Uses container!!, so it throws if it is first read before onAttach or after onDetach.
     */
    private val versionName by lazy { container!!.versionName }
    private val navigator by lazy { container!!.navigator }

    /**
     * Built once per fragment instance on first use, so one presenter serves every view this
     * fragment recreates.
     */
    private val agentAccountPresenter by lazy {
        AgentAccountPresenter(
            mainDispatcher = container!!.mainDispatcher,
            agentManager = container!!.agentManager,
            presenceManager = container!!.presenceManager,
            sessionManager = container!!.sessionManager,
            analyticsService = container!!.analyticsService,
            viewModelFactory = JalvifenStatusViewModelFactory(),
            navigator = navigator
        )
    }

    private val logoutListener: View.OnClickListener by lazy {
        View.OnClickListener {
            agentAccountPresenter.logout()
        }
    }

    private val presenceSelectionListener: StatusesAdapter.Listener by lazy {
        object : StatusesAdapter.Listener {
            override fun onStatusClicked(status: StatusViewModel.StatusModel) {
                agentAccountPresenter.selectStatus(status.id)
            }
        }
    }

    /**
     * Records the feedback event before leaving for the feedback view.
     */
    private val feedbackListener by lazy {
        View.OnClickListener {
            agentAccountPresenter.trackFeedback()
            agentAccountPresenter.navigateToFeedbackView()
        }
    }

    /**
     * Set in onAttach and cleared in onDetach; every lazy dependency above reads from it.
     */
    private var container: AgentAccountViewContainer? = null
    private var statusesAdapter: StatusesAdapter? = null
    /**
     * Scroll Y in pixels still waiting to be applied; null means nothing is pending.
     */
    private var savedState: Int? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement the container interface fails fast here, before any
        // lazy field can read the null container.
        if (context is AgentAccountViewContainer) {
            this.container = context
        } else {
            throw IllegalStateException("Context must implement ${AgentAccountViewContainer::class.java.simpleName}")
        }
    }

    // region AgentAccountView
    override fun showAgent(agent: AgentViewModel) {
        binding.agentInitials.text = agent.initials
        binding.agentName.text = agent.name
        binding.agentRole.text = agent.role
    }

    /**
     * Expects the adapter from onViewCreated; the presenter holds this view only between onResume
     * and onPause.
     */
    override fun updateStatus(statusViewModel: StatusViewModel) {
        statusesAdapter!!.updateStatuses(statusViewModel.statusList)
        // Status clicks stay disabled while a status change is loading, so a second change cannot
        // start meanwhile.
        statusesAdapter!!.enabled = !statusViewModel.isLoading

        if (statusViewModel.errorOccurred) {
            CobaltToast.makeText(requireContext(), R.string.fragment_agent_account_change_status_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun hideLogoutLoading() {
        binding.logoutProgressBar.visibility = View.GONE
    }

    override fun showLogoutLoading() {
        binding.logoutProgressBar.visibility = View.VISIBLE
    }

    override fun enableLogoutButton() {
        binding.logoutButton.isEnabled = true
    }

    override fun disableLogoutButton() {
        binding.logoutButton.isEnabled = false
    }

    override fun showLogoutError() {
        CobaltToast.makeText(requireContext(), R.string.fragment_agent_account_logout_error, Toast.LENGTH_SHORT).show()
    }
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored bundle value wins; with no bundle, any position kept from an earlier onPause
        // on this same instance is left in place.
        savedState = savedInstanceState?.getInt(LIST_SCROLL_KEY) ?: savedState
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAgentAccountBinding {
        return FragmentAgentAccountBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        statusesAdapter = StatusesAdapter(
            ArrayList(),
            LayoutInflater.from(context),
            themeColorsController
        )

        binding.statusesList.adapter = statusesAdapter
        binding.statusesList.layoutManager = LinearLayoutManager(context)

        binding.versionText.text = getString(R.string.fragment_agent_account_version_text, versionName)

        // Posting waits until the view has been laid out, so the scroll can reach positions beyond
        // the first frame. Clearing savedState afterwards makes the restore run only once.
        binding.scrollView?.post {
            savedState?.apply {
                binding.scrollView?.scrollTo(binding.scrollView!!.scrollX, this)
                savedState = null
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Normally onPause has already stored the current scrollY here; 0 is written only when
        // nothing is pending.
        outState.putInt(LIST_SCROLL_KEY, savedState ?: 0)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // From here until onPause, presenter updates reach this view.
        agentAccountPresenter.addListener(this)

        binding.logoutButton.setOnClickListener(logoutListener)
        statusesAdapter!!.setListener(presenceSelectionListener)
        binding.feedbackButton.setOnClickListener(feedbackListener)

        binding.agentAccountToolbar.attachScrollingView(binding.scrollView)
    }

    override fun onPause() {
        agentAccountPresenter.removeListener()

        statusesAdapter!!.setListener(null)
        binding.logoutButton.setOnClickListener(null)
        binding.feedbackButton.setOnClickListener(null)
        binding.agentAccountToolbar.detachScrollingView()
        // Keeps the position so that a recreated view can scroll back to it, for example 420 px.
        savedState = binding.scrollView?.scrollY ?: 0
        super.onPause()
    }

    override fun onDestroyView() {
        statusesAdapter = null
        // Drops pending callbacks on the scroll view's handler, including a scroll restore that
        // has not run yet.
        binding.scrollView?.handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        // Releases the host so the fragment holds no reference to it after detaching.
        container = null
        super.onDetach()
    }
    // endregion

    override fun screenName(): String {
        return "AgentAccount"
    }

    companion object {
        private const val LIST_SCROLL_KEY = "agent_scroll"
    }
}
