/*
 * Turns call information, supplied either as a string map or as a JSON string, into
 * AgentToAgentCallInformation or NormalCallInformation, chosen by the "call_type" field. Each
 * public entry point reads the call type and hands off to a private parser for the same source
 * shape. Either entry point logs any failure and rethrows it as a ServiceException. Normal calls
 * also parse a nested ring-group array and optional nested transfer information, and pass
 * single-contact parsing to the injected ContactJsonConverter. The Map path upper-cases enum names
 * before lookup, while the JSON path upper-cases only the status comparison and the transfer
 * fields.
 */
package com.jalvifen.agent.telephone.information.json

import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.contact.http.ContactJsonConverter
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.information.AgentToAgentCallInformation
import com.jalvifen.agent.telephone.information.CallInformation
import com.jalvifen.agent.telephone.information.NormalCallInformation
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class CallInformationJsonObjectConverter(
    private val contactJsonConverter: ContactJsonConverter
) : CallInformationJsonConverter {

    override fun parseCallInformation(data: Map<String, String>): CallInformation {
        return try {
            // A missing "call_type" throws NullPointerException and an unknown name throws
            // IllegalArgumentException, and the catch below handles both. Locale.ROOT keeps
            // upper-casing independent of the device locale, so "agent_to_agent" becomes
            // AGENT_TO_AGENT. Every other call type goes to the normal parser.
            when (data["call_type"]!!.toUpperCase(Locale.ROOT).run { Call.CallType.valueOf(this) }) {
                Call.CallType.AGENT_TO_AGENT -> parseAgentToAgentCallInformation(data)
                else -> parseNormalCallInformation(data)
            }
        } catch (exception: Exception) {
            Woodstock.log(TAG, LogLevel.ERROR, "Parsing call information from Map exception: $exception")
            // Callers of this entry point see only ServiceException, whichever step inside the
            // private parsers failed.
            throw ServiceException(exception)
        }
    }

    @Throws(ServiceException::class)
    override fun parseCallInformation(json: String): CallInformation {
        return try {
            val jsonObject = JSONObject(json)
            // Unlike the Map variant, the value is not upper-cased, so it must match the enum
            // constant's case exactly. getString throws JSONException when the key is absent.
            val callType = jsonObject.getString("call_type").run { Call.CallType.valueOf(this) }
            when (callType) {
                Call.CallType.AGENT_TO_AGENT -> parseAgentToAgentCallInformation(jsonObject)
                else -> parseNormalCallInformation(jsonObject)
            }
        } catch (exception: Exception) {
            Woodstock.log(TAG, LogLevel.ERROR, "Parsing call information from JSON exception: $exception")
            throw ServiceException(exception)
        }
    }

    /**
     * Required keys are read with !!, so any missing one throws NullPointerException, which the
     * public method converts. "provider_agent_call_id" and "context_id" are optional and stay null
     * when absent. callId is used only in the trace log.
     */
    private fun parseAgentToAgentCallInformation(data: Map<String, String>): AgentToAgentCallInformation {
        val callId = data["id"]!!

        val providerCallId = data["provider_call_id"]!!
        val callDirection = data["direction"]!!.toUpperCase(Locale.ROOT).run { Call.Direction.valueOf(this) }
        val status = data["status"]!!
        val viaPhoneNumber = data["via_phone_number"]!!
        val providerAgentCallId = data["provider_agent_call_id"]
        val providerContextId = data["context_id"]
        val contactAgentId = data["contact_agent_id"]!!
        val contactAgentName = data["contact_agent_name"]!!

        Woodstock.log(
            TAG, LogLevel.TRACE,
            """Parsing agent to agent call information from Map: callId='$callId', providerCallId='$providerCallId', providerAgentCallId='$providerAgentCallId', providerContextId='$providerContextId', callDirection='$callDirection'"""
        )

        // Only a status equal to "ANSWERED", ignoring case, maps to ACCEPTED. Any other value, for
        // example "ringing" or "missed", maps to RINGING.
        return AgentToAgentCallInformation(
            providerCallId = providerCallId,
            callDirection = callDirection,
            callStatus = if (status.toUpperCase(Locale.ROOT) == "ANSWERED") Call.Status.ACCEPTED else Call.Status.RINGING,
            viaPhoneNumber = viaPhoneNumber,
            providerAgentCallId = providerAgentCallId,
            providerContextId = providerContextId,
            contactAgentId = contactAgentId,
            contactAgentName = contactAgentName
        )
    }

    /**
     * getString throws JSONException for missing required keys. optString returns an empty string
     * rather than null for the two optional ids, so an absent id differs from the Map path's null.
     * Direction is not upper-cased here, unlike in the Map variant.
     */
    @Throws(JSONException::class)
    private fun parseAgentToAgentCallInformation(data: JSONObject): AgentToAgentCallInformation {
        val callId = data.getString("id")

        val callDirection = data.getString("direction").run { Call.Direction.valueOf(this) }
        val status = data.getString("status")
        val providerCallId = data.getString("provider_call_id")
        val viaPhoneNumber = data.getString("via_phone_number")
        val providerAgentCallId = data.optString("provider_agent_call_id")
        val providerContextId = data.optString("context_id")
        val contactAgentId = data.getString("contact_agent_id")
        val contactAgentName = data.getString("contact_agent_name")

        Woodstock.log(
            TAG, LogLevel.TRACE,
            """Parsing agent to agent call information from JSON: callId='$callId', providerCallId='$providerCallId', providerAgentCallId='$providerAgentCallId', providerContextId='$providerContextId', callDirection='$callDirection'"""
        )

        return AgentToAgentCallInformation(
            providerCallId = providerCallId,
            callDirection = callDirection,
            callStatus = if (status.toUpperCase(Locale.ROOT) == "ANSWERED") Call.Status.ACCEPTED else Call.Status.RINGING,
            viaPhoneNumber = viaPhoneNumber,
            providerAgentCallId = providerAgentCallId,
            providerContextId = providerContextId,
            contactAgentId = contactAgentId,
            contactAgentName = contactAgentName
        )
    }

    /**
     * "single_contact" is required, and String.toBoolean is true only for "true" ignoring case, so
     * any other value selects MultipleContact. The recording flags default to false when their
     * keys are absent. "ring_groups" is required and must hold a JSON array string.
     */
    @Throws(ServiceException::class)
    private fun parseNormalCallInformation(data: Map<String, String>): NormalCallInformation {
        val callId = data["id"]!!
        val providerCallId = data["provider_call_id"]!!
        val phoneNumber = data["phone_number"]!!
        val callDirection = data["direction"]!!.toUpperCase(Locale.ROOT).run { Call.Direction.valueOf(this) }
        val status = data["status"]!!
        val viaPhoneNumber = data["via_phone_number"]!!
        val singleContact = data["single_contact"]!!.toBoolean()
        val providerAgentCallId = data["provider_agent_call_id"]
        val providerContextId = data["context_id"]
        val isRecordingEnabled = data["is_recording_enabled"]?.toBoolean() ?: false
        val canToggleRecording = data["can_toggle_recording"]?.toBoolean() ?: false
        val isRecording = data["is_recording"]?.toBoolean() ?: false

        Woodstock.log(
            TAG, LogLevel.TRACE,
            """Parsing normal call information from Map: callId='$callId', providerCallId='$providerCallId', providerAgentCallId='$providerAgentCallId', providerContextId='$providerContextId', callDirection='$callDirection'"""
        )

        // A missing "transfer_information" key passes null, which yields no transfer information
        // rather than an error.
        val transferInformation = parseTransferInformation(data["transfer_information"])

        val contact = if (singleContact) {
            // The single-contact parser receives the whole map, so contact fields are read from
            // the same flat key set.
            contactJsonConverter.parseContact(data)
        } else {
            MultipleContact(callId, providerCallId, phoneNumber)
        }

        // A missing "ring_groups" key throws NullPointerException before parsing begins.
        val ringGroups = data["ring_groups"]!!.let(::parseRingGroups)

        return NormalCallInformation(
            providerCallId = providerCallId,
            callDirection = callDirection,
            callStatus = if (status.toUpperCase(Locale.ROOT) == "ANSWERED") Call.Status.ACCEPTED else Call.Status.RINGING,
            viaPhoneNumber = viaPhoneNumber,
            providerAgentCallId = providerAgentCallId,
            providerContextId = providerContextId,
            ringGroups = ringGroups,
            contact = contact,
            isRecordingEnabled = isRecordingEnabled,
            canToggleRecording = canToggleRecording,
            isRecording = isRecording,
            transferInformation = transferInformation
        )
    }

    /**
     * getBoolean throws JSONException when "single_contact" is absent or not a boolean. The
     * optBoolean reads default to false. Here ring groups are parsed before the trace log, so a
     * bad array fails earlier than in the Map path.
     */
    @Throws(ServiceException::class, JSONException::class)
    private fun parseNormalCallInformation(data: JSONObject): NormalCallInformation {
        val callId = data.getString("id")
        val callDirection = data.getString("direction").run { Call.Direction.valueOf(this) }
        val status = data.getString("status")
        val providerCallId = data.getString("provider_call_id")
        val viaPhoneNumber = data.getString("via_phone_number")
        val phoneNumber = data.getString("phone_number")
        val ringGroups = data.getString("ring_groups").let(::parseRingGroups)
        val singleContact = data.getBoolean("single_contact")
        val providerAgentCallId = data.optString("provider_agent_call_id")
        val providerContextId = data.optString("context_id")
        val isRecordingEnabled = data.optBoolean("is_recording_enabled")
        val canToggleRecording = data.optBoolean("can_toggle_recording")
        val isRecording = data.optBoolean("is_recording")

        Woodstock.log(
            TAG, LogLevel.TRACE,
            """Parsing normal call information from JSON: callId='$callId', providerCallId='$providerCallId', providerAgentCallId='$providerAgentCallId', providerContextId='$providerContextId', callDirection='$callDirection'"""
        )

        // optString yields an empty string when the key is absent, and parseTransferInformation
        // treats a blank string as no transfer.
        val transferInformation = parseTransferInformation(data.optString("transfer_information"))

        val contact = if (singleContact) {
            // The contact parser receives the whole object re-serialized as a string, together
            // with the ids and phone number already read.
            contactJsonConverter.parseContact(callId, providerCallId, data.toString(), phoneNumber)
        } else {
            MultipleContact(callId, providerCallId, phoneNumber)
        }

        return NormalCallInformation(
            providerCallId = providerCallId,
            callDirection = callDirection,
            callStatus = if (status.toUpperCase(Locale.ROOT) == "ANSWERED") Call.Status.ACCEPTED else Call.Status.RINGING,
            viaPhoneNumber = viaPhoneNumber,
            providerAgentCallId = providerAgentCallId,
            providerContextId = providerContextId,
            ringGroups = ringGroups,
            isRecordingEnabled = isRecordingEnabled,
            canToggleRecording = canToggleRecording,
            isRecording = isRecording,
            contact = contact,
            transferInformation = transferInformation
        )
    }

    /**
     * Null or blank input returns null. "destination" is optional and upper-cased before the enum
     * lookup. "type", "detail", "state" and "requested_by_me" are required. Only JSONException is
     * converted here. An unknown destination or state name raises IllegalArgumentException, which
     * escapes to the public method's catch.
     */
    @Throws(ServiceException::class)
    private fun parseTransferInformation(json: String?): NormalCallInformation.TransferInformation? {
        try {
            if (json.isNullOrBlank()) return null

            val data = JSONObject(json)

            val destination = if (data.has("destination")) {
                NormalCallInformation.TransferInformation.Destination.valueOf(
                    data.getString("destination").toUpperCase(Locale.ROOT)
                )
            } else null

            val type = data.getString("type")
            val detail = data.getString("detail")
            val state = data.getString("state")
                .toUpperCase(Locale.ROOT).run { NormalCallInformation.TransferInformation.State.valueOf(this) }
            val requestedByMe = data.getBoolean("requested_by_me")

            return NormalCallInformation.TransferInformation(type, detail, state, destination, requestedByMe)
        } catch (exception: JSONException) {
            Woodstock.log(TAG, LogLevel.ERROR, "Parsing transfer information exception: $exception")
            throw ServiceException(exception)
        }
    }

    /**
     * Reads each array element with getString in index order, so "[]" gives an empty list and a
     * malformed array becomes a ServiceException.
     */
    private fun parseRingGroups(json: String): List<String> {
        try {
            val jsonArray = JSONArray(json)

            return ArrayList<String>().apply {
                for (i in 0 until jsonArray.length()) add(jsonArray.getString(i))
            }
        } catch (exception: JSONException) {
            Woodstock.log(TAG, LogLevel.ERROR, "Parsing ring groups exception: $exception")
            throw ServiceException(exception)
        }
    }

    /**
     * Shared log tag for every error and trace message this converter writes.
     */
    private companion object {
        const val TAG = "CallInformationConverter"
    }
}
