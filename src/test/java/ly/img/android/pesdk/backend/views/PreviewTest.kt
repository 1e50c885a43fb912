/*
 * Starts the editor activity under Robolectric on a blank 1000 x 500 PNG with one HalfLayer in the
 * layer list. It checks four things about the preview: rendering on the GL thread, the background
 * fill before a frame, gestures, and redraw requests. show() starts, resumes and shows the
 * activity, then calls awaitFrame. drawsAgain draws once, applies a change, waits a frame and
 * reports isDirty. touch builds multi-pointer MotionEvents on the view's middle row and dispatches
 * them to the preview.
 */
package ly.img.android.pesdk.backend.views

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_POINTER_UP
import android.view.MotionEvent.ACTION_UP
import java.io.File
import java.util.concurrent.CountDownLatch
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pool.PooledRect

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    /** Covers the left half of the 1000x500 image. */
    private class HalfLayer : UiLayer {
        /**
         * Last width given to onSizeChanged; the first test compares it with the preview's width.
         */
        var width = 0
        var events = 0
        var draws = 0
        override val isSelectable = true
        override val willDrawUi = true
        override fun onAttached() = true
        override fun onDetached() {}
        override fun onSizeChanged(width: Int, height: Int) { this.width = width }
        /**
         * x is in image coordinates: with the 1000-wide image fitted to the 320-wide view, view x
         * 100 maps to 312.5 and is accepted, and view x 170 maps to about 531 and is not.
         */
        override fun doRespondOnClick(event: TransformedMotionEvent) = event.getX(0) < 500
        override fun onMotionEvent(event: TransformedMotionEvent) { events++ }
        override fun onDrawUI(canvas: Canvas) { draws++ }
    }

    private val layer = HalfLayer()
    /**
     * Every layer this settings object creates is the one HalfLayer, so its counters can be read
     * directly.
     */
    private val layerSettings = object : AbsLayerSettings() { override fun createLayer(): Layer = this@PreviewTest.layer }
    private val image = File.createTempFile("image", ".png").apply {
        outputStream().use { Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    private val controller = Robolectric.buildActivity(ImgLyActivity::class.java, Intent(Intent.ACTION_EDIT, Uri.fromFile(image)))
    private val preview get() = controller.get().preview
    private val stateHandler get() = controller.get().stateHandler
    private val showState get() = stateHandler[EditorShowState::class]

    @Before
    fun create() {
        controller.create()
        stateHandler[LayerListSettings::class].addLayer(layerSettings)
    }

    @After
    fun destroy() {
        // The first test destroys the activity itself, so teardown skips an activity already
        // destroyed.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
    }

    private fun show() {
        controller.start().resume().visible()
        awaitFrame()
    }

    /** Waits for what the GL thread holds, then for what it posted to the main thread. */
    private fun awaitFrame() {
        val done = CountDownLatch(1)
        // The GL thread runs posts in order, so this task finishes only after everything queued
        // before it; the !! fails if no GL thread runs.
        ThreadUtils.getGlThread()!!.post { done.countDown() }
        done.await()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether the preview wants to be drawn again after the change. */
    private fun drawsAgain(change: () -> Unit): Boolean {
        // Drawing first consumes any pending redraw, so isDirty afterwards reflects only the
        // change.
        preview.draw(Canvas())
        change()
        awaitFrame()
        return preview.isDirty
    }

    /** A touch with its pointers at these x on the middle row; the second pointer moves down or up. */
    private fun touch(action: Int, vararg xs: Float) {
        val properties = xs.indices.map { MotionEvent.PointerProperties().apply { id = it } }.toTypedArray()
        val coords = xs.map { x -> MotionEvent.PointerCoords().apply { this.x = x; y = preview.height / 2f } }.toTypedArray()
        // Pointer-down and pointer-up name the acting pointer in the index bits; index 1 is the
        // second pointer.
        val index = if (action == ACTION_POINTER_DOWN || action == ACTION_POINTER_UP) 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT else 0
        // The arguments after the coords are metaState, buttonState, x and y precision of 1,
        // deviceId, edgeFlags, source and flags.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action or index, xs.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun rendersOnTheGlThreadUntilPausedAndReleased() {
        show()
        // The wide image is fitted to the view's width, so the crop spans exactly that width.
        val crop = showState.getCropRect(showState.obtainUiTransformation(), PooledRect.obtain())
        assertEquals(preview.width, layer.width)
        assertEquals(preview.width.toFloat(), crop.width(), 0.01f)
        assertTrue(showState.isRendered)

        var captured: Bitmap? = null
        // captureBitmap reads the GL surface, so it runs on the GL thread and awaitFrame waits for
        // it.
        ThreadUtils.getGlThread()!!.post { captured = preview.captureBitmap() }
        awaitFrame()
        assertEquals(listOf(preview.width, preview.height), listOf(captured!!.width, captured!!.height))

        controller.pause()
        // Once paused, a refresh no longer leaves the preview wanting another draw.
        assertFalse(drawsAgain { preview.refresh() })

        // While the save state holds, the export chain renders even when paused.
        stateHandler[EditorSaveState::class].isRestored = true
        preview.enableBackgroundRender()
        preview.refresh()
        awaitFrame()
        // The export renders at the source's 1000-pixel width, not the view's.
        assertEquals(1000, stateHandler[EditorSaveState::class].outputBitmap!!.width)
        controller.stop().destroy()
        // Destroying the activity ends its GL thread.
        assertNull(ThreadUtils.getGlThread())
    }

    @Test
    fun pinchZoomsDragPansTapSelects() {
        show()
        touch(ACTION_DOWN, 100f)
        touch(ACTION_UP, 100f)
        assertEquals(layerSettings, stateHandler[LayerListSettings::class].selectedSettings)

        // With gestureFlags at 0, down, move and up all reach the selected layer: 3 events.
        showState.gestureFlags = 0
        touch(ACTION_DOWN, 100f)
        touch(ACTION_MOVE, 110f)
        touch(ACTION_UP, 110f)
        assertEquals(3, layer.events)
        // Restores the flags for the pinch and pan checks below.
        showState.gestureFlags = 15

        touch(ACTION_DOWN, 170f)
        // A touch outside the layer's half clears the selection.
        assertNull(stateHandler[LayerListSettings::class].selectedSettings)
        touch(ACTION_POINTER_DOWN, 170f, 210f)
        // The pointers start 40 apart; spreading them to 4000 apart asks for a 100-fold zoom, yet
        // zoom reads 30, so it is capped there.
        touch(ACTION_MOVE, -1810f, 2190f)
        assertEquals(30f, showState.zoom, 0.01f)
        touch(ACTION_MOVE, 150f, 230f)
        // Zoom follows the ratio to the starting spread: 80 / 40 gives 2.
        assertEquals(2f, showState.zoom, 0.01f)
        touch(ACTION_POINTER_UP, 150f, 230f)
        touch(ACTION_UP, 150f)

        // At zoom 2 the image is 640 wide in the 320 view: the pan stops at 160.
        touch(ACTION_DOWN, 170f)
        // A 1000-pixel drag is clamped: with the centre at view x 0 the 640-wide image's right
        // edge sits on the view's right edge, 0 + 320.
        touch(ACTION_MOVE, -830f)
        touch(ACTION_UP, -830f)
        // mapPoints turns the image centre (500, 250) into view coordinates in place.
        val centre = floatArrayOf(500f, 250f).also { showState.obtainUiTransformation().mapPoints(it) }
        assertEquals(0f, centre[0], 0.01f)
    }

    @Test
    fun drawsBackgroundUntilAFrameRendersThenTheLayers() {
        var filled: Int? = null
        val canvas = object : Canvas() {
            // Records the fill colour so the test can tell whether draw painted the background.
            override fun drawColor(color: Int) { filled = color }
        }
        stateHandler[LayerListSettings::class].backgroundColorInt = Color.RED
        controller.start().visible()
        // Before resume no frame has rendered, so draw fills with the layer list's background
        // colour.
        preview.draw(canvas)
        assertEquals(Color.RED, filled)

        controller.resume()
        awaitFrame()
        filled = null
        preview.draw(canvas)
        // Once a frame has rendered draw no longer fills; the layer's UI is drawn instead, twice
        // by now.
        assertNull(filled)
        assertEquals(2, layer.draws)
    }

    @Test
    fun everyChangeRendersAgain() {
        show()
        // Settings changes, zoom to fit, background colour and an explicit refresh each leave the
        // preview wanting another draw.
        assertTrue(drawsAgain { stateHandler.onSettingsChanged() })
        assertTrue(drawsAgain { showState.setZoomToFit(true) })
        assertTrue(drawsAgain { stateHandler[LayerListSettings::class].backgroundColorInt = Color.BLUE })
        assertTrue(drawsAgain { preview.refresh() })
    }
}
