/*
 * Error carried by State; isNetwork tells whether the failure came from the network.
 */
package com.jalvifen.agent.state

interface Error {

  fun isNetwork(): Boolean

}
