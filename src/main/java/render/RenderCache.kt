package render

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
        isEmpty = true
        answer.state = RenderAnswer.RenderAnswerState.None
        synchronized(pool) { pool.add(this) }
    }

    companion object {
        private val pool = ArrayList<RenderCache>()

        @JvmStatic
        fun obtain(): RenderCache = synchronized(pool) { pool.removeLastOrNull() } ?: RenderCache()
    }
}
