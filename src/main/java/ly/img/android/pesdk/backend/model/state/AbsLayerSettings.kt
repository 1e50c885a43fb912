/*
 * layer calls createLayer once and caches the result; layerOrNull lets callers look without
 * creating one.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.views.Layer

/**
 * The settings of one layer; the layer itself is made on first use of [layer].
 */
abstract class AbsLayerSettings {
    var layerOrNull: Layer? = null
        private set

    val layer: Layer
        get() = layerOrNull ?: createLayer().also { layerOrNull = it }

    protected abstract fun createLayer(): Layer
}
