/*
 * Wraps an optional Authorization and derives sign-in checks from it; each check is false when
 * authorization or its account is null.
 */
package com.jalvifen.agent.session

import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.whitelist.WhitelistStatus

data class Session(val authorization: Authorization? = null) {
  fun isSuccessfullySignedInAndWhitelistUnknown() = authorization?.account?.whitelisted == WhitelistStatus.UNKNOWN && authorization.isSuccessful

  fun isSuccessfullySignedInAndWhitelisted() = authorization?.account?.whitelisted == WhitelistStatus.WHITELISTED && authorization.isSuccessful

  /**
   * This check tests isExpired rather than isSuccessful, and only for whitelisted accounts.
   */
  fun isSessionExpired() = authorization?.account?.whitelisted == WhitelistStatus.WHITELISTED && authorization.isExpired
}
