/*
 * A hold state value: a single enabled flag that is false by default.
 */
package com.jalvifen.agent.telephone.hold

data class OnHold(val enabled: Boolean = false)
