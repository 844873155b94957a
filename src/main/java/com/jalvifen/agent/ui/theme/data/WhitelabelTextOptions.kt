/*
 * Wraps the text entries parsed from the configuration's text object.
 */
package com.jalvifen.agent.ui.theme.data

data class WhitelabelTextOptions(val values: List<ThemeResource.ThemeText>)
