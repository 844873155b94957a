/*
 * A disposition choice: its id and its shown name.
 */
package com.jalvifen.agent.postcall.disposition

data class Disposition(val id: String, val name: String)
