/*
 * Ties a custom view to the editor's StateHandler, reached by casting its context, and renders
 * frames on the shared GL thread. Attaching to the window attaches the state. refreshGl posts work
 * to the GL thread, where the operator is set up lazily and retried until setupRoxOperator
 * succeeds, and onGlRender runs only after that. Detaching resets the setup flag, so a later
 * attach builds the operator again.
 */
package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.ImgLyContext
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * A view bound to the StateHandler of its [ImgLyContext], whose frames render on the GL thread.
 */
abstract class BaseView(context: Context, attrs: AttributeSet?, defStyle: Int) : View(context, attrs, defStyle) {

    /**
     * Requires the view's context to be an ImgLyContext; any other context throws
     * ClassCastException here.
     */
    val stateHandler: StateHandler get() = (context as ImgLyContext).stateHandler

    val showState: EditorShowState get() = stateHandler[EditorShowState::class]

    /** True while the view is attached to its state. */
    var isReady = false
        private set

    /** Frames per second of the shown video; 0 for an image. */
    var frameRate = 0f
        private set

    /**
     * Volatile because it is written from the caller's thread and read inside refreshGl.
     */
    @Volatile
    private var renderEnabled = false

    /**
     * Written on the GL thread in refreshGl and reset on the main thread in onDetachState, hence
     * volatile.
     */
    @Volatile
    private var isOperatorSetUp = false

    /** Frames render while this is set, even when rendering is not enabled. */
    abstract val allowBackgroundRender: Boolean

    open fun setRenderEnabled(enable: Boolean) {
        renderEnabled = enable
    }

    fun setFrameRate(fps: Float) {
        frameRate = fps
    }

    fun refreshUi() {
        postInvalidate()
    }

    /**
     * Renders a frame on the GL thread, setting the operator up first when needed.
     */
    fun refreshGl() {
        if (renderEnabled || allowBackgroundRender) {
            // With no GL thread registered in ThreadUtils, the request is dropped.
            ThreadUtils.getGlThread()?.post {
                if (!isOperatorSetUp) isOperatorSetUp = setupRoxOperator()
                if (isOperatorSetUp) onGlRender()
            }
        }
    }

    /**
     * Builds the render operator; false when it cannot be built yet.
     */
    abstract fun setupRoxOperator(): Boolean

    abstract fun onGlRender()

    open fun onAttachState(stateHandler: StateHandler) {
        isReady = true
    }

    open fun onDetachState(stateHandler: StateHandler) {
        isReady = false
        isOperatorSetUp = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttachState(stateHandler)
    }

    override fun onDetachedFromWindow() {
        onDetachState(stateHandler)
        super.onDetachedFromWindow()
    }
}
