/*
 * Each run sizes the offscreen target to the source, draws the source into it with GlCanvas, reads
 * it back as a bitmap and answers with both.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.canvas.GlCanvas
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import render.RenderAnswer
import render.RenderResult
import render.RequestParams
import texture.OffscreenTexture

/**
 * Tail of the export chain: draws its source into an offscreen texture and puts it, read back,
 * into EditorSaveState.outputBitmap.
 */
class RoxSaveOperation protected constructor() : RoxOperation() {
    override val estimatedMemoryConsumptionFactor = 1f
    private val canvas = GlCanvas()
    private val target = OffscreenTexture()

    override fun setup() {}

    override fun doOperation(requested: RequestParams, result: RenderResult) {
        // Without a source texture the method returns and leaves result unset.
        val source = sourceTextureAsRequestedOrNull(requested) ?: return
        // The target takes the source's size, so the export keeps its pixel dimensions. GlCanvas
        // then draws the source over the whole bound target.
        target.setSize(source.width, source.height)
        target.bind(true, 0)
        canvas.drawTexture(source)
        target.unbind()
        val bitmap = target.toBitmap()
        // The same bitmap goes to EditorSaveState, whose volatile field lets other threads read
        // it, and into the answer beside the target texture.
        stateHandler[EditorSaveState::class].outputBitmap = bitmap
        result.answer.texture = target
        result.answer.bitmap = bitmap
        result.answer.state = RenderAnswer.RenderAnswerState.Done
    }

    override fun onRelease() {
        super.onRelease()
        // Both GL holders free their objects here; GlCanvas rebuilds its program on the next draw.
        canvas.releaseGlContext()
        target.releaseGlContext()
    }
}
