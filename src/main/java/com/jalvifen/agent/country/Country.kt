/*
 * Holds one country's ISO2 code, name, flag and code.
 */
package com.jalvifen.agent.country

data class Country(
    val codeISO2: String,
    val name: String,
    val flag: Flag,
    val code: String
)
