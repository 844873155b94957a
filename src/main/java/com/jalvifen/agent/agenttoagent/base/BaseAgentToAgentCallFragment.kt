/*
 * Base fragment for agent-to-agent on-call screens: it inflates the on-call layout, binds the
 * utility bar views from the same root, and gets its collaborators from the hosting context.
 * onAttach stores the host as the container, so the lazy collaborator properties work only once
 * the fragment is attached. Each lazy property keeps its first value even after onDetach clears
 * the container.
 */
package com.jalvifen.agent.agenttoagent.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.databinding.FragmentAgentToAgentOnCallBinding
import com.jalvifen.agent.databinding.MergeOnCallAgentToAgentUtilityBarBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.oncall.OnCallAgentManager

abstract class BaseAgentToAgentCallFragment<E : BaseAgentToAgentViewContainer> :
    WhitelistNavigatorFragment<FragmentAgentToAgentOnCallBinding>() {

    protected var container: E? = null
    protected val telephoneManager: TelephoneManager by lazy { container!!.telephoneManager }
    protected val navigator: Navigator by lazy { container!!.navigator }
    protected val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }
    protected val onCallAgentManager: OnCallAgentManager by lazy { container!!.onCallAgentManager }

    private var _utilityBarBinding: MergeOnCallAgentToAgentUtilityBarBinding? = null
    protected val utilityBarBinding: MergeOnCallAgentToAgentUtilityBarBinding
        get() = _utilityBarBinding!!

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAgentToAgentOnCallBinding {
        val viewBinding =
            FragmentAgentToAgentOnCallBinding.inflate(inflater, container, false)
        // The utility bar binding reads its views from the root just inflated, so
        // utilityBarBinding throws if it is read before inflateViewBinding has run.
        _utilityBarBinding = MergeOnCallAgentToAgentUtilityBarBinding.bind(viewBinding.root)
        return viewBinding
    }

    /**
     * Final, so a subclass cannot skip storing the container that every lazy collaborator property
     * reads.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is BaseAgentToAgentViewContainer) {
            throw IllegalStateException("Context must extend from ${BaseAgentToAgentViewContainer::class.java}")
        }
        // Only the interface is checked here; the cast to E is unchecked, so a host of the wrong
        // concrete type fails later, where that type is used.
        @Suppress("UNCHECKED_CAST")
        container = context as E
    }

    /**
     * The container is cleared before super.onDetach(), so no reference to the host is kept after
     * detach.
     */
    final override fun onDetach() {
        container = null
        super.onDetach()
    }
}
