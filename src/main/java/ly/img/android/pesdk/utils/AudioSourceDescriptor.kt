package ly.img.android.pesdk.utils

import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * Names the audio source that an AudioSourcePlayer plays.
 */
class AudioSourceDescriptor(val source: AudioSource)
