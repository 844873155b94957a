/*
 * Fetches an account's regional configuration from a service, announces its gateway to a listener,
 * persists it and moves the inherited state machine from loading to loaded. Clearing removes the
 * persisted copy and returns to idle. Each operation runs inside the dispatcher with a failure
 * callback, and any failure moves the state to error and then back to idle with no data.
 */
package com.jalvifen.agent.regionalconfiguration

import com.jalvifen.agent.regionalconfiguration.persistence.RegionalConfigurationPersistence
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

internal class JalvifenRegionalConfigurationManager(private val regionalConfigurationPersistence: RegionalConfigurationPersistence,
                                                    private val regionalConfigurationService: RegionalConfigurationService,
                                                    private val regionalConfigurationListener: RegionalConfigurationListener,
                                                    private val dispatcher: Dispatcher,
                                                    errorFactory: ErrorFactory,
                                                    initialState: State<RegionalConfiguration> = State(State.Name.IDLE)) :
        RegionalConfigurationManager(errorFactory, initialState) {

    companion object {
        const val TAG = "RegionalConfiguration"
    }

    override fun getConfiguration(accountName: String) {
        dispatcher.dispatch({
            moveToLoading()
            val regionalConfiguration = regionalConfigurationService.getRegionalConfiguration(accountName)

            // The listener hears the new gateway before the save, so loggers are repointed even if
            // the persistence write then fails.
            regionalConfigurationListener.onRegionChanged(regionalConfiguration.gateway)

            saveRegionalConfiguration(regionalConfiguration)

            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Regional configuration obtained from service and saved: $regionalConfiguration")
        }, { exception: Throwable ->
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error obtaining regional configuration from service or saving in persistence: $exception")

            // Error is entered first so observers see the failure, then idle with null resets the
            // machine for a later call.
            moveToError(exception)
            moveToIdle(null)
        })
    }


    /**
     * Loaded is entered only after the persistence write returns, so a loaded state means the
     * configuration was stored.
     */
    private fun saveRegionalConfiguration(regionalConfiguration: RegionalConfiguration) {
        regionalConfigurationPersistence.saveRegionalConfiguration(regionalConfiguration)

        Woodstock.log(TAG, Logger.LogLevel.TRACE, "Regional configuration saved in persistence")

        moveToLoaded(regionalConfiguration)
    }

    override fun clearConfiguration() {
        dispatcher.dispatch({
            moveToLoading()
            regionalConfigurationPersistence.clearRegionalConfiguration()

            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Regional configuration cleared from persistence")

            // Idle with null follows a successful clear, so no configuration is left as loaded
            // data.
            moveToIdle(null)
        }, { exception: Throwable ->
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Error clearing regional configuration from persistence: $exception")

            moveToError(exception)
            moveToIdle(null)
        })
    }

}
