/*
 * Holds the audio gallery's current category index, starting at 0, and the picked AudioItem, null
 * until one is chosen.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.ui.panels.item.AudioItem

/**
 * The audio gallery's chosen category and the audio item picked in it.
 */
class UiStateAudio : StateObservable() {
    var categoryIndex = 0
    var selectedAudio: AudioItem? = null
}
