/*
 * Makes each state model by reflection on first request, binds it to this handler and hands out
 * the same instance afterwards. Operations register here, and onSettingsChanged, called by
 * Settings.notifyChanged, flags them all dirty.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import core.AppContext
import core.ToolFeature
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.reflect.KClass
import ly.img.android.pesdk.backend.operator.rox.RoxOperation

/**
 * Holds one instance of each state model of an editor, created on first use, and the features
 * that the editor was started with.
 */
class StateHandler @JvmOverloads constructor(
    val context: Context,
    private val features: Set<ToolFeature> = ToolFeature.values().toSet()
) {
    private val models = HashMap<Class<*>, StateObservable>()
    private val operations = CopyOnWriteArraySet<RoxOperation>()

    init {
        // This runs before any model exists, so models and VideoPart can read AppContext.
        AppContext.init(context)
    }

    operator fun <T : StateObservable> get(type: KClass<T>): T = getStateModel(type.java)

    fun <T : StateObservable> getStateModel(type: Class<T>): T = synchronized(models) {
        // The lock makes two threads asking for one type get the same instance. onBind runs inside
        // the lock, so no caller sees an unbound model. The type needs a no-argument constructor.
        type.cast(models.getOrPut(type) { type.getDeclaredConstructor().newInstance().also { it.onBind(this) } })
    }

    fun <T : StateObservable> getSettings(type: Class<T>): T = getStateModel(type)

    fun hasFeature(feature: ToolFeature): Boolean = feature in features

    fun register(operation: RoxOperation) {
        operations.add(operation)
    }

    fun unregister(operation: RoxOperation) {
        operations.remove(operation)
    }

    /**
     * Flags every registered operation dirty, so that the preview renders the changed settings.
     */
    fun onSettingsChanged() {
        operations.forEach { it.flagAsDirty() }
    }
}
