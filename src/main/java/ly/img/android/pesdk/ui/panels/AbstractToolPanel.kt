/*
 * Base of tool panels: subclasses supply a layout, the settings classes kept for history, and show
 * and exit animators. attach inflates and adds the view, running the hooks in a fixed order.
 * detach asks onBeforeDetach for a delay and plays the exit animation; only when it ends is the
 * view removed and onDetached called.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import core.ToolFeature
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A tool panel that UiStateMenu shows in the editor's tool container: it inflates its layout on
 * attach and removes it after its exit animation on detach.
 */
abstract class AbstractToolPanel(val stateHandler: StateHandler) {
    lateinit var toolView: View

    abstract fun feature(): ToolFeature

    abstract val isCancelable: Boolean
    abstract val layoutResource: Int
    abstract val historySettings: Array<Class<out Settings<*>>>

    open fun preAttach(context: Context?, view: View) {}

    open fun onAttached(context: Context, panelView: View) {}

    abstract fun onDetached()

    /**
     * Called before the exit animation; returns the delay in ms before it starts.
     */
    open fun onBeforeDetach(panelView: View, saveState: Boolean): Int = 0

    abstract fun createShowAnimator(panelView: View): Animator

    abstract fun createExitAnimator(panelView: View): Animator

    fun attach(parent: ViewGroup) {
        val context = parent.context
        // Inflated without attaching, so preAttach sees the view before it enters the parent.
        toolView = LayoutInflater.from(context).inflate(layoutResource, parent, false)
        preAttach(context, toolView)
        parent.addView(toolView)
        onAttached(context, toolView)
        createShowAnimator(toolView).start()
    }

    /**
     * Requires attach to have run first, since toolView is lateinit.
     */
    fun detach(saveState: Boolean) {
        val view = toolView
        val delay = onBeforeDetach(view, saveState)
        createExitAnimator(view).apply {
            // For example, a delay of 200 from onBeforeDetach starts the exit animation 200 ms
            // later.
            startDelay = delay.toLong()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    (view.parent as ViewGroup?)?.removeView(view)
                    onDetached()
                }
            })
        }.start()
    }
}
