/*
 * Wraps a copied MotionEvent together with the inverse of a matrix, so coordinates read in GL
 * world space, and measures pinch and pan. Each obtain on a gesture start stores the remaining
 * pointers' raw positions in a companion field shared by all instances. obtainTransformDifference
 * maps those and the current positions through the same inverse and returns a pooled difference.
 * Callers recycle both the event and the difference.
 */
package ly.img.android.pesdk.utils

import android.graphics.Matrix
import android.view.MotionEvent
import kotlin.math.hypot
import pool.Pool

/**
 * A touch event mapped from the view into the GL world through the inverse of the ui matrix;
 * [screenEvent] is the same event unmapped. Transform differences count from the gesture's start
 * (a pointer going down or up).
 */
class TransformedMotionEvent private constructor(private val event: MotionEvent, private val inverse: Matrix?) {

    val pointerCount: Int get() = event.pointerCount
    val isDown: Boolean get() = event.actionMasked == MotionEvent.ACTION_DOWN
    val isUp: Boolean get() = event.actionMasked == MotionEvent.ACTION_UP
    val isStart: Boolean
        get() = isDown || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN || event.actionMasked == MotionEvent.ACTION_POINTER_UP
    val isEnd: Boolean get() = isUp || event.actionMasked == MotionEvent.ACTION_CANCEL

    /**
     * Shares the same copied event, so recycling either one recycles both.
     */
    val screenEvent: TransformedMotionEvent by lazy { TransformedMotionEvent(event, null) }

    /**
     * Both coordinates are mapped because the matrix can mix x and y.
     */
    fun getX(index: Int): Float = map(floatArrayOf(event.getX(index), event.getY(index)))[0]

    fun getY(index: Int): Float = map(floatArrayOf(event.getX(index), event.getY(index)))[1]

    private fun map(points: FloatArray) = points.also { inverse?.mapPoints(it) }

    /** Positions of the pointers that stay down, as x, y pairs. */
    private fun points(): FloatArray {
        // When a pointer goes up, it is left out, so the stored start and the live set hold the
        // same pointers.
        val lifted = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) event.actionIndex else -1
        return (0 until pointerCount).filter { it != lifted }.flatMap { listOf(event.getX(it), event.getY(it)) }.toFloatArray()
    }

    /**
     * Scale (pointer distance ratio) and translation (centroid move) since the gesture's start.
     */
    fun obtainTransformDifference(): TransformDifference {
        // Copied because map writes in place, and startPoints must stay raw for later events.
        val start = map(startPoints.copyOf())
        val now = map(points())
        return differences.obtain().apply {
            // Uses only the first two pointers, and with one pointer scale stays 1. For example,
            // start (0,0),(10,0) and now (0,0),(20,0) give 20 / 10 = 2.
            scale = if (start.size >= 4 && now.size >= 4) spread(now) / spread(start) else 1f
            // Centroid shift: in that example the x mean goes from 5 to 10, so translateX is 5.
            translateX = centre(now, 0) - centre(start, 0)
            translateY = centre(now, 1) - centre(start, 1)
        }
    }

    private fun spread(p: FloatArray) = hypot(p[2] - p[0], p[3] - p[1])

    private fun centre(p: FloatArray, axis: Int) = p.filterIndexed { i, _ -> i % 2 == axis }.average().toFloat()

    fun recycle() = event.recycle()

    /**
     * The change of a gesture; recycle it when done.
     */
    class TransformDifference {
        var scale = 1f
        var translateX = 0f
        var translateY = 0f

        fun recycle() = differences.recycle(this)
    }

    companion object {
        private val differences = Pool { TransformDifference() }
        /**
         * Shared across instances, so only one gesture is tracked at a time.
         */
        private var startPoints = FloatArray(0)

        /**
         * Wraps a copy of [event]; [matrix] maps the GL world into the view.
         */
        @JvmStatic
        fun obtain(event: MotionEvent, matrix: Matrix): TransformedMotionEvent {
            // The inverse turns view coordinates into GL world ones.
            val inverse = Matrix().also { matrix.invert(it) }
            return TransformedMotionEvent(MotionEvent.obtain(event), inverse).also {
                if (it.isStart) startPoints = it.points()
            }
        }
    }
}
