/*
 * Turns any Throwable into an Error that a State can hold.
 */
package com.jalvifen.agent.state

interface ErrorFactory {

  fun create(throwable: Throwable): Error

}
