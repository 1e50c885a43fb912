/*
 * Keeps the application context rather than the one passed in, and falls back to the given context
 * when there is none. Calling getContext or reading resources before init throws, as the field is
 * lateinit.
 */
package core

import android.content.Context
import android.content.res.Resources

/**
 * The application context, set when the first StateHandler is created.
 */
object AppContext {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = context

    val resources: Resources
        get() = context.resources
}
