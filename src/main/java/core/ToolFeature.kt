/*
 * StateHandler enables every constant here when it is given no feature set.
 */
package core

/**
 * Tools that an editor can be started with.
 */
enum class ToolFeature {
    AUDIO,
    VIDEO_LIBRARY
}
