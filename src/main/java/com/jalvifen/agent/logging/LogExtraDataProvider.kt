/*
 * Extends ExtraDataProvider with settable agent and account identifiers used in logging.
 */
package com.jalvifen.agent.logging

import com.jalvifen.woodstock.batch.sender.ExtraDataProvider

interface LogExtraDataProvider : ExtraDataProvider {
    var agentId: String
    var accountId: String
    var accountName: String
}
