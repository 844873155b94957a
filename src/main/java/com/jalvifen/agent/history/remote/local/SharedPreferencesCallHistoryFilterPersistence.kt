/*
 * Keeps each agent's filter in shared preferences with the agent id as the key, and leaves the
 * text format to the serializer. Save, read and clear all act on that single key.
 */
package com.jalvifen.agent.history.remote.local

import android.content.SharedPreferences

import com.jalvifen.agent.history.remote.CallHistoryFilter
import com.jalvifen.agent.history.remote.CallHistoryFilterPersistence

class SharedPreferencesCallHistoryFilterPersistence(
        private val sharedPreferences: SharedPreferences,
        private val sharedPreferencesCallHistorySerializer: CallHistoryFilterSerializer
) : CallHistoryFilterPersistence {

    override fun saveFilters(agentId: String, filter: CallHistoryFilter.Filtered) {
        // commit writes synchronously, so a following getFilters sees the new value.
        sharedPreferences.edit()
                .putString(agentId, sharedPreferencesCallHistorySerializer.serialize(filter))
                .commit()
    }

    override fun getFilters(agentId: String): CallHistoryFilter {
        val serializedFilter = sharedPreferences.getString(agentId, null)

        // A missing key yields NonFiltered; otherwise the result is whatever the serializer
        // rebuilds from the stored text.
        return serializedFilter?.let {
            return@let sharedPreferencesCallHistorySerializer.deserialize(it)
        } ?: CallHistoryFilter.NonFiltered
    }

    override fun clearFilters(agentId: String) {
        sharedPreferences.edit()
                .remove(agentId)
                .commit()
    }

}
