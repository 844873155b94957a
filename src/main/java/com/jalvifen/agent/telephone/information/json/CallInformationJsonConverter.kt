package com.jalvifen.agent.telephone.information.json

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.telephone.information.CallInformation

/**
 * Define how a generic data source is parsed to a specific instance of a [CallInformation] inclusive datasource information.
 */
interface CallInformationJsonConverter {

    /**
     * Parse a Map<String, String> of data to [CallInformation] with datasource information.
     *
     * @param data map to parse to [CallInformation].
     * @return [CallInformation] parsed from source.
     */
    fun parseCallInformation(data: Map<String, String>): CallInformation

    /**
     * Parse a json string to [CallInformation] with datasource information.
     *
     * @param json String in json format to parse to [CallInformation].
     * @return [CallInformation] parsed from source.
     */
    @Throws(ServiceException::class)
    fun parseCallInformation(json: String): CallInformation
}
