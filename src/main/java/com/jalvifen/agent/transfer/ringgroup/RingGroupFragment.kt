/*
 * Shows a list of ring groups for a call transfer and passes what the user does to
 * RingGroupPresenter, which drives the screen through the RingGroupView callbacks below. The host
 * activity must implement RingGroupViewContainer, and every dependency is read lazily from it, so
 * they can only be used while the fragment is attached. onViewCreated builds the adapter and
 * layout manager and starts loading. onResume attaches the presenter and click listeners, and
 * onPause detaches them. The scroll position and selection are saved across recreation and applied
 * again when the list arrives.
 */
package com.jalvifen.agent.transfer.ringgroup

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.FragmentRingGroupBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.transfer.TransferManager
import com.jalvifen.agent.transfer.pretransfer.PreTransferScreenType
import com.jalvifen.agent.transfer.pretransfer.PreTransferTabView

class RingGroupFragment : BaseFragment<FragmentRingGroupBinding>(), RingGroupView, PreTransferTabView {

    /**
     * Each lazy getter uses container!!, so touching it before onAttach or after onDetach throws.
     */
    private val ringGroupManager: RingGroupManager by lazy { container!!.ringGroupManager }
    private val transferManager: TransferManager by lazy { container!!.transferManager }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }
    private val navigator: Navigator by lazy { container!!.navigator }
    /**
     * Created once per fragment instance on first access (onResume), so it keeps the
     * isBlindTransfer value read in onViewCreated, which runs earlier.
     */
    private val ringGroupPresenter: RingGroupPresenter by lazy {
        RingGroupPresenter(
            ringGroupManager,
            transferManager,
            navigator,
            mainDispatcher,
            isBlindTransfer
        )
    }

    override val type = PreTransferScreenType.RING_GROUP

    private var container: RingGroupViewContainer? = null
    /**
     * Pending layout-manager state, waiting to be restored the next time the list is shown.
     */
    private var savedState: LinearLayoutManager.SavedState? = null
    private var selectedItemSavedState: Int? = null
    private var ringGroupAdapter: RingGroupAdapter? = null
    private var ringGroupListLayoutManager: LinearLayoutManager? = null
    private var isBlindTransfer = false
    private var fadeListener: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the bundle has no scroll entry, the value this instance already holds is kept.
        savedState = savedInstanceState?.getParcelable(LIST_SCROLL_KEY) ?: savedState
        // After this line the value is never null. It is NO_POSITION when nothing was saved, and
        // showRingGroups always applies it.
        selectedItemSavedState =
            if (savedInstanceState == null) RecyclerView.NO_POSITION else savedInstanceState.getInt(LIST_SELECTED_KEY)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RingGroupViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${RingGroupViewContainer::class.java.simpleName}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws unless the fragment was built with arguments, as the
        // isBlindTransfer factory does.
        isBlindTransfer = requireArguments().getBoolean(IS_BLIND_TRANSFER_EXTRA)
        ringGroupAdapter = RingGroupAdapter(layoutInflater)
        ringGroupListLayoutManager = LinearLayoutManager(context)
        binding.ringGroupList.layoutManager = ringGroupListLayoutManager
        binding.ringGroupList.adapter = ringGroupAdapter
        // Loading starts here, but the presenter listener is registered only in onResume.
        ringGroupManager.loadRingGroups()
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentRingGroupBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        // Paired with removeListener in onPause, so view callbacks and clicks reach the presenter
        // only while the fragment is resumed.
        ringGroupPresenter.addListener(this)
        // The adapter exists from onViewCreated to onDestroyView, which brackets onResume and
        // onPause, so !! holds here.
        ringGroupAdapter!!.clickListener = ringGroupClickListener
        binding.buttonTransfer.setOnClickListener(transferButtonListener)
    }

    override fun onPause() {
        ringGroupPresenter.removeListener()
        ringGroupAdapter!!.clickListener = null
        binding.buttonTransfer.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        ringGroupAdapter = null
        ringGroupListLayoutManager = null

        // The fields were cleared above, but the RecyclerView still holds its layout manager, so
        // the scroll state is read from there.
        val layoutSavedState = binding.ringGroupList.layoutManager?.onSaveInstanceState()
        // Any state type other than LinearLayoutManager.SavedState is dropped as null.
        savedState =
            if (layoutSavedState is LinearLayoutManager.SavedState) layoutSavedState else null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // With a live view the current scroll state is saved. Otherwise the state captured in
        // onDestroyView or restored in onCreate is saved.
        outState.putParcelable(
            LIST_SCROLL_KEY,
            ringGroupListLayoutManager?.onSaveInstanceState() ?: savedState
        )
        // With no view, the adapter is null and the selection is saved as NO_POSITION.
        outState.putInt(LIST_SELECTED_KEY, ringGroupAdapter?.getSelectedRingGroupPosition() ?: RecyclerView.NO_POSITION)
        super.onSaveInstanceState(outState)
    }

    override fun showLoading() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Loading())
    }

    override fun hideLoadingAndErrors() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Hidden)
    }

    override fun showRingGroups(ringGroups: List<RingGroupListItem>) {
        ringGroupAdapter!!.setRingGroups(ringGroups)

        // Scroll state is applied once and then cleared, so a later list update such as a retry
        // keeps the current scroll.
        savedState?.let {
            ringGroupListLayoutManager!!.onRestoreInstanceState(it)
            savedState = null
        }

        // The saved selection is not cleared, so each call applies the same position again. For
        // example, a saved 3 selects row 3 on every reload.
        selectedItemSavedState?.let {
            ringGroupAdapter!!.setSelectedRingGroup(it)
        }
        binding.ringGroupList.isVisible = true
    }

    override fun hideRingGroupList() {
        binding.ringGroupList.isVisible = false
    }

    override fun showNoInternetError() {
        // The retry action runs presenter.retry when tapped.
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.NetworkError {
            ringGroupPresenter.retry()
        })
    }

    override fun showGenericError() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Error {
            ringGroupPresenter.retry()
        })
    }

    override fun showEmptyRingGroupListWarning() {
        // The empty state uses the error presentation with fixed text and icon and passes no retry
        // action.
        binding.loadingOrError.apply {
            update(
                CobaltFullscreenLoadingErrorState.Error(
                    R.string.fragment_ring_group_list_empty,
                    R.string.fragment_ring_group_list_empty_description,
                    R.drawable.ic_empty_search
                )
            )
        }
    }

    override fun showDisconnectedMessage() {
        CobaltToast.makeInfoText(requireContext(), R.string.contact_disconnected_error, Toast.LENGTH_SHORT)
            .show()
    }

    override fun showTransferButton() {
        binding.transferContainer.isVisible = true
    }

    override fun applyFadeOutToScreen() {
        // Sends View.VISIBLE to the host's fade callback, or does nothing if no callback was set.
        fadeListener?.invoke(View.VISIBLE)
    }

    override fun disableFadeOutToScreen() {
        fadeListener?.invoke(View.GONE)
    }

    override fun showTransferButtonLoading() {
        binding.buttonTransfer.showLoading()
    }

    override fun hideTransferButtonLoading() {
        binding.buttonTransfer.hideLoading()
    }

    override fun showTransferErrorMessage() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.transfer_start_error_message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showNoAgentsAvailableMessage() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.transfer_start_error_message,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Only one callback is stored, and each call replaces the previous one.
     */
    fun setOnFadeListener(fadeListener: ((Int) -> Unit)) {
        this.fadeListener = fadeListener
    }

    override fun showTransferSuccessfulMessage() {
        CobaltToast.makeSuccessTextGreen(
            requireContext(),
            R.string.call_transferred_message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun screenName(): String = "RingGroup"

    /**
     * Forwards a tapped ring-group row to the presenter; it is attached to the adapter only while
     * resumed.
     */
    private val ringGroupClickListener: RingGroupAdapter.OnRingGroupClickListener =
        object : RingGroupAdapter.OnRingGroupClickListener {
            override fun onClick(ringGroup: RingGroupListItem.RingGroup) {
                ringGroupPresenter.onRingGroupSelected(ringGroup)
            }
        }

    /**
     * Passes no ring group; the transfer is left to the presenter.
     */
    private val transferButtonListener = View.OnClickListener {
        ringGroupPresenter.transferToRingGroup()
    }

    companion object {
        private const val LIST_SCROLL_KEY = "ringgroup_list_scroll"
        private const val LIST_SELECTED_KEY = "ringgroup_list_selected"
        private const val IS_BLIND_TRANSFER_EXTRA: String =
            "com.jalvifen.agent.transfer.ringgroup.extra.IS_BLIND_TRANSFER"

        /**
         * Builds a fragment whose IS_BLIND_TRANSFER_EXTRA argument is read in onViewCreated.
         */
        fun isBlindTransfer(isBlindTransfer: Boolean): RingGroupFragment {
            return RingGroupFragment().apply {
                arguments = Bundle().apply { putBoolean(IS_BLIND_TRANSFER_EXTRA, isBlindTransfer) }
            }
        }
    }
}
