package com.jalvifen.agent.session

import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.whitelist.WhitelistStatus

/**
 * All three flags are false when authorization is null; a passing whitelist check also proves
 * authorization non-null.
 */
data class Session(val authorization: Authorization? = null) {
  val isSuccessfullySignedInAndWhitelistUnknown = authorization?.account?.whitelisted == WhitelistStatus.UNKNOWN && authorization.isSuccessful()

  val isSuccessfullySignedInAndWhitelisted = authorization?.account?.whitelisted == WhitelistStatus.WHITELISTED && authorization.isSuccessful()

  val isSessionExpired = authorization?.account?.whitelisted == WhitelistStatus.WHITELISTED && authorization.isExpired()
}
