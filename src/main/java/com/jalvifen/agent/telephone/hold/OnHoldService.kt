/*
 * A contract for holding and unholding a call by its provider call id.
 */
package com.jalvifen.agent.telephone.hold

interface OnHoldService {

    fun hold(providerCallId: String)

    fun unhold(providerCallId: String)

}
