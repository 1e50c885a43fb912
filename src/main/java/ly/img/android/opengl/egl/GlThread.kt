/*
 * Any thread may post tasks; this thread takes them in order and blocks while the queue is empty.
 * start registers the thread with ThreadUtils. quit unregisters it at once but stops the loop only
 * through a queued task, so earlier tasks still run and later ones never do.
 */
package ly.img.android.opengl.egl

import java.util.concurrent.LinkedBlockingQueue
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * The thread on which every GL call of an editor runs: it runs the posted tasks in order.
 */
class GlThread : Thread("GlThread") {
    private val tasks = LinkedBlockingQueue<Runnable>()

    @Volatile
    private var running = true

    fun post(task: Runnable) {
        tasks.put(task)
    }

    override fun start() {
        ThreadUtils.setGlThread(this)
        super.start()
    }

    /**
     * Ends the thread after the tasks posted before.
     */
    fun quit() {
        ThreadUtils.setGlThread(null)
        post { running = false }
    }

    override fun run() {
        while (running) {
            tasks.take().run()
        }
    }
}
