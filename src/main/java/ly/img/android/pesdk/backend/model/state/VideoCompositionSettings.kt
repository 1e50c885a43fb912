/*
 * The CopyOnWriteArrayList lets videoParts be iterated while workers add, with each add copying
 * the array. Every add then flags all registered operations dirty.
 */
package ly.img.android.pesdk.backend.model.state

import composition.VideoPart
import java.util.concurrent.CopyOnWriteArrayList
import ly.img.android.pesdk.backend.model.state.manager.Settings

/**
 * The clips of the video, in order; clips are added from worker threads.
 */
class VideoCompositionSettings : Settings<VideoCompositionSettings>() {
    private val parts = CopyOnWriteArrayList<VideoPart>()

    val videoParts: List<VideoPart>
        get() = parts

    fun addVideoPart(part: VideoPart) {
        parts.add(part)
        notifyChanged()
    }
}
