package com.jalvifen.agent.cobalt.listcard

/**
 * Model class for the list card view.
 */
data class CobaltListCardItem<T>(var title: String,
                                 val subtitle: String = "",
                                 val iconResId: Int? = null,
                                 val originalItem: T)
