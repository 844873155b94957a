/*
 * Parses configuration JSON into a WhitelabelConfiguration, and the method is declared to throw
 * ServiceException when parsing fails.
 */
package com.jalvifen.agent.ui.theme.data

import com.jalvifen.agent.state.ServiceException

interface WhitelabelJsonConverter {
    @Throws(ServiceException::class)
    fun parseConfiguration(json: String): WhitelabelConfiguration
}
