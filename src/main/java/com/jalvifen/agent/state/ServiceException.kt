/*
 * Exception holding an optional cause and an optional JalvifenError, whose text becomes the
 * message. It also acts as an Error, and its checks compare the error's code string.
 */
package com.jalvifen.agent.state

import com.jalvifen.agent.account.http.JalvifenError

import java.io.IOException

data class ServiceException(
    override val cause: Throwable? = null,
    private val error: JalvifenError? = null
) : Exception(error?.toString(), cause), Error {

  /**
   * True only when the cause is an IOException; a null cause gives false.
   */
  override fun isNetwork() = cause != null && cause is IOException

  /**
   * Both checks are false when no JalvifenError was given.
   */
  fun isTokenExpired() = error?.code == "0011011"
  fun isNotWhitelisted() = error?.code == "0410010"

}
