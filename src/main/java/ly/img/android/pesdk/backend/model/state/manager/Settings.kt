/*
 * T names the subclass itself. notifyChanged reaches the StateHandler the model was bound to, so
 * it throws if called before onBind.
 */
package ly.img.android.pesdk.backend.model.state.manager

/**
 * A state model that the rendered result depends on.
 */
abstract class Settings<T : Settings<T>> : StateObservable() {
    /**
     * Called after a change, so that the operations render again.
     */
    protected fun notifyChanged() {
        stateHandler.onSettingsChanged()
    }
}
