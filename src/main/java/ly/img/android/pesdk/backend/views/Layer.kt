/*
 * Defines what a layer must handle: attach and detach calls, stage size updates, a hit test for
 * taps and the touches that follow, with positions given in GL world coordinates through
 * TransformedMotionEvent.
 */
package ly.img.android.pesdk.backend.views

import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * A part of the picture that the library's caller hands in (see LayerListSettings.addLayer): it
 * learns the stage size and, once selected, takes the touches.
 */
interface Layer {
    val isSelectable: Boolean

    /**
     * Returns true when the layer is ready to take the stage size.
     */
    fun onAttached(): Boolean

    fun onDetached()

    fun onSizeChanged(width: Int, height: Int)

    /**
     * Whether a tap at the event's position (GL world) hits this layer.
     */
    fun doRespondOnClick(event: TransformedMotionEvent): Boolean

    fun onMotionEvent(event: TransformedMotionEvent)
}
