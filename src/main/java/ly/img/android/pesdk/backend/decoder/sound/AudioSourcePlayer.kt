/*
 * play makes a new MediaPlayer for the current source and prepares it synchronously, so it blocks
 * until the media is ready. With no source, play does nothing.
 */
package ly.img.android.pesdk.backend.decoder.sound

import android.media.MediaPlayer
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.AudioSourceDescriptor

/**
 * Plays an audio source with Android's MediaPlayer; a new source stops the one playing.
 */
class AudioSourcePlayer(private val stateHandler: StateHandler) {
    private var player: MediaPlayer? = null

    var audioSource: AudioSourceDescriptor? = null
        set(value) {
            stop()
            field = value
        }

    fun play() {
        val source = audioSource ?: return
        player = MediaPlayer().apply {
            setDataSource(stateHandler.context, source.source.uri)
            prepare()
            start()
        }
    }

    fun stop() {
        // Calling stop with no player does nothing. After release the player is dropped, since a
        // released MediaPlayer cannot be used again.
        player?.release()
        player = null
    }
}
