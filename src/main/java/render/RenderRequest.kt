/*
 * Pools request objects that act both as their own params and as a stage input. Equality and hash
 * use only isPreview, so requests compare by value in caches.
 */
package render

import pool.Pool

/**
 * A pooled request; equal to any request of the same values, as the render cache compares them.
 */
class RenderRequest private constructor() : RequestParams, RequestInput {
    override var isPreview = true
    override val params: RequestParams
        get() = this

    fun set(params: RequestParams) {
        isPreview = params.isPreview
    }

    fun dispose() {
        pool.recycle(this)
    }

    /**
     * Any RequestParams with the same isPreview counts as equal, even one of another class.
     */
    override fun equals(other: Any?) = other is RequestParams && other.isPreview == isPreview

    override fun hashCode() = isPreview.hashCode()

    companion object {
        private val pool = Pool { RenderRequest() }

        @JvmStatic
        fun obtain(): RenderRequest = pool.obtain().also {
            // Reset because pooled instances keep the value from their last use.
            it.isPreview = true
        }

        @JvmStatic
        fun obtainFrom(params: RequestParams) = obtain().also { it.set(params) }
    }
}
