/*
 * Gathers thread helpers: a registry of the single GL thread that views post render work to, a
 * main-thread runner, and starters that put work on a fresh thread each call.
 */
package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import ly.img.android.opengl.egl.GlThread

object ThreadUtils {
    /**
     * Volatile, so a thread registered from one thread is seen by callers on others.
     */
    @Volatile
    private var glThread: GlThread? = null

    /**
     * The running GL thread, or null when none is started.
     */
    @JvmStatic
    fun getGlThread(): GlThread? = glThread

    @JvmStatic
    fun setGlThread(thread: GlThread?) {
        glThread = thread
    }

    /**
     * Runs the block at once on the main thread, or posts it there from any other thread.
     */
    @JvmStatic
    fun runOnMainThread(block: () -> Unit) {
        // On the main thread, the block runs synchronously before this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    /**
     * Runs the block on a worker thread.
     */
    @JvmStatic
    fun runTask(block: () -> Unit) {
        Thread(block).start()
    }

    /**
     * A task that runs on a worker thread of its own name.
     */
    abstract class NamedTask(val name: String) : Runnable {
        /**
         * Each call starts a new thread, so calling it twice runs the task twice at once.
         */
        fun execute() {
            Thread(this, name).start()
        }
    }
}
