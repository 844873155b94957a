/*
 * One stored log waiting to be sent; id is what persistence.remove takes.
 */
package com.jalvifen.woodstock.batch

import com.jalvifen.woodstock.Logger

data class Log(val id: String, val level: Logger.LogLevel, val message: String, val timestamp: String)
