/*
 * Turns each transfer or add-to-call request into a JSON string body for HttpTransferService.
 * Blind variants take an extra interactionId, while warm variants and add-to-call do not. Every
 * method returns the body as text, ready to post.
 */
package com.jalvifen.agent.telephone.transfer.http

internal interface TransferJsonConverter {

    fun convertWarmTransferToRingGroup(callSid: String, ringGroupName: String): String

    fun convertBlindTransferToRingGroup(callSid: String, ringGroupName: String,interactionId: String): String

    fun convertWarmTransferToAgent(callSid: String, agentId: String): String

    fun convertWarmTransferToExternalNumber(callSid: String,externalNumber:String): String

    fun convertBlindTransferToExternalNumber(callSid: String,externalNumber:String,interactionId: String): String

    fun convertAddContactToCallJson(callSid: String): String

    fun convertBlindTransferToAgent(callSid: String, agentId: String,interactionId: String): String

}
