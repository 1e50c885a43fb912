/*
 * Both fields are volatile, so a write on the GL thread, such as RoxSaveOperation's write to
 * outputBitmap, is seen by threads that read them.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Bitmap
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * Saving: whether the editor's saved state holds, and the exported picture.
 */
class EditorSaveState : StateObservable() {
    @Volatile
    var isRestored = false

    @Volatile
    var outputBitmap: Bitmap? = null
}
