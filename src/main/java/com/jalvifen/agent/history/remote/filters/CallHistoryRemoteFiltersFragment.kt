/*
 * Shows the call-history filter choices in a bottom sheet and passes the user's toggles to a
 * presenter, which sends back row states and permission-based visibility through the view
 * interface. The host activity must implement the container interface. onAttach enforces this, and
 * the manager and presenter are built lazily from that container, so neither may be touched before
 * attach. Listeners are wired in onResume and removed in onPause, so the presenter talks to the
 * view only while the sheet is resumed. Closing with the button and cancelling the sheet both call
 * applyFilters.
 */
package com.jalvifen.agent.history.remote.filters

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalvifen.agent.BaseBottomSheetFragment
import com.jalvifen.agent.databinding.FragmentCallHistoryRemoteFiltersBinding
import com.jalvifen.agent.history.remote.CallHistoryFilterType
import com.jalvifen.agent.history.remote.CallHistoryRemoteManager
import com.jalvifen.agent.ui.gone
import com.jalvifen.agent.ui.visible

class CallHistoryRemoteFiltersFragment : BaseBottomSheetFragment(), CallHistoryRemoteFiltersView {

    companion object {
        /**
         * Only the ring-group toggle is dimmed with these values; the agent toggle is just enabled
         * or disabled.
         */
        private const val ALPHA_DISABLED = 0.4F
        private const val ALPHA_ENABLED = 1F
    }

    private var container: CallHistoryRemoteFiltersViewContainer? = null

    /**
     * Dismissing the dialog does not go through onCancel, so the filters are applied here before
     * the sheet closes.
     */
    private val closeListener by lazy {
        View.OnClickListener {
            presenter.applyFilters()
            dialog?.dismiss()
        }
    }

    /**
     * Changes whose button is not pressed come from setFilters writing isChecked; ignoring them
     * keeps a presenter redraw from feeding back into activate or deactivate.
     */
    private val agentFilterClickListener by lazy {
        CompoundButton.OnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            if (!button.isPressed) return@OnCheckedChangeListener
            if (isChecked) {
                presenter.activateFilter(CallHistoryFilterType.MY_AGENT)
            } else {
                presenter.deactivateFilter(CallHistoryFilterType.MY_AGENT)
            }
        }
    }

    /**
     * Same pattern as the agent listener, for the ring-group filter type.
     */
    private val ringGroupsFilterClickListener by lazy {
        CompoundButton.OnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            if (!button.isPressed) return@OnCheckedChangeListener
            if (isChecked) {
                presenter.activateFilter(CallHistoryFilterType.MY_RING_GROUPS)
            } else {
                presenter.deactivateFilter(CallHistoryFilterType.MY_RING_GROUPS)
            }
        }
    }

    /**
     * Throws if first read before onAttach or after onDetach; once read, the value stays cached
     * for the fragment's lifetime.
     */
    private val callHistoryRemoteManager: CallHistoryRemoteManager by lazy {
        container!!.callHistoryRemoteManager
    }

    /**
     * Created once per fragment instance, so its filter set survives pause and resume.
     */
    private val presenter: CallHistoryRemoteFiltersPresenter by lazy {
        CallHistoryRemoteFiltersPresenter(callHistoryRemoteManager)
    }

    private var _binding: FragmentCallHistoryRemoteFiltersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun screenName() = "CallHistoryRemoteFilters"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCallHistoryRemoteFiltersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Forces the sheet fully expanded each time it shows; the non-null assertion throws if the
        // dialog has no bottom sheet view.
        dialog?.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(com.jalvifen.agent.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from<View>(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach, so a host without the container interface never reaches the lazy
        // manager lookup.
        this.container = when (context) {
            is CallHistoryRemoteFiltersViewContainer -> context
            else -> throw IllegalStateException(
                "Context must implement ${CallHistoryRemoteFiltersViewContainer::class.java.simpleName}"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is given this view first, so rows it pushes in reply to manager states
        // have a target.
        presenter.addListener(this)
        binding.myActivityFilterToggle.setOnCheckedChangeListener(agentFilterClickListener)
        binding.ringGroupsFilterToggle.setOnCheckedChangeListener(ringGroupsFilterClickListener)
        binding.close.setOnClickListener(closeListener)
    }

    override fun onPause() {
        // Listeners are cleared before the view pauses, so no toggle or manager update reaches a
        // paused sheet.
        binding.close.setOnClickListener(null)
        presenter.removeListener()
        binding.myActivityFilterToggle.setOnCheckedChangeListener(null)
        binding.ringGroupsFilterToggle.setOnCheckedChangeListener(null)
        super.onPause()
    }

    /**
     * Example: MY_AGENT active with canToggle true, plus MY_RING_GROUPS active with canToggle
     * false, leaves both switches checked and the ring-group switch disabled at 0.4 alpha.
     */
    override fun setFilters(filters: List<CallHistoryRemoteFilterViewModel>) {
        for (filter in filters) {
            when (filter.filterType) {
                CallHistoryFilterType.MY_AGENT -> {
                    binding.myActivityFilterToggle.isChecked = filter.isActive
                    binding.myActivityFilterToggle.isEnabled = filter.canToggle
                }

                CallHistoryFilterType.MY_RING_GROUPS -> {
                    binding.ringGroupsFilterToggle.isChecked = filter.isActive
                    binding.ringGroupsFilterToggle.isEnabled = filter.canToggle

                    if (filter.canToggle) {
                        binding.ringGroupsFilterToggle.alpha = ALPHA_ENABLED
                    } else {
                        binding.ringGroupsFilterToggle.alpha = ALPHA_DISABLED
                    }
                }
            }
        }
    }

    /**
     * Back press or a tap outside the sheet also applies the current selection.
     */
    override fun onCancel(dialog: DialogInterface) {
        presenter.applyFilters()
        super.onCancel(dialog)
    }

    /**
     * Gone hides both groups entirely rather than greying them out.
     */
    override fun disableAllFilters() {
        binding.ringGroupsFilterGroup.gone()
        binding.myActivityFilterGroup.gone()
    }

    override fun enableAllFilters() {
        binding.ringGroupsFilterGroup.visible()
        binding.myActivityFilterGroup.visible()
    }

    /**
     * Shows only the agent group; the presenter calls this after disableAllFilters.
     */
    override fun enableMyAgentFilter() {
        binding.myActivityFilterGroup.visible()
    }

    /**
     * Dropping the binding lets the view hierarchy be freed while the fragment itself lives on.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onSlide(scrollProgress: Float) {
        // No-op
    }
}
