package com.jalvifen.agent.postcall.disposition

/**
 * The header row of a disposition set, showing the set's name.
 */
class DispositionSectionViewModel(val name: String) : DispositionViewModel
