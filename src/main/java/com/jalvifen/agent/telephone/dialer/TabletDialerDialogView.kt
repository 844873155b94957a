/*
 * Marker view interface for the tablet dialer dialog presenter, with no members.
 */
package com.jalvifen.agent.telephone.dialer

interface TabletDialerDialogView
