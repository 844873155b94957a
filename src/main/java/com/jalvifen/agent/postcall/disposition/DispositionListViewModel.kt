/*
 * Holds the disposition sets for the list screen and flattens them into one list of rows.
 */
package com.jalvifen.agent.postcall.disposition

data class DispositionListViewModel(
    private val dispositionSets: List<DispositionSet>,
    private val selectedDispositionSet: DispositionSet? = null,
) {

    /**
     * Each set gives a section row with its name, then one item row per disposition. For example,
     * set A with two dispositions and set B with one give A, A1, A2, B, B1. An empty set still
     * adds its header.
     */
    fun getList(): List<DispositionViewModel> {
        val list = mutableListOf<DispositionViewModel>()
        dispositionSets.forEach { dispositionSet ->
            list += DispositionSectionViewModel(dispositionSet.name)

            dispositionSet.dispositions.forEach { disposition ->
                list += DispositionItemViewModel(dispositionSet, disposition)
            }
        }

        return list
    }
}
