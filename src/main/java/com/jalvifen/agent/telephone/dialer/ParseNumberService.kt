/*
 * Contract for turning typed text into a PhoneNumber relative to a default ISO region, plus region
 * and country-code lookups.
 */
package com.jalvifen.agent.telephone.dialer

import com.jalvifen.agent.telephone.outbound.PhoneNumber

interface ParseNumberService {

    fun parse(number: String, currentIso2Code: String): PhoneNumber

    val supportedRegions: Set<String>

    fun getCountryCodeForRegion(codeISO2: String): Int

}
