/*
 * Hands out reusable matrices from a shared pool, reset to identity on obtain; permanent instances
 * behave the same, but recycle does nothing for them.
 */
package pool

import android.graphics.Matrix

/**
 * A matrix from a pool: obtain one, recycle it when done. A permanent one stays out of the pool.
 */
class PooledMatrix private constructor(private val isPermanent: Boolean) : Matrix() {

    /**
     * The copy comes from the pool, so it must be recycled too.
     */
    fun obtainCopy(): PooledMatrix = obtain().also { it.set(this) }

    fun recycle() {
        if (!isPermanent) pool.recycle(this)
    }

    companion object {
        private val pool = Pool { PooledMatrix(false) }

        @JvmStatic
        fun obtain(): PooledMatrix = pool.obtain().apply { reset() }

        @JvmStatic
        fun permanent() = PooledMatrix(true)
    }
}
