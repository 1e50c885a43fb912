package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.net.Uri
import config.ClassConfig
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.opengl.egl.GlThread
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.recursiveClassArrayLoad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import render.RenderAnswer
import render.RenderResult
import render.RequestParams
import texture.OffscreenTexture

@RunWith(RobolectricTestRunner::class)
class RenderTest {
    private val stateHandler = StateHandler(RuntimeEnvironment.getApplication())
    /**
     * Raised by the operator's listener; tests compare it with exact totals, so every notification
     * counts.
     */
    private var changes = 0
    private val operator = RoxOperator(stateHandler, false).apply {
        setListener(object : RoxOperator.OperatorListener {
            override fun onOperatorChanged() {
                changes++
            }
        })
    }

    /** A head stage that counts its renders and answers with a 3 x 2 texture. */
    class Counting : RoxOperation() {
        var renders = 0
        var releasedOn: Thread? = null
        private val texture = OffscreenTexture().apply { setSize(3, 2) }
        override val estimatedMemoryConsumptionFactor = 1f

        init {
            // Each construction overwrites last; the tests rely on it naming the one instance the
            // operator shares across chains.
            last = this
        }

        override fun setup() {}

        override fun doOperation(requested: RequestParams, result: RenderResult) {
            renders++
            result.answer.texture = texture
            result.answer.state = RenderAnswer.RenderAnswerState.Done
        }

        override fun onRelease() {
            super.onRelease()
            releasedOn = Thread.currentThread()
        }

        companion object {
            lateinit var last: Counting
        }
    }

    class Probe : Settings<Probe>() {
        fun change() = notifyChanged()
    }

    @Test
    fun editorChainsShareOneBoundRegisteredOperationPerClass() {
        val image = File.createTempFile("image", ".png")
        image.outputStream().use { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        stateHandler[LoadState::class].setSource(Uri.fromFile(image))
        operator.appendOperations(*stateHandler[EditorShowState::class].previewOperations)
        // Loads the export chain's operation classes from ClassConfig.rootClass.
        operator.appendExportOperations(*recursiveClassArrayLoad(ClassConfig.rootClass, RoxOperation::class))

        // The export chain pulls the image through the loader that the preview chain shares.
        operator.render(false)
        val output = stateHandler[EditorSaveState::class].outputBitmap!!
        assertEquals(3 to 2, output.width to output.height)
        stateHandler.onSettingsChanged()
        assertEquals(3, changes) // loader, screen and save, each registered once
    }

    @Test
    fun previewResultIsReusedUntilDirtyAndExportIsNeverCached() {
        operator.appendOperations(Counting::class.java, RoxScreenOperation::class.java)
        operator.appendOperations(Counting::class.java, RoxScreenOperation::class.java) // set again: relinked, not looped
        operator.appendExportOperations(Counting::class.java, RoxSaveOperation::class.java)
        val head = Counting.last

        operator.render(true)
        operator.render(true)
        assertEquals(1, head.renders) // the head, pulled by the screen, is reused
        // Flagging dirty drops the cached preview result, so the next preview render pulls the
        // head again: 1 becomes 2.
        head.flagAsDirty()
        operator.render(true)
        assertEquals(2, head.renders)
        // Each export render runs the head again: 2 + 2 = 4.
        operator.render(false)
        operator.render(false)
        assertEquals(4, head.renders) // export results are never cached
        assertEquals(3, stateHandler[EditorSaveState::class].outputBitmap!!.width)
        operator.render(true)
        assertEquals(4, head.renders) // nor do they replace the preview's
        // A fresh operator with no chain appended throws when asked for a preview.
        assertThrows(RuntimeException::class.java) { RoxOperator(stateHandler, false).render(true) }
    }

    @Test
    fun dirtyOperationsAndSettingsChangesReachTheListener() {
        operator.appendOperations(Counting::class.java)
        Counting.last.flagAsDirty()
        // flagAsDirty on a chain member reaches the listener once.
        assertEquals(1, changes)
        // A change on any Settings of the handler reaches it too.
        stateHandler[Probe::class].change()
        assertEquals(2, changes)
    }

    @Test
    fun releaseRunsOnTheGlThreadAndUnregistersUntilRebound() {
        operator.appendOperations(Counting::class.java)
        val glThread = GlThread().apply { start() }
        // The release is queued on the GL thread; the task posted after it can only run once the
        // release has run.
        operator.onRelease()
        val done = CountDownLatch(1)
        glThread.post { done.countDown() }
        // The 5 s timeout stops a stalled GL thread from hanging the run; assertSame then fails
        // instead.
        done.await(5, TimeUnit.SECONDS)
        glThread.quit()

        assertSame(glThread, Counting.last.releasedOn)
        stateHandler.onSettingsChanged()
        // Released operations are unregistered, so the change reaches no one.
        assertEquals(0, changes)
        // onRebound registers them again, so the next change counts once.
        operator.onRebound()
        stateHandler.onSettingsChanged()
        assertEquals(1, changes)
    }
}
