/*
 * Concrete agent list adapter whose only addition is the view-holder factory, built lazily on
 * first access from the base's inner item callback and a listener that sends agent clicks back to
 * the adapter.
 */
package com.jalvifen.agent.remote

import com.jalvifen.agent.remote.listadapter.BaseRemoteAgentAdapter
import com.jalvifen.agent.remote.listadapter.RemoteAgentListViewHolderFactoryImpl
import com.jalvifen.agent.remote.listadapter.RemoteAgentViewHolderFactory

class RemoteAgentAdapter : BaseRemoteAgentAdapter<BaseRemoteAgentAdapter.OnAgentClickListener>() {

    override val viewHolderFactory: RemoteAgentViewHolderFactory by lazy {
        RemoteAgentListViewHolderFactoryImpl(
            listItemInnerCallback,
            object : BaseRemoteAgentAdapter.OnAgentClickListener {
                override fun onAgentClick(agent: RemoteAgentViewModel.Agent) {
                    // The qualified receiver is required, since an unqualified call here would
                    // resolve to this listener's own method and recurse.
                    this@RemoteAgentAdapter.onAgentClick(agent)
                }
            }
        )
    }
}
