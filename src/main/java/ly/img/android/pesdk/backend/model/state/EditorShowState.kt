/*
 * Keeps the preview's viewport and the ui matrix that maps the stage (the loaded image's rect from
 * TransformSettings) into the view. setZoomToFit and setTransform build the matrix under a lock
 * and push it to the preview, and zoom compares the current scale with the fit scale. start, pause
 * and release drive the GL thread and the preview's rendering.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min
import ly.img.android.opengl.egl.GlThread
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation
import ly.img.android.pesdk.backend.views.BasePreview
import ly.img.android.pesdk.utils.ThreadUtils
import pool.PooledMatrix
import pool.PooledRect

/**
 * What the preview shows: its viewport, the ui matrix from the stage into the view, the gestures
 * it handles and the renderer of its frames.
 */
class EditorShowState : StateObservable() {
    /** The operations that render the preview, in order. */
    val previewOperations: Array<Class<out RoxOperation>> =
        arrayOf(RoxLoadOperation::class.java, RoxScreenOperation::class.java)

    var preview: BasePreview? = null
        private set

    /** The preview's rect on the screen. */
    val displayRect = Rect()

    /** Gestures the preview handles: 1 one pointer transform, 2 two pointer transform, 4 layer touch on down, 8 layer selection on up. */
    var gestureFlags = 1 or 2 or 4 or 8

    /** Set once a frame has rendered. */
    @Volatile
    var isRendered = false
        private set

    /** Set while a touch goes to the selected layer. */
    var isTouching = false
        private set

    /**
     * Guarded by synchronizing on itself: setTransform writes it and obtainUiTransformation copies
     * it under the same lock, so a reader on another thread never sees a half-built matrix.
     */
    private val uiMatrix = Matrix()
    private var scale = 1f
    /**
     * Remembered so that setPreview can enable rendering on a preview attached after start.
     */
    private var isRunning = false

    /** The scale relative to the one at which the stage fits. */
    val zoom: Float get() = scale / withStage(::fitScale)

    fun setPreview(preview: BasePreview?) {
        this.preview = preview
        if (isRunning) preview?.setRenderEnabled(true)
    }

    fun setViewport(x: Int, y: Int, width: Int, height: Int) {
        displayRect.set(x, y, x + width, y + height)
    }

    /**
     * Fits the stage into the viewport.
     */
    fun updateSize() = setZoomToFit(true)

    /**
     * The viewport in the view's own coordinates.
     */
    fun getVisibleRect(rect: PooledRect): PooledRect =
        rect.apply { set(0f, 0f, displayRect.width().toFloat(), displayRect.height().toFloat()) }

    /**
     * Both pooled rects are recycled after the block returns, so the block must not keep them.
     */
    private fun <T> withStage(block: (stage: PooledRect, visible: PooledRect) -> T): T {
        val stage = stateHandler[TransformSettings::class].obtainRect()
        val visible = getVisibleRect(PooledRect.obtain())
        return block(stage, visible).also {
            stage.recycle()
            visible.recycle()
        }
    }

    /**
     * The smaller ratio makes the whole stage fit. A 2000 × 1000 stage in a 1000 × 1000 view gives
     * min(0.5, 1) = 0.5, so a scale of 1 then reads as zoom 2. The 0.001 floor keeps the scale
     * positive while the view has no width or height.
     */
    private fun fitScale(stage: RectF, visible: RectF) =
        max(0.001f, min(visible.width() / stage.width(), visible.height() / stage.height()))

    /**
     * When [fit], shows the whole stage centred in the viewport (zoom 1).
     */
    fun setZoomToFit(fit: Boolean) {
        if (fit) withStage { stage, visible ->
            setTransform(fitScale(stage, visible), floatArrayOf(stage.centerX(), stage.centerY()), floatArrayOf(visible.centerX(), visible.centerY()))
        }
    }

    /**
     * Sets the ui matrix: scales the stage by [scale] about [pivot] and puts the pivot at [offset].
     */
    fun setTransform(scale: Float, pivot: FloatArray, offset: FloatArray) {
        synchronized(uiMatrix) {
            this.scale = scale
            // The order matters: move the pivot to the origin, scale, then move it to offset. With
            // pivot (1000, 500), scale 0.5 and offset (500, 500), stage point (0, 0) goes to
            // (-1000, -500), then (-500, -250), then (0, 250).
            uiMatrix.setTranslate(-pivot[0], -pivot[1])
            uiMatrix.postScale(scale, scale)
            uiMatrix.postTranslate(offset[0], offset[1])
        }
        preview?.syncUiTransformation(this)
    }

    /**
     * A copy of the ui matrix; recycle it when done.
     */
    fun obtainUiTransformation(): PooledMatrix = PooledMatrix.obtain().also { synchronized(uiMatrix) { it.set(uiMatrix) } }

    /**
     * The stage's rect in the view, as [matrix] places it.
     */
    fun getCropRect(matrix: Matrix, rect: PooledRect): PooledRect {
        val stage = stateHandler[TransformSettings::class].obtainRect()
        matrix.mapRect(rect, stage)
        stage.recycle()
        return rect
    }

    /**
     * The infix and binds tighter than !=, so this tests (gestureFlags and flag) != 0. With the
     * default 1 or 2 or 4 or 8, every flag is on.
     */
    fun hasFlag(flag: Int) = gestureFlags and flag != 0

    fun startTouch() {
        isTouching = true
    }

    fun finishTouch() {
        isTouching = false
    }

    fun endLayerTouch() {
        isTouching = false
    }

    /**
     * A tap settled the selection: the preview draws it.
     */
    fun startLayerSelection() {
        preview?.refreshUi()
    }

    /**
     * Called on the GL thread after a frame: the preview draws its UI over it.
     */
    fun finishFrame() {
        // isRendered is volatile because it is set here on the GL thread and read on others.
        isRendered = true
        preview?.refreshUi()
    }

    /**
     * Starts the GL thread if none runs and lets the preview render.
     */
    fun start() {
        // GlThread.start registers the new thread with ThreadUtils, so later calls find it and
        // make no second one.
        if (ThreadUtils.getGlThread() == null) GlThread().start()
        isRunning = true
        preview?.setRenderEnabled(true)
        preview?.refreshGl()
    }

    fun pause() {
        isRunning = false
        preview?.stopRendering()
    }

    fun release() {
        pause()
        // quit unregisters the thread, so the next start makes a new one.
        ThreadUtils.getGlThread()?.quit()
    }
}
