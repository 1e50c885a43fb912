/*
 * The stage starts at the origin and takes the loaded size, so a 4000 × 3000 image gives (0, 0,
 * 4000, 3000). EditorShowState fits and maps this rect.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings
import pool.PooledRect

/**
 * The stage: the part of the loaded image that the editor shows.
 */
class TransformSettings : Settings<TransformSettings>() {

    /**
     * The loaded image's rect; recycle it when done.
     */
    fun obtainRect(): PooledRect = stateHandler[LoadState::class].let {
        PooledRect.obtain().apply { set(0f, 0f, it.sourceWidth.toFloat(), it.sourceHeight.toFloat()) }
    }
}
