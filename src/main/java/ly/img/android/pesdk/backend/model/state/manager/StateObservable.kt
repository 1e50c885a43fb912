/*
 * stateHandler is set only by onBind. Reading it earlier throws, and an override of onBind must
 * call super.
 */
package ly.img.android.pesdk.backend.model.state.manager

/**
 * A state model of an editor; the StateHandler creates it and binds itself to it.
 */
abstract class StateObservable {
    lateinit var stateHandler: StateHandler
        private set

    open fun onBind(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
    }
}
