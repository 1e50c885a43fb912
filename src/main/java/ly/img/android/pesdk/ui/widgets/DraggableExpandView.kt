/*
 * A frame layout whose collapse animates translationY back to 0, its laid-out position, using the
 * view animator's default duration.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The part of a tool panel that can be pulled open over the editor; collapse() moves it back.
 */
class DraggableExpandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun collapse() {
        animate().translationY(0f)
    }
}
