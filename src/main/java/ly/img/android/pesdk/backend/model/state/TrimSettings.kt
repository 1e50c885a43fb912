/*
 * This is a plain field with no notifyChanged, so setting it flags no operation dirty.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings

/**
 * Trim state; isAudioSelected is set while an audio pick waits to be applied.
 */
class TrimSettings : Settings<TrimSettings>() {
    var isAudioSelected = false
}
