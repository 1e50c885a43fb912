/*
 * Decodes the source image into one texture and keeps it across runs, reusing it while the uri
 * stays the same. onRelease frees the texture and forgets the uri.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.BitmapFactory
import android.net.Uri
import core.AppContext
import ly.img.android.pesdk.backend.model.state.LoadState
import render.RenderAnswer
import render.RenderResult
import render.RequestParams
import texture.Texture

/**
 * Head of both chains: answers with a texture of the image that LoadState names, or with
 * nothing while there is none.
 */
class RoxLoadOperation protected constructor() : RoxOperation() {
    override val estimatedMemoryConsumptionFactor = 1f
    private val texture = Texture()
    private var loadedUri: Uri? = null

    override fun setup() {}

    override fun doOperation(requested: RequestParams, result: RenderResult) {
        val uri = stateHandler[LoadState::class].sourceUri ?: return
        // Decoding happens only when the uri differs from the one last loaded. loadedUri is set
        // after setBitmap, so a failed open or decode leaves it unchanged and the next run tries
        // again.
        if (uri != loadedUri) {
            val bitmap = AppContext.getContext().contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it)
            } ?: return
            texture.setBitmap(bitmap)
            // The bitmap is recycled right after setBitmap, so the decoded pixels live only until
            // that call returns.
            bitmap.recycle()
            loadedUri = uri
        }
        result.answer.texture = texture
        result.answer.state = RenderAnswer.RenderAnswerState.Done
    }

    override fun onRelease() {
        super.onRelease()
        texture.releaseGlContext()
        // Clearing loadedUri makes the next run decode and fill the texture again after its GL
        // objects were freed.
        loadedUri = null
    }
}
