/*
 * Turns post-call state updates into calls on the disposition list view. Each update is handed to
 * the main dispatcher. The state name then picks whether loading, the list or an error is shown,
 * and the other two are hidden. A loaded state also passes the selected set and disposition ids to
 * the navigator.
 */
package com.jalvifen.agent.postcall.disposition

import com.jalvifen.agent.postcall.PostCall
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name
import com.jalvifen.agent.state.StateListener

class DispositionListPresenter(
    private val view: DispositionListView,
    private val navigator: DispositionListNavigator,
    private val mainDispatcher: Dispatcher
) : StateListener<PostCall> {
    override fun onStateUpdate(state: State<PostCall>) {
        // All view and navigator calls run inside the dispatcher's block rather than on the thread
        // that delivered the update.
        mainDispatcher.dispatch {
            when (state.name) {
                Name.IDLE,
                Name.LOADING -> {
                    view.hideError()
                    view.hideDispositionList()
                    view.showLoading()
                }

                // A loaded state must carry a value, or this throws. Both ids given to the
                // navigator are null when no set is selected, and the disposition id is null when
                // the selected set has no chosen disposition.
                Name.LOADED -> state.value!!.let { postCall ->
                    val selectedDispositionSet = postCall.selectedDispositionSet
                    val selectedDisposition = selectedDispositionSet?.selectedDisposition

                    view.hideLoading()
                    view.hideError()
                    view.showDispositionList(
                        DispositionListViewModel(
                            postCall.dispositionSets,
                            selectedDispositionSet
                        )
                    )
                    navigator.navigateBackOnDispositionSelected(selectedDispositionSet?.id, selectedDisposition?.id)
                }

                Name.ERROR -> {
                    view.hideLoading()
                    view.hideDispositionList()
                    // An error state must carry an error; isNetwork chooses between the two
                    // messages.
                    state.error!!.let {
                        if (it.isNetwork()) view.showNetworkError()
                        else view.showUnknownError()
                    }
                }

                else -> {
                    // do nothing
                }
            }
        }
    }
}
