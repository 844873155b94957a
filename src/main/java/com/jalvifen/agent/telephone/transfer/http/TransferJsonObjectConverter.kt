/*
 * Builds the JSON request bodies for transfers with org.json. Every method creates a fresh
 * JSONObject with call_sid and returns its text. Transfer methods also add blind_transfer plus a
 * target key (ring_group, agent_id or phone_number), and only the blind ones add interaction_id.
 * Any JSONException is rethrown as ServiceException, so callers handle one exception type.
 */
package com.jalvifen.agent.telephone.transfer.http

import com.jalvifen.agent.state.ServiceException

import org.json.JSONException
import org.json.JSONObject

internal class TransferJsonObjectConverter : TransferJsonConverter {

    override fun convertWarmTransferToRingGroup(callSid: String, ringGroupName: String): String {
        try {
            val json = JSONObject()
            json.put("call_sid", callSid)
            // A false blind_transfer flag marks this as the warm ring-group body. Apart from
            // interaction_id, this flag is the only difference from the blind ring-group body.
            json.put("blind_transfer", false)
            json.put("ring_group", ringGroupName)
            return json.toString()
        } catch (e: JSONException) {
            throw ServiceException(e)
        }

    }

    /**
     * For example, ("CA1", "Sales", "I9") yields an object with call_sid CA1, blind_transfer true,
     * ring_group Sales and interaction_id I9.
     */
    override fun convertBlindTransferToRingGroup(callSid: String, ringGroupName: String,interactionId:String): String {
        try {
            val json = JSONObject()
            json.put("call_sid", callSid)
            json.put("blind_transfer", true)
            json.put("ring_group", ringGroupName)
            json.put("interaction_id",interactionId)
            return json.toString()
        } catch (e: JSONException) {
            throw ServiceException(e)
        }

    }

    /**
     * Has the same shape as the warm ring-group body, with agent_id in place of ring_group.
     */
    override fun convertWarmTransferToAgent(callSid: String, agentId: String): String {
        try {
            val json = JSONObject()
            json.put("call_sid", callSid)
            json.put("blind_transfer", false)
            json.put("agent_id", agentId)
            return json.toString()
        } catch (e: JSONException) {
            throw ServiceException(e)
        }

    }

    override fun convertWarmTransferToExternalNumber(callSid: String, externalNumber:String): String {
        try {
            val json = JSONObject()
            json.put("call_sid", callSid)
            json.put("blind_transfer", false)
            // External numbers are put as given, with no formatting or validation here.
            json.put("phone_number", externalNumber)
            return json.toString()
        } catch (e: JSONException) {
            throw ServiceException(e)
        }

    }

    override fun convertBlindTransferToExternalNumber(callSid: String, externalNumber: String,interactionId:String): String {
        try {
            val json = JSONObject()
            json.put("call_sid", callSid)
            json.put("blind_transfer", true)
            json.put("phone_number", externalNumber)
            json.put("interaction_id", interactionId)
            return json.toString()
        } catch (e: JSONException) {
            throw ServiceException(e)
        }

    }


    override fun convertAddContactToCallJson(callSid: String): String {
        try {
            val json = JSONObject()
            // Merging needs only the call identifier, so no blind_transfer flag or target is sent.
            json.put("call_sid", callSid)
            return json.toString()
        } catch (e: JSONException) {
            throw ServiceException(e)
        }
    }

    override fun convertBlindTransferToAgent(callSid: String, agentId: String,interactionId:String): String {
        try {
            val json = JSONObject()
            json.put("call_sid", callSid)
            json.put("blind_transfer", true)
            // The agent is sent under agent_id as a string, exactly as passed in.
            json.put("agent_id", agentId)
            json.put("interaction_id",interactionId)
            return json.toString()
        } catch (e: JSONException) {
            throw ServiceException(e)
        }
    }

}
