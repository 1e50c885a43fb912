/*
 * Holds what a render result carries: a state flag plus a texture and a bitmap, each set only when
 * a stage provides it. Its owning result is fixed at creation, and disposal goes through that
 * result.
 */
package render

import android.graphics.Bitmap
import texture.Texture

/**
 * The content of a result: a texture, or a bitmap where a stage gives one; state None when there is nothing.
 */
class RenderAnswer internal constructor(private val result: RenderResult) {
    lateinit var texture: Texture
    lateinit var bitmap: Bitmap
    var state = RenderAnswerState.None

    val isDone: Boolean
        get() = state == RenderAnswerState.Done

    fun set(other: RenderAnswer) {
        state = other.state
        // The isInitialized checks avoid reading unset lateinit fields; a field unset in other
        // keeps this answer's old value.
        if (other::texture.isInitialized) texture = other.texture
        if (other::bitmap.isInitialized) bitmap = other.bitmap
    }

    /**
     * Gives the answer, with the result that carries it, back to the pool.
     */
    fun dispose() {
        result.dispose()
    }

    enum class RenderAnswerState { None, Done }
}
