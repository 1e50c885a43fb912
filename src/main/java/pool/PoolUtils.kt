/*
 * Holds the shared Rect pool and the generic Pool that all pooled types use: a locked stack that
 * reuses recycled items last in, first out and creates a new one when empty.
 */
package pool

import android.graphics.Rect

/**
 * Pooled integer rects, and recycling for the pooled kinds.
 */
object PoolUtils {
    private val rects = Pool { Rect() }

    @JvmStatic
    fun obtainRect(): Rect = rects.obtain()

    @JvmStatic
    fun recycle(rect: PooledRect) = rect.recycle()

    @JvmStatic
    fun recycleRect(rect: Rect) = rects.recycle(rect)
}

/**
 * Keeps recycled items to hand them out again; makes new ones when it holds none.
 */
internal class Pool<T>(private val create: () -> T) {
    private val free = ArrayDeque<T>()

    /**
     * The lock covers only the removal; create runs outside it.
     */
    fun obtain(): T = synchronized(free) { free.removeLastOrNull() } ?: create()

    fun recycle(item: T) = synchronized(free) { free.addLast(item) }
}
