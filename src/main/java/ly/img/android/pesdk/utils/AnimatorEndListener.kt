/*
 * Attach as a listener to an animator. Android also calls onAnimationEnd after a cancel, so a
 * cancelled animation drops the layer too.
 */
package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Draws the animated views on a hardware layer while the animation runs and drops the layer when
 * it ends.
 */
class AnimatorEndListener(private vararg val views: View) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) = setLayerType(View.LAYER_TYPE_HARDWARE)

    override fun onAnimationEnd(animation: Animator) = setLayerType(View.LAYER_TYPE_NONE)

    /**
     * All views get the same layer type at the same moment.
     */
    private fun setLayerType(type: Int) = views.forEach { it.setLayerType(type, null) }
}
