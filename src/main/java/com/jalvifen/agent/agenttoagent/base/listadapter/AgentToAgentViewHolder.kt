/*
 * Renders one agent row in a searchable agent list and sets the state of its call control. The
 * base holder binds the row first, then the name is replaced with a copy whose first
 * case-insensitive match of the search term is bold. The search term and the active call contact
 * id are lambdas read on every bind, so a row shows the current values each time it is rebound.
 */
package com.jalvifen.agent.agenttoagent.base.listadapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import com.jalvifen.agent.R
import com.jalvifen.agent.remote.RemoteAgentViewHolder
import com.jalvifen.agent.remote.RemoteAgentViewModel.Agent

class AgentToAgentViewHolder(
    private val agentBinding: AgentToAgentViewBinding,
    listItemInnerCallback: (Agent) -> Boolean,
    private val clickListener: AgentToAgentAdapter.AgentToAgentClickListener?,
    private val searchTerm: () -> String,
    private val callContactId: () -> String?
) : RemoteAgentViewHolder(
    agentViewBinding = agentBinding,
    listItemInnerCallback = listItemInnerCallback,
    clickListener = clickListener
) {

    companion object {
        @JvmField
        val LAYOUT = R.layout.item_agent_list
    }

    override fun bind(item: Agent) {
        super.bind(item)
        agentViewBinding.agentName.text = formatTextHighlight(item.fullName, searchTerm())

        // Three cases: a null or empty contact id means no call is running, so every row can be
        // called. The row whose id matches shows a progress indicator. All other rows show a
        // disabled icon.
        when {
            callContactId().isNullOrEmpty() -> enableCallButton(item)
            callContactId() == item.id -> showProgressForCall()
            else -> disableCallButton()
        }
    }

    private fun showProgressForCall() {
        agentBinding.agentCallProgress?.visibility = View.VISIBLE
        agentBinding.agentCallIcon?.visibility = View.GONE
    }

    private fun disableCallButton() {
        agentBinding.agentCallProgress?.visibility = View.GONE
        agentBinding.agentCallIcon?.visibility = View.VISIBLE
        agentBinding.agentCallIcon?.isEnabled = false
    }

    private fun enableCallButton(item: Agent) {
        agentBinding.agentCallProgress?.visibility = View.GONE
        agentBinding.agentCallIcon?.apply {
            // The `!!` throws when the agent's id is null, but only when the icon is tapped, not
            // when the row is bound.
            setOnClickListener { clickListener?.onCallClicked(item.id!!) }
            visibility = View.VISIBLE
            isEnabled = true
        }
    }

    /**
     * Only the first match is bold. For example, "Ann Lee" with "lee" gives start 4 and end 7, so
     * "Lee" is bold. A null text, a null term or no match returns the text unchanged.
     */
    private fun formatTextHighlight(lineText: String?, searchTerm: String?): CharSequence? {
        if (lineText == null || searchTerm == null || !lineText.contains(
                searchTerm,
                true
            )
        ) return lineText

        val start = lineText.indexOf(searchTerm, ignoreCase = true)
        val end = start + searchTerm.length

        return SpannableString(lineText).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
