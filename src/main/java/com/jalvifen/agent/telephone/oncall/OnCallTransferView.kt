/*
 * Adds to the base transfer view the callbacks OnCallTransferPresenter uses to show warm-transfer
 * progress, the contact's hold or speaking status, a disconnection and blind-transfer success.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.telephone.base.BaseCallTransferView

interface OnCallTransferView : BaseCallTransferView {
    fun showTransferSpeakingInfo(transferDetail: String, contactName: String)
    fun showTransferCompletedInfo(transferDetail: String, contactName: String)
    fun setTransferContactOnHold()
    fun setTransferContactSpeaking()
    fun showDisconnectedMessage()
    fun showBlindTransferSuccessMessage()
}
