/*
 * Sets up the Woodstock logging facade with a local logger and a batching remote logger, and
 * repoints the remote logger when the region changes. At construction it uses the stored region's
 * URL if a configuration is persisted, otherwise the default gateway. onRegionChanged rebuilds
 * both loggers for the new gateway.
 */
package com.jalvifen.agent.regionalconfiguration

import android.content.Context
import com.jalvifen.agent.logging.LogExtraDataProvider
import com.jalvifen.agent.regionalconfiguration.persistence.RegionalConfigurationPersistence
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import com.jalvifen.woodstock.batch.BatchLogger

class LogConfigurationService(private val context: Context,
                              defaultGateway: String,
                              private val remoteLogSendThreshold: Int,
                              private val agentRemoteLogEnabled: Boolean,
                              regionalConfigurationPersistence: RegionalConfigurationPersistence,
                              private val logExtraDataProvider: LogExtraDataProvider,
                              private val androidLogger: Logger,
                              private val authorizationProtocol: String,
                              private val logsPath: String,
                              baseURLProvider: BaseURLProvider) : RegionalConfigurationListener {

    init {

        // Checking for a stored configuration first keeps the provider's non-null assertion from
        // throwing.
        val isRegionalConfigPresentInPersistence = regionalConfigurationPersistence.retrieveRegionalConfiguration() != null
        // With a stored configuration the URL is protocol + gateway + "/" + logsPath, the same
        // form onRegionChanged builds. Without one, defaultGateway is used unchanged, with no
        // protocol or logsPath added.
        val defaultLogsBaseURL = if (isRegionalConfigPresentInPersistence) baseURLProvider.getBaseUrl() + logsPath else defaultGateway

        woodstockSetup(defaultLogsBaseURL)
    }

    override fun onRegionChanged(regionGateway: String) {
        woodstockSetup(authorizationProtocol + regionGateway + "/" + logsPath)
    }

    private fun woodstockSetup(url: String) {

        val batchLogger: Logger = BatchLogger.Builder(context)
                .setBaseUrl(url)
                .setExtraDataProvider(logExtraDataProvider)
                .setThreshold(remoteLogSendThreshold)
                .setInternalLogger(androidLogger)
                .setEnabled(agentRemoteLogEnabled)
                .build()

        // Both loggers are passed on each setup, so the local logger stays active alongside each
        // new batch logger.
        val loggers = arrayOf(androidLogger, batchLogger)

        Woodstock.setup(loggers)
    }
}
