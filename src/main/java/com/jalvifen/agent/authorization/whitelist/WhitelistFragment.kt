/*
 * Shows a screen whose OK button clears the stored authorization through the host's session
 * manager. The host must implement WhitelistContainer, which onAttach checks. The click listener
 * is set only from onResume to onPause.
 */
package com.jalvifen.agent.authorization.whitelist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvifen.agent.authorization.AuthorizationNavigatorFragment
import com.jalvifen.agent.databinding.FragmentWhitelistBinding
import com.jalvifen.agent.session.SessionManager

class WhitelistFragment : AuthorizationNavigatorFragment<FragmentWhitelistBinding>() {

    private var container: WhitelistContainer? = null
    /**
     * Lazy, so it first reads the container on the first click, after onAttach has set it; once
     * read, it keeps that manager even after onDetach clears the container.
     */
    private val sessionManager: SessionManager by lazy { container!!.sessionManager }
    private val clearAuthorizationListener by lazy {
        View.OnClickListener {
            sessionManager.clearAuthorization()
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentWhitelistBinding.inflate(inflater, container, false)
        
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails on attach with a message naming the interface, so a wrong host shows up at once
        // instead of at the first click.
        if (context !is WhitelistContainer) throw IllegalStateException("Context must implement ${WhitelistContainer::class.java.simpleName}")
        this.container = context
    }

    override fun onResume() {
        super.onResume()
        binding.okButton.setOnClickListener(clearAuthorizationListener)
    }

    override fun onPause() {
        // Removing the listener while paused stops clicks from clearing the authorization when the
        // screen is not in front.
        binding.okButton.setOnClickListener(null)
        super.onPause()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun screenName(): String = "Whitelist"
}
