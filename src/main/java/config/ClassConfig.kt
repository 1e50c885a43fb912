/*
 * @JvmField makes rootClass a plain static field for Java callers. RoxLoadOperation comes first
 * and RoxSaveOperation last.
 */
package config

import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

/**
 * The operation classes of the export chain, in order (read by recursiveClassArrayLoad).
 */
object ClassConfig {
    @JvmField
    val rootClass: Array<Class<*>> = arrayOf(RoxLoadOperation::class.java, RoxSaveOperation::class.java)
}
