/*
 * Models one stage of a linked render pipeline in which each operation has neighbours in a preview
 * chain and in a separate export chain, and pulls its source from the previous stage of whichever
 * chain the request targets. On the first render a stage runs its SetupInit initializers and
 * setup(). Each render then either calls doOperation or, for preview requests, replays a cached
 * result when neither this stage nor any stage before it has changed. flagAsDirty reports changes
 * to the registered callback so the owner can schedule a new render.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.util.Log
import texture.Texture
import state.StateHandlerOwner
import render.RenderAnswer
import render.RenderCache
import render.RenderRequest
import render.RenderResult
import render.RequestInput
import render.RequestParams
import ly.img.android.opengl.canvas.GlCanvasBase
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import core.AppContext
import kotlin.math.max
import kotlin.reflect.KProperty

abstract class RoxOperation protected constructor(): GlCanvasBase(), StateHandlerOwner {

    override lateinit var stateHandler: StateHandler

    override fun bindStateHandler(stateHandler: StateHandler) {
        super<StateHandlerOwner>.bindStateHandler(stateHandler)
    }

    protected val uiDensity = AppContext.resources.displayMetrics.density

    // Caching only applies when every preceding operation can cache as well.
    protected var canCache = true
        get() = field && (prevOperation?.canCache ?: true)
    /**
     * Starts true so the first render always runs doOperation; render clears it, and flagAsDirty
     * and onRelease set it again.
     */
    protected var isDirty = true
    /**
     * Only this class can write it: the first render clears it after running setup, and onRelease
     * resets it so a new GL context gets fresh setup.
     */
    protected var needSetup = true
        private set

    /**
     * Holds the last preview result, and cachedRequest holds the params it was made for;
     * isDirtyFor compares against both.
     */
    protected var cache: RenderCache = RenderCache.obtain()
    protected var cachedRequest = RenderRequest.obtain()

    var isHeadlessRendered = false

    protected abstract fun doOperation(requested: RequestParams, result: RenderResult)
    open fun flagAsDirty() {
        isDirty = true
        callback?.onOperationDirty(this)
    }

    /**
     * Export requests are always rendered again, as is any request while caching is off or the
     * cache is empty. A preview reuses the cache only if its params equal cachedRequest and every
     * earlier preview stage is clean for the same params, since the check recurses up
     * prevOperation.
     */
    protected open fun isDirtyFor(requested: RequestParams): Boolean = (
            !canCache
                    || isDirty
                    || !requested.isPreview
                    || cache.isEmpty
                    || cachedRequest != requested
                    || ((prevOperation?.isDirtyFor(requested)) ?: false)
            )

    private val sourceTextureId: Int = -1

    /**
     * Relative memory need of this stage alone; necessaryMemory takes the maximum over the preview
     * chain.
     */
    protected abstract val estimatedMemoryConsumptionFactor: Float

    /**
     * Highest memory consumption factor of this operation and all preceding operations.
     * */
    protected val necessaryMemory: Float
        get() {
            // Walks only prevOperation links, so export-only predecessors are ignored; for
            // example, factors 1.0, 2.5 and 1.5 give 2.5.
            var out = 0f
            var operation: RoxOperation? = this
            while (operation != null) {
                out = max(out, operation.estimatedMemoryConsumptionFactor)
                operation = operation.prevOperation
            }
            return out
        }

    private val setupBlocks = ArrayList<SetupInit<*>>()

    /**
     * Each instance adds itself to setupBlocks when constructed, and its initializer runs only
     * when render performs setup. Until then the stored value is UnsetMarker; properties delegated
     * to it read whatever value is currently stored.
     */
    protected inner class SetupInit<T>(private val initializer: () -> T) {
        private var value: Any? = UnsetMarker
        init {
            setupBlocks.add(this)
        }

        fun getValueOrThrow(): T {
            return value as T
        }

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return getValueOrThrow()
        }

        fun initialize() {
            value = initializer.invoke()
        }

        override fun toString(): String {
            return getValueOrThrow().toString()
        }

    }

    /**
     * Sentinel stored before initialization, kept apart from a null that an initializer may
     * return.
     */
    object UnsetMarker


    private var prevOperation: RoxOperation? = null
    /**
     * Keeps back-links consistent: the old successor loses its prevOperation, and the new one
     * points back to this.
     */
    var nextOperation: RoxOperation? = null
        set(value) {
            field?.prevOperation = null
            value?.prevOperation = this
            field = value
        }

    private var prevExportOperation: RoxOperation? = null
    var nextExportOperation: RoxOperation? = null
        set(value) {
            field?.prevExportOperation = null
            value?.prevExportOperation = this
            field = value
        }

    /**
     * Recurses forward through nextOperation; with A→B→C, A.last() returns C.
     */
    fun last(): RoxOperation = nextOperation?.last() ?: this

    fun lastAtExport(): RoxOperation = nextExportOperation?.lastAtExport() ?: this

    private var callback: OperationCallback? = null

    fun setCallback(callback: OperationCallback) {
        this.callback = callback
    }

    interface OperationCallback {
        fun onOperationDirty(operation: RoxOperation)
    }

    open fun onOperatorReleased() {}

    /**
     * Forces setup and a full render after the GL context is released.
     */
    override fun onRelease() {
        needSetup = true
        isDirty = true
    }

    /**
     * Cached results are copied into a freshly obtained RenderCache, so the caller owns and
     * disposes the returned result without touching the cache.
     */
    protected open fun render(requested: RequestParams): RenderResult {
        if (needSetup) {
            needSetup = false
            for (it in setupBlocks) {
                it.initialize()
            }
            setup()
        }

        val result = RenderCache.obtain()

        if (isDirtyFor(requested)) {
            isDirty = false
            doOperation(requested, result)

            // Export results are never cached, which matches isDirtyFor always treating export as
            // dirty.
            if (canCache && requested.isPreview) {
                cache.copyFrom(result)
                cachedRequest.set(requested)
            }
        } else {
            result.copyFrom(cache)
        }
        return result
    }

    /**
     * Renders the whole pipeline.
     */
    fun render(isNormal: Boolean) {
        // Meant to be called on the head of a chain: rendering is handed to the tail, which pulls
        // its inputs backward through requestSourceAnswer. The tail builds the request with
        // isPreview set to isNormal and disposes both the request and the result.
        if (if (isNormal) nextOperation != null else nextExportOperation != null) {
            val op = if (isNormal) last() else lastAtExport()
            op.render(isNormal)
        } else {
            val request = RenderRequest.obtain()
            request.isPreview = isNormal
            render(request).dispose()
            request.dispose()
        }
    }

    protected open fun requestSourceAnswer(requestI: RequestInput): RenderAnswer {
        val requested = requestI.params

        // A preview request follows the preview chain and an export request follows the export
        // chain.
        val lastOperation = if (requested.isPreview) prevOperation else prevExportOperation
        return lastOperation?.render(requested)?.answer ?: run {
            Log.e("Error", "Missing previous operation for \"" + this.javaClass.simpleName + "\", please specify a start operation e.g. a loader or a content generator")
            prevOperation!!.render(requested).answer
        }
    }

    /**
     * The answer is disposed once its bitmap has been taken out, so only the bitmap is handed
     * back.
     */
    open fun requestSourceAsBitmap(requestI: RequestInput): Bitmap {
        val answer = requestSourceAnswer(requestI)
        val bitmap = answer.bitmap
        answer.dispose()
        return bitmap
    }

    open fun requestSourceAsTexture(requestI: RequestInput): Texture {
        val answer = requestSourceAnswer(requestI)
        val texture = answer.texture
        answer.dispose()
        return texture
    }

    /**
     * Copies dependOn into a new request, lets the caller adjust it in block, and disposes it
     * after rendering.
     */
    fun requestSourceAsTexture(dependOn: RequestParams, block: RequestInput.() -> Unit): Texture {
        val request = RenderRequest.obtainFrom(dependOn)
        request.block()
        val texture = requestSourceAsTexture(request)
        request.dispose()
        return texture
    }

    /**
     * Returns a texture only when the answer is done; the OrNull variant below accepts any state
     * except None.
     */
    open fun requestSourceAsTextureIfDone(requestI: RequestInput): Texture? {
        val answer = requestSourceAnswer(requestI)
        val texture = if (answer.isDone) answer.texture else null
        answer.dispose()
        return texture
    }

    open fun requestSourceAsTextureOrNull(requestI: RequestInput): Texture? {
        val answer = requestSourceAnswer(requestI)
        val texture = if (answer.state != RenderAnswer.RenderAnswerState.None) answer.texture else null
        answer.dispose()
        return texture
    }

    protected abstract fun setup()


    fun sourceTextureAsRequested(dependOn: RequestParams): Texture {
        val request = RenderRequest.obtainFrom(dependOn)
        val sourceTexture = requestSourceAsTexture(request)
        request.dispose()
        return sourceTexture
    }

    protected fun sourceTextureAsRequestedOrNull(dependOn: RequestParams): Texture? {
        // An export request is one that is not a preview, so the flag is inverted before the chain
        // is checked.
        if (!hasPrevOperation(!dependOn.isPreview)) return null
        val request = RenderRequest.obtainFrom(dependOn)
        val sourceTexture = requestSourceAsTextureOrNull(request)
        request.dispose()
        return sourceTexture
    }


    protected fun hasPrevOperation(isExport: Boolean): Boolean {
        // && binds tighter than ||, so this reads as (preview and has prev) or (export and has
        // prev export).
        return !isExport && prevOperation != null || isExport && prevExportOperation != null
    }

    override fun toString(): String {
        return "RoxOperation{id=${this.javaClass.name}}"
    }
}
