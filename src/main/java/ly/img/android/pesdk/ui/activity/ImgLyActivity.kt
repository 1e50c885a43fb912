/*
 * Hosts the editor screen. onCreate builds the StateHandler and hands the intent's data uri to
 * LoadState as its source. It then lays out the preview full screen, pins the tool container to
 * the bottom and gives that container to UiStateMenu, so panels open there. The preview follows
 * the activity lifecycle: started on resume, paused on pause and released on destroy.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.model.state.UiStateMenu

/**
 * The editor: shows the image of its intent in an [EditorPreview], with the tool panels in
 * [toolContainer] at the bottom.
 */
class ImgLyActivity : Activity(), ImgLyContext {
    override val activity: ImgLyActivity get() = this
    override lateinit var stateHandler: StateHandler
    lateinit var preview: EditorPreview
    lateinit var toolContainer: FrameLayout
    private var resultCallback: ((resultCode: Int, data: Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view, because the preview reads the StateHandler through this
        // activity as its ImgLyContext.
        stateHandler = StateHandler(this)
        // Without a data uri, no source is set.
        intent.data?.let { stateHandler[LoadState::class].setSource(it) }
        preview = EditorPreview(this, null)
        toolContainer = FrameLayout(this)
        setContentView(FrameLayout(this).apply {
            addView(preview, MATCH_PARENT, MATCH_PARENT)
            addView(toolContainer, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        })
        stateHandler[UiStateMenu::class].container = toolContainer
    }

    override fun onResume() {
        super.onResume()
        preview.start()
    }

    override fun onPause() {
        preview.pause()
        super.onPause()
    }

    override fun onDestroy() {
        preview.release()
        super.onDestroy()
    }

    /**
     * Starts [intent] and hands its result to [callback].
     */
    fun startActivityForResult(intent: Intent, callback: (resultCode: Int, data: Intent?) -> Unit) {
        // Only one callback is kept; a second call replaces the first.
        resultCallback = callback
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches the stored callback whatever its request code, and the callback
        // stays set afterwards.
        resultCallback?.invoke(resultCode, data)
    }

    private companion object {
        const val REQUEST_CODE = 1
    }
}
