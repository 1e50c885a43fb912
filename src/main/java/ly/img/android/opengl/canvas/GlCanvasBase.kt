/*
 * Subclasses free their GL objects in onRelease, which releaseGlContext calls. They must build
 * those objects anew on next use, as GlCanvas does with its program.
 */
package ly.img.android.opengl.canvas

/**
 * Base of everything that holds GL objects: they are freed on the GL thread and made again on next use.
 */
abstract class GlCanvasBase {
    /**
     * Frees the GL objects; runs on the GL thread.
     */
    abstract fun onRelease()

    fun releaseGlContext() {
        onRelease()
    }

    /**
     * Called when the holder is taken into use again after a release.
     */
    open fun onRebound() {}
}
