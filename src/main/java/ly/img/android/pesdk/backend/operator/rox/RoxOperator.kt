/*
 * Keeps one instance per operation class and wires the instances into a preview chain and an
 * export chain, which may share instances. Each instance is created on first use, bound to and
 * registered with the state handler, and given this as its callback, so a dirty operation reaches
 * the listener through onOperatorChanged. Rendering starts at the head of the chosen chain.
 * Release frees GL resources on the GL thread and unregisters every operation.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.canvas.GlCanvasBase
import ly.img.android.opengl.egl.GlThread
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

class RoxOperator(val stateHandler: StateHandler, val isHeadlessRendered: Boolean) :
        GlCanvasBase(),
        RoxOperation.OperationCallback {

    private var firstOperation: RoxOperation? = null
    private var firstExportOperation: RoxOperation? = null
    private val operationsByClass = LinkedHashMap<Class<out RoxOperation>, RoxOperation>()

    /**
     * Walks to the current tail on each append; for an empty chain the operation becomes the head.
     */
    private fun appendOperation(operation: RoxOperation, isExport: Boolean) {
        if (isExport) {
            firstExportOperation = firstExportOperation?.also {
                it.lastAtExport().nextExportOperation = operation
            } ?: operation
        } else {
            firstOperation = firstOperation?.also {
                it.last().nextOperation = operation
            } ?: operation
        }
    }

    /**
     * Creates the operation reflectively through its no-argument constructor, and only when its
     * class is not in the map yet, so each class maps to exactly one instance across both chains.
     */
    private fun getOrCreateOperation(operationClass: Class<out RoxOperation>): RoxOperation {
        return operationsByClass[operationClass] ?: operationClass.newInstance().also {
            it.bindStateHandler(stateHandler)
            it.setCallback(this)
            it.isHeadlessRendered = isHeadlessRendered

            stateHandler.register(it)
            operationsByClass[operationClass] = it
        }
    }

    /**
     * Replaces the chain rather than extending it: appendOperations(A, B) followed by (B, C)
     * leaves B→C, while A stays in the map and registered.
     */
    private fun setOperationChain(operations: Array<out Class<out RoxOperation>>, isExport: Boolean) {
        if (isExport) {
            firstExportOperation = null
        } else {
            firstOperation = null
        }
        // Links from an earlier chain are cut, so reused operations start unlinked.
        operationsByClass.values.forEach { if (isExport) it.nextExportOperation = null else it.nextOperation = null }
        for (operationClass in operations) {
            val operation = getOrCreateOperation(operationClass)
            appendOperation(operation, isExport)
        }
    }

    interface OperatorListener {
        fun onOperatorChanged()
    }

    private var listener: OperatorListener? = null

    fun setListener(listener: OperatorListener?) {
        this.listener = listener
    }

    override fun onOperationDirty(operation: RoxOperation) {
        listener?.onOperatorChanged()
    }

    fun appendExportOperations(vararg operations: Class<out RoxOperation>) {
        setOperationChain(operations, true)
    }

    fun appendOperations(vararg operations: Class<out RoxOperation>) {
        setOperationChain(operations, false)
    }

    /**
     * Registers every known operation with the state handler again after the canvas is rebound.
     */
    override fun onRebound() {
        super.onRebound()
        for (entry in operationsByClass.entries) {
            stateHandler.register(entry.value)
        }
    }

    override fun onRelease() {
        // On the GL thread the GL contexts are released at once; otherwise the release is posted,
        // so the unregistration below can run before it.
        if (Thread.currentThread() is GlThread) {
            operationsByClass.values.forEach {
                it.releaseGlContext()
            }
        } else {
            ThreadUtils.getGlThread()?.post {
                operationsByClass.values.forEach {
                    it.releaseGlContext()
                }
            }
        }
        for (operation in operationsByClass.values) {
            operation.onOperatorReleased()
            stateHandler.unregister(operation)
        }
    }

    /**
     * Renders the whole pipeline, throws if no operations were set.
     */
    fun render(isNormal: Boolean) {
        // Picks the head of the preview chain for normal rendering and the head of the export
        // chain otherwise.
        val operation = if (isNormal) {
            firstOperation
        } else {
            firstExportOperation
        }
        operation?.render(isNormal) ?: throw RuntimeException("Operator can't render, because it has no Operations")
    }
}
