package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.telephone.context.ContextViewModel

/**
 * Public contract to communicate with [CallContextPresenter]
 */
interface CallContextView {

    /**
     * Called for a non-loaded state, a disabled flag or no usable entries.
     */
    fun hideContext()

    fun showContext(viewModel: ContextViewModel)
}
