/*
 * getKey returns the very class it is given, so one component type always maps to one key.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * Gives the keys under which items keep their components: a component's type is its key.
 */
class AssetConfig : StateObservable() {
    fun <T> getKey(type: Class<T>): Class<T> = type
}
