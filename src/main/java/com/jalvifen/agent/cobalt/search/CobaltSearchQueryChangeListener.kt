package com.jalvifen.agent.cobalt.search

interface CobaltSearchQueryChangeListener {

    /**
     *  @param query
     *  The current query in the search box. This can be "" as well
     *  @param guidingLabelVisibility
     *  True to indicate the cobalt guiding label is displayed, false otherwise
     */
    fun onQueryChange(query: String, guidingLabelVisibility: Boolean)
}
