/*
 * Marker type for a country's flag; it declares no members.
 */
package com.jalvifen.agent.country

interface Flag
