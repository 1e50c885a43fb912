package audiocomponents

import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * The audio component of an item: the source it plays.
 */
class AudioSourceComponent(val source: AudioSource)
