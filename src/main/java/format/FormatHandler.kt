/*
 * Declares the single member a handler must provide, an Int type, and nothing else.
 */
package format

/**
 * Handles one format; HandlerRegistry files it under its type.
 */
interface FormatHandler {
    val type: Int
}
