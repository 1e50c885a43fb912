package ly.img.android.pesdk.backend.views

import android.content.Context
import android.util.AttributeSet

/**
 * View that provides a preview for a editor.
 */
class EditorPreview(context: Context, attrs: AttributeSet?) : BasePreview(context, attrs) {

  /**
   * Starts edit renderer.
   */
  fun start() {
    showState.start()
  }

  /**
   * Pauses edit renderer.
   */
  fun pause() {
    showState.pause()
  }

  /**
   * Releases edit renderer.
   */
  fun release() {
    showState.release()
  }

  override fun onSizeChanged(newWidth: Int, newHeight: Int, oldW: Int, oldH: Int) {
    super.onSizeChanged(newWidth, newHeight, oldW, oldH)
    val screenLocation = IntArray(2)

    // getLocationOnScreen writes the view's on-screen x and y into the array, so the viewport is
    // placed in screen coordinates rather than at the view's local origin.
    this.getLocationOnScreen(screenLocation)

    showState.setViewport(screenLocation[0], screenLocation[1], newWidth, newHeight)
    // updateSize runs after setViewport so it sees the new viewport.
    showState.updateSize()
  }
}
