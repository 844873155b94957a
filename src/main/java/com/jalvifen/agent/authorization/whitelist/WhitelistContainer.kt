/*
 * Host contract that WhitelistFragment needs, supplying the session manager it clears.
 */
package com.jalvifen.agent.authorization.whitelist

import com.jalvifen.agent.session.SessionManager

interface WhitelistContainer {

    val sessionManager: SessionManager
}
