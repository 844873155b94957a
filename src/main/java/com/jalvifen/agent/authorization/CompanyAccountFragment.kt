/*
 * Screen where the user enters a company account and submits it to start authorization. Its
 * managers and dispatcher are read lazily from the host context, which onAttach requires to
 * implement AuthorizationNavigatorContainer. The session, feature-flag and agent listeners, the
 * submit click and the text watcher are registered in onResume and removed in onPause, so only a
 * resumed screen reacts. Those listeners drive the UI through the internal show/hide methods
 * defined here.
 */
package com.jalvifen.agent.authorization

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.FragmentCompanyAccountBinding

internal class CompanyAccountFragment : BaseFragment<FragmentCompanyAccountBinding>() {
    /**
     * Set in onAttach and cleared in onDetach. Every lazy manager below dereferences it with !!,
     * so a first read outside that window throws; after the first read each value stays cached.
     */
    private var container: AuthorizationNavigatorContainer? = null

    internal val navigator by lazy {
        container!!.navigator
    }

    internal val authorizationManager by lazy {
        container!!.authorizationManager
    }

    private val sessionManager by lazy {
        container!!.sessionManager
    }

    private val agentManager by lazy {
        container!!.agentManager
    }

    private val featureFlagManager by lazy {
        container!!.featureFlagManager
    }

    internal val mainDispatcher by lazy {
        container!!.mainDispatcher
    }

    private val sessionListener by lazy {
        SessionListener(this)
    }

    private val featureFlagListener by lazy {
        FeatureFlagListener(this)
    }

    private val agentListener by lazy {
        AgentListener(this)
    }

    /**
     * Sends the raw field text, untrimmed, to startAuthorization. Blank input is blocked only by
     * the submit button being disabled.
     */
    private val submitListener by lazy {
        View.OnClickListener { authorizationManager.startAuthorization(binding.accountText.text.toString()) }
    }

    private val accountTextChangedListener by lazy {
        AccountTextChangedListener(this)
    }

    // Gives the listeners in this package access to the protected binding.
    internal val companyAccountBinding: FragmentCompanyAccountBinding
        get() = binding

    /**
     * Locks the field and puts the button into its loading state. hideLoading restores the button
     * only; SessionListener re-enables the field.
     */
    internal fun showLoading() {
        binding.accountText.isEnabled = false
        binding.submitButton.showLoading()
    }

    internal fun hideLoading() {
        binding.submitButton.hideLoading()
        // Recomputed after loading ends, because isLoading() is part of the enable rule.
        setSubmitButtonEnabledOrDisabled()
    }

    internal fun setSubmitButtonEnabledOrDisabled() {
        // The elvis binds tighter than &&, so this reads (non-blank text) && not loading. For
        // example, "acme" while idle gives true, and "  " gives false. Null text falls back to
        // false.
        binding.submitButton.isEnabled = binding.accountText.text?.isNullOrBlank()?.not() ?: false &&
            !binding.submitButton.isLoading()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at attach, so a wrong host shows up at once rather than at the first lazy read.
        if (context !is AuthorizationNavigatorContainer) {
            throw IllegalStateException("Context must implement ${AuthorizationNavigatorContainer::class.java.simpleName}")
        }

        container = context
    }

    override fun screenName(): String {
        return "CompanyAccount"
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCompanyAccountBinding {
        return FragmentCompanyAccountBinding.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()
        sessionManager.registerListener(sessionListener)
        featureFlagManager.registerListener(featureFlagListener)
        agentManager.registerListener(agentListener)
        binding.submitButton.setOnClickListener(submitListener)
        binding.accountText.addTextChangedListener(accountTextChangedListener)
    }

    internal fun showError() {
        CobaltToast.makeText(requireContext(), R.string.fragment_authorization_error_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The error background and the visible errorText go together. AccountTextChangedListener
     * checks errorText visibility to decide when to undo both.
     */
    internal fun showInvalidAccountError() {
        binding.accountText.setBackgroundResource(R.drawable.cobalt_edit_text_background_rounded_start_error)
        binding.errorText.visibility = View.VISIBLE
    }

    internal fun hideInvalidAccountError() {
        binding.accountText.setBackgroundResource(R.drawable.cobalt_edit_text_background_rounded_start)
        binding.errorText.visibility = View.GONE
    }

    override fun onPause() {
        // Mirrors onResume in the same order, so state updates that arrive while paused no longer
        // touch this screen's views.
        sessionManager.unregisterListener(sessionListener)
        featureFlagManager.unregisterListener(featureFlagListener)
        agentManager.unregisterListener(agentListener)
        binding.submitButton.setOnClickListener(null)
        binding.accountText.removeTextChangedListener(accountTextChangedListener)
        super.onPause()
    }

    override fun onDetach() {
        // Releases the host; lazy values already read keep their cached references.
        container = null
        super.onDetach()
    }
}
