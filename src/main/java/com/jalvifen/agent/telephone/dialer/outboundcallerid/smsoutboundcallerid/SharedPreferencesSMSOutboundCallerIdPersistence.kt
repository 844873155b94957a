/*
 * Stores the chosen caller id in SharedPreferences as two strings per agent, a name and a number.
 * Any exception while writing or reading is logged and rethrown as PersistenceException, so
 * callers see a single failure type.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid

import android.content.SharedPreferences

import com.jalvifen.agent.authorization.preferences.PersistenceException
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class SharedPreferencesSMSOutboundCallerIdPersistence(private val outboundCallerIdNameKey: String, private val outboundCallerIdNumberKey: String, private val sharedPreferences: SharedPreferences) :
    SMSOutboundCallerIdPersistence {

    override fun saveSMSOutboundCallerID(agentId: String, callerId: CallerId) {
        try {
            // Keys are the configured key, an underscore, then the agent id; for example key "n"
            // and agent "a1" give "n_a1". commit writes synchronously on the calling thread.
            sharedPreferences.edit().putString(outboundCallerIdNameKey + "_" + agentId, callerId.name)
                .putString(outboundCallerIdNumberKey + "_" + agentId, callerId.number).commit()
        } catch (e: Exception) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error saving in persistence: $e")
            throw PersistenceException()
        }
    }

    override fun retrieveSMSOutboundCallerId(agentId: String): CallerId? {
        return try {
            val number = sharedPreferences.getString(outboundCallerIdNumberKey + "_" + agentId, null)
            // Only the number decides whether a caller id is stored. A number saved without a name
            // comes back with an empty name.
            return if (number == null) {
                null
            } else {
                val name = sharedPreferences.getString(outboundCallerIdNameKey + "_" + agentId, "")
                CallerId(number, name)
            }
        } catch (e: Exception) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error reading from persistence: $e")
            throw PersistenceException()
        }
    }

    companion object {
        const val TAG = "SMSOutboundCallerIdPersistence"
    }
}
