/*
 * Declares an empty inline function marked as available since Kotlin 1.6.
 */
package compat.version

@SinceKotlin("1.6")
inline fun noOp() {}
