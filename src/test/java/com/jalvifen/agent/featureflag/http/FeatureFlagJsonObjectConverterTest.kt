/*
 * Checks that the feature-flag converter turns a JSON object of flag names and booleans into one
 * FeatureFlag per key. An empty object gives an empty list, and a single non-boolean value makes
 * the whole parse throw ServiceException instead of dropping that one flag.
 */
package com.jalvifen.agent.featureflag.http

import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.state.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class FeatureFlagJsonObjectConverterTest {

    private val converter = FeatureFlagJsonObjectConverter()

    @Test
    fun `each named flag is read as on or off, and a non-boolean value fails the whole answer`() {
        assertEquals(
            setOf(FeatureFlag("MOB_contacts_list", true), FeatureFlag("MOB_context_card", false)),
            converter.parseFeatureFlags("""{"MOB_contacts_list": true, "MOB_context_card": false}""").toSet()
        )
        assertEquals(emptyList<FeatureFlag>(), converter.parseFeatureFlags("{}"))
        assertThrows(ServiceException::class.java) {
            converter.parseFeatureFlags("""{"MOB_contacts_list": true, "MOB_context_card": "maybe"}""")
        }
    }
}
