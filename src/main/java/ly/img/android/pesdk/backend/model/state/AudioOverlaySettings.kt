/*
 * The component is null until it is first set. Setting it calls notifyChanged, which flags every
 * registered operation dirty so they render again.
 */
package ly.img.android.pesdk.backend.model.state

import audiocomponents.AudioSourceComponent
import ly.img.android.pesdk.backend.model.state.manager.Settings

/**
 * The audio laid over the result.
 */
class AudioOverlaySettings : Settings<AudioOverlaySettings>() {
    var audioSourceComponent: AudioSourceComponent? = null
        private set

    fun setAudioSourceComponent(component: AudioSourceComponent) {
        audioSourceComponent = component
        notifyChanged()
    }
}
