/*
 * Flattens one disposition and its set into the ids, name and selected flag that a list row shows.
 */
package com.jalvifen.agent.postcall.disposition

class DispositionItemViewModel(dispositionSet: DispositionSet,
                               disposition: Disposition) : DispositionViewModel {

    val dispositionSetId:String = dispositionSet.id
    val dispositionId: String = disposition.id
    val dispositionName: String = disposition.name
    /**
     * When the set has no selection, this is false.
     */
    val selected: Boolean = ((dispositionSet.selectedDisposition != null) && (dispositionSet.selectedDisposition!!.id == dispositionId))
}
