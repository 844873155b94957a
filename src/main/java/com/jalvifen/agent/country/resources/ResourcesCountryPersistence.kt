/*
 * Builds the country list once, at construction, from two sources: the drawable flags listed in a
 * typed-array resource, and the regions supported by the phone-number parser. The init block must
 * fill the flag map before building countries, because each country looks up its flag by ISO2 code
 * in that map. Lookups by code or by phone number search the finished list, which is sorted by
 * display name.
 */
package com.jalvifen.agent.country.resources

import android.content.res.Resources
import android.content.res.TypedArray
import com.jalvifen.agent.R
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import java.util.Locale

class ResourcesCountryPersistence(
  private val resources: Resources,
  private val parseNumberService: ParseNumberService
) : CountryPersistence {

  private val countries: MutableList<Country> = mutableListOf()
  private val countriesFlags: MutableMap<String, Int> = linkedMapOf()

  init {
    getCountriesFlags()
    buildCountries()
  }

  /**
   * Maps an uppercase ISO2 code to a drawable id, taken from the third part of each resource entry
   * name that has exactly four underscore-separated parts; other names are skipped.
   */
  private fun getCountriesFlags() {
    var typedArrayFlags: TypedArray? = null
    try {

      typedArrayFlags = resources.obtainTypedArray(R.array.country_list_flags)
      val sizeArrayFlags = typedArrayFlags.length()

      if (sizeArrayFlags > 0) {
        var index = 0
        while (index < sizeArrayFlags) {
          val id = typedArrayFlags.getResourceId(index, 0)
          val resourceName = resources.getResourceEntryName(id)

          val flagSplits = resourceName.split("_")
          if (flagSplits.size == 4) {
            val iso2Code = flagSplits[2]
            if (iso2Code.uppercase().length == 2) {
              countriesFlags[iso2Code.uppercase()] = id
            }
          }
          index++
        }
      }
    } finally {
      // The typed array is recycled even if reading a name fails.
      typedArrayFlags?.recycle()
    }
  }

  private fun buildCountries() {

    for (supportedRegion in parseNumberService.supportedRegions) {

      // The Locale's displayCountry is rendered in the default display locale, so names follow the
      // device language.
      val countryName = Locale("en", supportedRegion).displayCountry
      // A region with no matching flag gets resource id 0.
      val flag = DrawableFlag(countriesFlags[supportedRegion] ?: 0)
      val countryCode = "+${parseNumberService.getCountryCodeForRegion(supportedRegion)}"

      countries.add(Country(supportedRegion, countryName, flag, countryCode))
    }

    if (countries.size > 1) {
      countries.sortBy { it.name }
    }
  }

  override fun getCountryByIso2Code(iso2Code: String): Country {
    // Throws NoSuchElementException when no country has this code.
    val result = getCountries().first { country -> country.codeISO2 == iso2Code }

    return result
  }

  override fun getCountryByPhoneNumber(phoneNumber: String): Country {
    // An empty default region means the number must carry its own country code to resolve.
    val parsedNumber = parseNumberService.parse(phoneNumber, "")
    return getCountryByIso2Code(parsedNumber.iso2Code)
  }

  override fun getCountries(): List<Country> {
    // Returns the internal list itself, not a copy.
    return countries
  }
}
