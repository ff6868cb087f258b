/*
 * Keeps one process-wide table of FormatHandler keyed by each handler's type; getHandler returns
 * null for unregistered indexes.
 */
package registry

import android.util.SparseArray
import format.FormatHandler

object HandlerRegistry {
    private val handlers = SparseArray<FormatHandler>()

    fun getHandler(formatIndex: Int): FormatHandler? = handlers[formatIndex]

    fun registerHandler(handler: FormatHandler) {
        handlers.append(handler.type, handler)
    }
}
