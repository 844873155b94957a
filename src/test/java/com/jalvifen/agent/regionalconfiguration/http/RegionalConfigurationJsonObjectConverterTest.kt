/*
 * Tests that RegionalConfigurationJsonObjectConverter reads target_issuer, td_region and
 * target_gateway into a RegionalConfiguration, in that argument order. Unknown keys such as
 * "extra" are ignored.
 */
package com.jalvifen.agent.regionalconfiguration.http

import com.jalvifen.agent.regionalconfiguration.RegionalConfiguration
import com.jalvifen.agent.state.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RegionalConfigurationJsonObjectConverterTest {

    private val converter = RegionalConfigurationJsonObjectConverter()

    @Test
    fun `the region answer gives issuer, region and gateway, and all three are required`() {
        assertEquals(
            RegionalConfiguration("login.eu.example.test", "td-eu-1", "gateway.eu.example.test"),
            converter.parseRegionConfiguration(
                """{"target_issuer": "login.eu.example.test", "td_region": "td-eu-1", "target_gateway": "gateway.eu.example.test", "extra": 1}"""
            )
        )
        // Dropping target_gateway and passing empty text both end in ServiceException, so callers
        // need to handle only that one type.
        assertThrows(ServiceException::class.java) {
            converter.parseRegionConfiguration("""{"target_issuer": "login.eu.example.test", "td_region": "td-eu-1"}""")
        }
        assertThrows(ServiceException::class.java) { converter.parseRegionConfiguration("") }
    }
}
