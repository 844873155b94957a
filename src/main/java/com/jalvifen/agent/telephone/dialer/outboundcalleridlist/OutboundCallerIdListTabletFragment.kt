/*
 * Shows the outbound caller ID list in a RecyclerView and lets the user pick an entry or close the
 * screen. onAttach requires the host to implement OutboundCallerIdListViewContainer, which
 * supplies the manager, navigator and dispatcher used to build the presenter lazily. While the
 * fragment is resumed, the presenter is registered with the manager and the adapter and close
 * button listeners are set. onPause removes all three. The presenter gets this fragment as its
 * view, and showOutboundCallerIdList passes the rebuilt item list to the adapter.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.FragmentOutboundCallerIdTabletBinding
import com.jalvifen.agent.tablet.BaseTabletDialogContainer

class OutboundCallerIdListTabletFragment : BaseFragment<FragmentOutboundCallerIdTabletBinding>(), OutboundCallerIdListView {
    private var container: OutboundCallerIdListViewContainer? = null
    private var listAdapter: OutboundCallerIdListAdapter? = null
    /**
     * Resolved on first use through container!!, so the first read must come after onAttach. After
     * that the value stays cached.
     */
    private val outboundCallerIdManager by lazy { container!!.voiceOutboundCallerIdManager }
    // When hosted inside a tablet dialog container, navigation goes through that container
    private val navigator by lazy {
        // parentFragment is null when the fragment is added straight to an activity, and that case
        // falls through to the else branch.
        parentFragment.let {
            return@let when {
                it is BaseTabletDialogContainer -> it.navigator
                else -> container!!.navigator
            }
        }
    }
    private val mainDispatcher by lazy { container!!.mainDispatcher }
    /**
     * getString needs an attached context, so this must first be read after onAttach. Selected
     * rows get the theme highlight color and other rows are transparent.
     */
    internal val outboundCallerIdListener by lazy {
            OutboundCallerIdListPresenter(
                outboundCallerIdManager,
                navigator,
                this,
                getString(R.string.fragment_dial_pad_outbound_default),
                mainDispatcher,
                R.color.selectedAgentLightOrDark,
                android.R.color.transparent,
            )
    }
    private val callerIdSelectionListener by lazy {
        object : OutboundCallerIdListAdapter.Listener {
            override fun onCallerIdClicked(callerIdItemViewModel: OutboundCallerIdItemViewModel) {
                outboundCallerIdListener.selectNumber(callerIdItemViewModel)
            }
        }
    }
    private val closeListener by lazy { View.OnClickListener{ navigator.navigateBackFromOutboundCallerIdListView() } }

    override fun screenName() = "OutboundId"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing at attach surfaces a host that lacks the required dependencies before any lazy
        // property is read.
        if (context is OutboundCallerIdListViewContainer)
            container = context
        else
            throw IllegalStateException("Context must implement ${OutboundCallerIdListViewContainer::class.java.simpleName}")
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentOutboundCallerIdTabletBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val inflater = LayoutInflater.from(context)
        // Starts empty. Rows arrive only when showOutboundCallerIdList is called.
        listAdapter = OutboundCallerIdListAdapter(
            inflater,
            mutableListOf(),
            themeColorsController
        )
        binding.callerIdList.adapter = listAdapter
        binding.callerIdList.layoutManager = LinearLayoutManager(context)
    }

    override fun onResume() {
        super.onResume()
        // Pairing this with onPause means manager updates and clicks are only handled while the
        // screen is in the foreground.
        outboundCallerIdManager.registerListener(outboundCallerIdListener)
        listAdapter!!.setListener(callerIdSelectionListener)
        binding.close.setOnClickListener(closeListener)
    }

    override fun onPause() {
        outboundCallerIdManager.unregisterListener(outboundCallerIdListener)
        listAdapter!!.setListener(null)
        binding.close.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        // The adapter lives only as long as the view, so showOutboundCallerIdList must only run
        // between onViewCreated and this point, or listAdapter!! throws.
        listAdapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun showOutboundCallerIdList(listViewModel: OutboundCallerIdListViewModel) {
        listAdapter!!.updateCallerIds(listViewModel.list)
    }
}
