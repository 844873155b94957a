/*
 * Common type for section and item rows, so one list can hold both.
 */
package com.jalvifen.agent.postcall.disposition

interface DispositionViewModel
