/*
 * Supplies a main Dispatcher and serial Dispatchers created under a given name.
 */
package com.jalvifen.agent.state

interface DispatcherFactory {

  fun createMainDispatcher(): Dispatcher

  fun createSerialDispatcher(name: String): Dispatcher

}
