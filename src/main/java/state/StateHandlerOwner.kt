/*
 * Gives implementers a mutable StateHandler and a default binder that only assigns it.
 */
package state

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Something bound to the StateHandler of its editor.
 */
interface StateHandlerOwner {
    var stateHandler: StateHandler

    fun bindStateHandler(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
    }
}
