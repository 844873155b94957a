/*
 * Signals that getAuthorization found no stored account name; it carries no message.
 */
package com.jalvifen.agent.authorization.preferences

class PersistenceException: Exception()
