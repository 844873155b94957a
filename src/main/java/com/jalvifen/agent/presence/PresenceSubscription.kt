/*
 * Marker type with no members, passed to RealTimePresenceServiceFactory.create.
 */
package com.jalvifen.agent.presence

interface PresenceSubscription
