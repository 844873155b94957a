/*
 * Marker type for what an authorization Intent is converted into.
 */
package com.jalvifen.agent.authorization

interface AuthorizationCode
