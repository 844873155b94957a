/*
 * Declares an empty class that has no members, state or behavior.
 */
package com.jalvifen.agent.http

class AvoidInterception
