package com.jalvifen.agent.contact

import com.jalvifen.agent.country.Country

/**
 * Contact's phone number data class.
 */
data class Phone(val countryCode: Country?, val phoneNumber: String)
