/*
 * Holds a phone number as two plain strings; neither string is validated or normalised.
 */
package com.jalvifen.agent.telephone.outbound

data class PhoneNumber(val iso2Code: String, val nationalNumber: String) {}
