/*
 * Starts the editor activity under Robolectric on an image file, lets one frame render and prints
 * the source size, the preview's size and whether a frame was rendered. setup() takes the activity
 * through create, start and resume. A task posted to the GL thread then flushes the render, and an
 * idle main looper applies its result before the state is read.
 */
package ly.img.android.pesdk.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.utils.ThreadUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's example, not part of the test run: starts the editor with the image named by the
 * system property "image" (or a small PNG it writes) and prints what the editor shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartEditor {
    @Test
    fun start() {
        // Without the property, a 64 x 48 RGB PNG is written with ImageIO so the example runs on
        // its own.
        val image = System.getProperty("image")?.let(::File) ?: File.createTempFile("example", ".png").also {
            ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it)
        }
        val controller = Robolectric.buildActivity(ImgLyActivity::class.java, Intent(Intent.ACTION_EDIT, Uri.fromFile(image))).setup()
        val activity = controller.get()

        // Lets the GL thread render what start() asked for, then the main thread take its result.
        val rendered = CountDownLatch(1)
        ThreadUtils.getGlThread()!!.post { rendered.countDown() }
        rendered.await()
        shadowOf(Looper.getMainLooper()).idle()

        val loadState = activity.stateHandler[LoadState::class]
        println("editor: image ${loadState.sourceWidth}x${loadState.sourceHeight}, " +
                "preview ${activity.preview.width}x${activity.preview.height}, " +
                "frame rendered: ${activity.stateHandler[EditorShowState::class].isRendered}")
        // Tearing the activity down in order also ends its GL thread before the run finishes.
        controller.pause().stop().destroy()
    }
}
