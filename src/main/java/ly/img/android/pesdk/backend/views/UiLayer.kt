/*
 * Extends Layer with a flag and a callback for drawing on the preview canvas.
 */
package ly.img.android.pesdk.backend.views

import android.graphics.Canvas

/**
 * A layer that also draws on the preview's canvas, above the rendered frame.
 */
interface UiLayer : Layer {
    val willDrawUi: Boolean

    fun onDrawUI(canvas: Canvas)
}
