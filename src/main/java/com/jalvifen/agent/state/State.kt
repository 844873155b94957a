/*
 * Holds a stage name with an optional value and an optional Error, both null by default.
 */
package com.jalvifen.agent.state

data class State<T>(
    val name: Name,
    val value: T? = null,
    val error: Error? = null
) {

  enum class Name {
    IDLE,
    LOADING,
    LOADED,
    ERROR
  }

}
