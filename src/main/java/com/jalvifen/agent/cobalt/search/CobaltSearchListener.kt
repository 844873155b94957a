package com.jalvifen.agent.cobalt.search

interface CobaltSearchListener {

    /**
     *  @param hasFocus
     *  True to indicate the cobalt search box has focus, false otherwise
     * @param guidingLabelVisibility
     *  True to indicate the cobalt guiding label is displayed, false otherwise
     */
    fun onFocusChange(hasFocus: Boolean, guidingLabelVisibility: Boolean)

    /**
     * The query may be null; it is forwarded exactly as SearchView reports it on submit.
     */
    fun onQuerySubmit(query: String?)
}
