/*
 * Contract for building a Context from a JSON body and two ids, with failures reported as
 * ServiceException.
 */
package com.jalvifen.agent.telephone.context.http

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.telephone.context.Context

interface ContextJsonConverter {
    @Throws(ServiceException::class)
    fun parseContext(id: String, providerCallId: String, json: String): Context
}
