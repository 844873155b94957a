/*
 * Holds the callbacks that an implementer supplies for the on-call transfer, recording and dial
 * pad actions.
 */
package com.jalvifen.agent.telephone.oncall

interface MoreOptionsActionsProvider {
    val transferAction: (Boolean) -> Unit
    val startRecordingButtonAction: () -> Unit
    val stopRecordingButtonAction: () -> Unit
    val dialPadAction: () -> Unit
}
