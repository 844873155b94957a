/*
 * Holds an integer drawable resource id as the Flag for a country.
 */
package com.jalvifen.agent.country.drawable

import com.jalvifen.agent.country.Flag

class DrawableFlag(val drawableResource: Int) : Flag
