/*
 * Exercises the country manager with an in-memory country list and the real shared-preferences
 * store for the chosen country. Work runs on trampoline schedulers, which execute on the calling
 * thread, so each call's state is in the list once the call returns. Two managers built in the
 * same test share the preferences, which is how the choice is shown to persist.
 */
package com.jalvifen.agent.country

import android.app.Application
import android.content.Context
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.country.resources.SharedPreferencesSelectedCountryISO2CodePersistence
import com.jalvifen.agent.rxjava.RxJavaDispatcher
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JalvifenCountryManagerTest {

    /**
     * Canada and the United States share +1, so a search by that code matches two countries.
     */
    private val countries = listOf(
        Country("CA", "Canada", DrawableFlag(0), "+1"),
        Country("PT", "Portugal", DrawableFlag(0), "+351"),
        Country("US", "United States", DrawableFlag(0), "+1")
    )
    /**
     * When set, reading the country list throws.
     */
    private var unreadable = false
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("COUNTRY", Context.MODE_PRIVATE)

    /**
     * The listener is registered before setup, so the states that setup publishes are captured. US
     * is the default ISO2 code.
     */
    private fun manager(states: MutableList<State<Countries>>) = JalvifenCountryManager(
        RxJavaDispatcher(Schedulers.trampoline(), Schedulers.trampoline()),
        object : CountryPersistence {
            override fun getCountryByIso2Code(iso2Code: String) = countries.find { it.codeISO2 == iso2Code }
            override fun getCountryByPhoneNumber(phoneNumber: String): Country? = null
            override fun getCountries() = if (unreadable) throw IllegalStateException("no resources") else countries
        },
        SharedPreferencesSelectedCountryISO2CodePersistence(preferences, "SELECTED"),
        "US",
        ServiceErrorFactory()
    ).apply {
        registerListener(object : StateListener<Countries> {
            override fun onStateUpdate(state: State<Countries>) { states.add(state) }
        })
        setup()
    }

    @Test
    fun `the default country is selected until one is chosen, and the choice outlives the manager`() {
        val states = mutableListOf<State<Countries>>()
        val manager = manager(states)
        // Nothing is stored yet, so the default US is selected.
        assertEquals("US", states.last().value!!.selected.codeISO2)

        manager.selectCountry("PT")
        assertEquals(State.Name.LOADED, states.last().name)
        assertEquals("PT", states.last().value!!.selected.codeISO2)

        val nextRun = mutableListOf<State<Countries>>()
        // A new manager reading the same preferences starts with PT.
        manager(nextRun)
        assertEquals("PT", nextRun.last().value!!.selected.codeISO2)
    }

    @Test
    fun `a search filters by name or dialling code and keeps the selection, and unreadable countries are an error`() {
        val states = mutableListOf<State<Countries>>()
        val manager = manager(states)

        // Name matching ignores case, so PORT finds Portugal.
        manager.search("PORT")
        assertEquals(listOf("PT"), states.last().value!!.filteredList.map { it.codeISO2 })
        manager.search("+1")
        // Results keep the source order, and searching leaves the selection untouched.
        assertEquals(listOf("CA", "US"), states.last().value!!.filteredList.map { it.codeISO2 })
        assertEquals("US", states.last().value!!.selected.codeISO2)

        unreadable = true
        // A search reads the countries again, so the read failure surfaces as ERROR.
        manager.search("a")
        assertEquals(State.Name.ERROR, states.last().name)
    }
}
