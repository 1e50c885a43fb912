/*
 * Pools float rects, emptied on obtain, and rounds them into integer rects taken from the
 * PoolUtils pool.
 */
package pool

import android.graphics.Rect
import android.graphics.RectF

/**
 * A float rect from a pool: obtain one, recycle it when done.
 */
class PooledRect private constructor() : RectF() {

    /**
     * The rect rounded to a pooled integer rect; give it back with [PoolUtils.recycleRect].
     */
    fun toRect(): Rect = PoolUtils.obtainRect().also { round(it) }

    /**
     * Must not be used after this call, as the pool may hand it out again.
     */
    fun recycle() = pool.recycle(this)

    companion object {
        private val pool = Pool { PooledRect() }

        @JvmStatic
        fun obtain(): PooledRect = pool.obtain().apply { setEmpty() }
    }
}
