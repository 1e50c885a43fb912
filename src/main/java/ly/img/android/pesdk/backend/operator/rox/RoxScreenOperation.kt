/*
 * Each frame, clears the bound GL target and draws the requested source texture over it through a
 * GlCanvas. It frees that canvas's GL objects on release, and because it never caches, every
 * request draws again.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlCanvas
import render.RenderResult
import render.RequestParams

/**
 * Clears the current GL target (the screen or a bound OffscreenTexture) and draws its source over it.
 */
class RoxScreenOperation protected constructor() : RoxOperation() {
    override val estimatedMemoryConsumptionFactor = 1f
    private val canvas = GlCanvas()

    init {
        // The target is drawn anew on every frame.
        canCache = false
    }

    override fun setup() {}

    override fun doOperation(requested: RequestParams, result: RenderResult) {
        // Clearing comes first, so when the source gives no texture the target is simply left
        // cleared.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        sourceTextureAsRequestedOrNull(requested)?.let { canvas.drawTexture(it) }
    }

    override fun onRelease() {
        super.onRelease()
        canvas.releaseGlContext()
    }
}
