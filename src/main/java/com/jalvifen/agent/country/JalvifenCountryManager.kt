/*
 * Drives the country list state machine. Each operation runs through the dispatcher with a success
 * block and an error block: it reads every country from persistence, wraps them in Countries with
 * the selected ISO2 code (and a filter when searching), then calls moveToLoading and moveToLoaded,
 * or logs and calls moveToError on failure. The selection lives in
 * SelectedCountryISO2CodePersistence, with the constructor default used whenever nothing is saved.
 */
package com.jalvifen.agent.country

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

internal class JalvifenCountryManager(private val dispatcher: Dispatcher,
                                      private val countryPersistence: CountryPersistence,
                                      private val selectedCountryPersistence: SelectedCountryISO2CodePersistence,
                                      private var defaultSelectedCountryISO2Code: String,
                                      errorFactory: ErrorFactory,
                                      currentState: State<Countries> = State(State.Name.IDLE))
    : CountryManager(errorFactory, currentState) {

    companion object {
        const val TAG = "Country"
    }

    override fun setup() {
        loadCountries(selectedCountryISO2Code)
    }

    /**
     * Each read asks persistence, so a saved code wins over the default: saved "FR" with default
     * "US" gives "FR". Writes only save and leave the default as it was.
     */
    private var selectedCountryISO2Code: String
        get() = selectedCountryPersistence.getSelectedCountry() ?: defaultSelectedCountryISO2Code
        set(value) = selectedCountryPersistence.saveSelectedCountry(value)

    override fun selectCountry(iso2Code: String) {
        dispatcher.dispatch({
            selectedCountryISO2Code = iso2Code
            // Reads the code back through the getter, so the list reflects what persistence
            // returns after the save; loadCountries then dispatches its own block from inside this
            // one.
            loadCountries(selectedCountryISO2Code)
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Country with iso code $iso2Code was selected")
        })
    }

    override fun search(filter: String) {
        dispatcher.dispatch({
            moveToLoading()
            val countries = countryPersistence.getCountries()
                .let {
                    // Unlike loadCountries, this passes the filter into Countries, which decides
                    // how it narrows the list.
                    Countries(it, selectedCountryISO2Code, filter)
                }
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully searched countries with filter $filter.")
            moveToLoaded(countries)
        }, { error ->
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to search countries with filter $filter.")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, error)
            moveToError(error)
        })
    }

    private fun loadCountries(selectedCountryIsoCode: String) {
        dispatcher.dispatch({
            moveToLoading()
            val countries = countryPersistence.getCountries()
                .let {
                    Countries(it, selectedCountryIsoCode)
                }
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully loaded countries.")
            moveToLoaded(countries)
        }, { error ->
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to load countries.")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, error)
            moveToError(error)
        })
    }
}
