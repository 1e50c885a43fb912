/*
 * The methods only record values and call no notifyChanged. position is stored as given, with no
 * check of range or units.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * Playback state of the video (a plain state model: no video engine plays it here).
 */
class VideoState : StateObservable() {
    var isPlaying = false
        private set
    var position = 0L
        private set

    fun play() {
        isPlaying = true
    }

    fun pause() {
        isPlaying = false
    }

    fun seekTo(position: Long) {
        this.position = position
    }
}
