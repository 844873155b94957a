/*
 * Shows two toggles for the remote call history filters, one for the agent's own activity and one
 * for ring groups. User changes go to a presenter built on the container's manager, and filter
 * state comes back through the view callbacks. The container is taken from the host context in
 * onAttach. Listeners are attached in onResume and cleared in onPause, so clicks and presenter
 * callbacks reach the fragment only while it is resumed. Closing through the close button or the
 * parent dialog's back button applies the filters first and then navigates back.
 */
package com.jalvifen.agent.history.remote.filters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.databinding.FragmentCallHistoryRemoteFiltersBinding
import com.jalvifen.agent.history.remote.CallHistoryFilterType
import com.jalvifen.agent.history.remote.CallHistoryRemoteManager
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.ui.gone
import com.jalvifen.agent.ui.visible

class CallHistoryRemoteFiltersTabletFragment : BaseFragment<FragmentCallHistoryRemoteFiltersBinding>(),
    CallHistoryRemoteFiltersView {

    companion object {
        /**
         * Alpha is applied only to the ring groups toggle; the agent toggle changes only
         * isEnabled.
         */
        private const val ALPHA_ENABLED = 1F
        private const val ALPHA_DISABLED = 0.4F
    }

    /**
     * Set in onAttach. The lazy properties below dereference it with !!, so they must not be read
     * before attach.
     */
    private var container: CallHistoryRemoteFiltersViewContainer? = null

    private val navigator: Navigator by lazy { container!!.navigator }

    private val closeListener: View.OnClickListener by lazy { View.OnClickListener { saveFiltersAndClose() } }

    private val backListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                saveFiltersAndClose()
            }
        }
    }

    /**
     * The parent fragment must be a BaseTabletDialogContainer. A failed cast, including a null
     * parent, becomes an IllegalStateException on first access, which happens in onResume.
     */
    private val backButton: BackButton by lazy {
        try {
            (parentFragment as BaseTabletDialogContainer).backButton
        } catch (e: Exception) {
            throw IllegalStateException("Parent must be " + BaseTabletDialogContainer::class.java.simpleName)
        }
    }

    private val agentFilterClickListener: CompoundButton.OnCheckedChangeListener by lazy {
        CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (!buttonView.isPressed) return@OnCheckedChangeListener

            if (isChecked) {
                presenter.activateFilter(CallHistoryFilterType.MY_AGENT)
            } else {
                presenter.deactivateFilter(CallHistoryFilterType.MY_AGENT)
            }
        }
    }

    private val ringGroupsFilterClickListener: CompoundButton.OnCheckedChangeListener by lazy {
        CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (!buttonView.isPressed) return@OnCheckedChangeListener

            if (isChecked) {
                presenter.activateFilter(CallHistoryFilterType.MY_RING_GROUPS)
            } else {
                presenter.deactivateFilter(CallHistoryFilterType.MY_RING_GROUPS)
            }
        }
    }

    private val callHistoryRemoteManager: CallHistoryRemoteManager by lazy { container!!.callHistoryRemoteManager }

    /**
     * Created once per fragment instance, the first time it is read, and bound to the manager that
     * the container supplied at that point.
     */
    private val presenter: CallHistoryRemoteFiltersPresenter by lazy { CallHistoryRemoteFiltersPresenter(callHistoryRemoteManager) }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws an IllegalStateException if the host does not implement the container interface.
        container = (context as? CallHistoryRemoteFiltersViewContainer) ?: error("Context must implement ${CallHistoryRemoteFiltersViewContainer::class.java.simpleName}")
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentCallHistoryRemoteFiltersBinding.inflate(inflater, container, false)

    override fun screenName(): String = "CallHistoryRemoteFilters"

    override fun onResume() {
        super.onResume()

        presenter.addListener(this)
        backButton.setOnClickListener(backListener)
        binding.myActivityFilterToggle.setOnCheckedChangeListener(agentFilterClickListener)
        binding.ringGroupsFilterToggle.setOnCheckedChangeListener(ringGroupsFilterClickListener)
        binding.close.setOnClickListener(closeListener)
    }

    override fun onPause() {
        // Mirrors onResume and clears everything before super.onPause, so a paused fragment gets
        // no presenter callbacks or click events.
        presenter.removeListener()
        binding.close.setOnClickListener(null)
        backButton.setOnClickListener(null)
        binding.myActivityFilterToggle.setOnCheckedChangeListener(null)
        binding.ringGroupsFilterToggle.setOnCheckedChangeListener(null)

        super.onPause()
    }

    /**
     * Each entry updates the toggle for its type. A type missing from the list leaves its toggle
     * unchanged, and with duplicate entries the last one wins.
     */
    override fun setFilters(filters: List<CallHistoryRemoteFilterViewModel>) {
        filters.forEach {
            when (it.filterType) {
                CallHistoryFilterType.MY_AGENT -> {
                    binding.myActivityFilterToggle.isChecked = it.isActive
                    binding.myActivityFilterToggle.isEnabled = it.canToggle
                }
                CallHistoryFilterType.MY_RING_GROUPS -> {
                    binding.ringGroupsFilterToggle.isChecked = it.isActive
                    binding.ringGroupsFilterToggle.isEnabled = it.canToggle
                    // When the ring groups toggle cannot be changed, it is dimmed to 0.4 alpha as
                    // well as disabled.
                    if (it.canToggle) {
                        binding.ringGroupsFilterToggle.alpha = ALPHA_ENABLED
                    } else {
                        binding.ringGroupsFilterToggle.alpha = ALPHA_DISABLED
                    }
                }
            }
        }
    }

    private fun saveFiltersAndClose() {
        // The filters are applied before navigating back, so the choice is stored before this view
        // leaves the screen.
        presenter.applyFilters()
        navigator.navigateBack()
    }

    /**
     * Hides both groups with gone, which removes them from the layout instead of only disabling
     * the toggles.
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
     * Shows only the agent group and leaves the ring groups group's visibility as it is.
     */
    override fun enableMyAgentFilter() {
        binding.myActivityFilterGroup.visible()
    }
}
