/*
 * Acts as an RxJava Consumer that logs each throwable it receives at error level under the "Error"
 * tag, first as a fixed note and then as the throwable itself.
 */
package com.jalvifen.agent.rxjava

import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

import io.reactivex.functions.Consumer

class RxJavaErrorHandler : Consumer<Throwable> {

  override fun accept(throwable: Throwable) {
    Woodstock.log(tag = "Error", level = Logger.LogLevel.ERROR, message = "Ignoring RxJava UndeliverableException.")
    Woodstock.log(tag = "Error", level = Logger.LogLevel.ERROR, message = throwable)
  }

}
