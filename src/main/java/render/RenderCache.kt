/*
 * Lets a render result be stored: copyFrom takes over another result's answer by reference, and
 * dispose clears it and returns it to the pool.
 */
package render

import pool.Pool

/**
 * A pooled result that can also keep a copy of another result.
 */
class RenderCache private constructor() : RenderResult() {
    var isEmpty = true
        private set

    fun copyFrom(result: RenderResult) {
        answer.set(result.answer)
        isEmpty = false
    }

    override fun dispose() {
        // Reset here because obtain hands instances out unchanged.
        isEmpty = true
        answer.state = RenderAnswer.RenderAnswerState.None
        pool.recycle(this)
    }

    companion object {
        private val pool = Pool { RenderCache() }

        @JvmStatic
        fun obtain(): RenderCache = pool.obtain()
    }
}
