/*
 * Keeps the layer list behind a ReentrantLock, which addLayer takes and callers take through lock
 * and unlock. Adding a layer calls notifyChanged; selection and background colour go straight to
 * their fields, and the colour also goes to the preview.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.backend.model.state.manager.Settings

/**
 * The layers in drawing order (the last is on top), the selected one, and the background colour.
 * Hold [lock] while going through [layerSettingsList].
 */
class LayerListSettings : Settings<LayerListSettings>() {
    private val listLock = ReentrantLock()
    private val layers = ArrayList<AbsLayerSettings>()

    /**
     * Returns the live backing list, not a copy, so layers added by addLayer on another thread
     * show up in it.
     */
    val layerSettingsList: List<AbsLayerSettings> get() = layers

    var selectedSettings: AbsLayerSettings? = null
        private set

    /** The background colour; the preview clears with it. */
    var backgroundColorInt = Color.BLACK
        set(value) {
            field = value
            // The preview gets the new colour at once. Setting it before the StateHandler binds
            // this model throws, as stateHandler is lateinit.
            stateHandler[EditorShowState::class].preview?.setBackgroundColor(this)
        }

    /** The background colour as red, green, blue and alpha in 0..1. */
    val backgroundColor: FloatArray
        get() = backgroundColorInt.let {
            // Each channel in 0..255 is divided by 255, so Color.BLACK gives 0, 0, 0, 1.
            floatArrayOf(Color.red(it) / 255f, Color.green(it) / 255f, Color.blue(it) / 255f, Color.alpha(it) / 255f)
        }

    fun lock() = listLock.lock()

    fun unlock() = listLock.unlock()

    /**
     * Puts a layer on top.
     */
    fun addLayer(settings: AbsLayerSettings) {
        lock()
        try {
            layers.add(settings)
        } finally {
            unlock()
        }
        // notifyChanged runs after unlock, so the operations are flagged without the list lock
        // held.
        notifyChanged()
    }

    fun selectLayer(settings: AbsLayerSettings?) {
        // Selecting calls no notifyChanged, so it marks no operation dirty.
        selectedSettings = settings
    }
}
