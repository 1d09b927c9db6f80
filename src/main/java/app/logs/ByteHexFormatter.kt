/*
 * Formats one byte as two lowercase hex digits: 10 gives "0a", -1 gives "ff".
 */
package app.logs

object ByteHexFormatter : Function1<Byte, CharSequence> {
    override fun invoke(it: Byte): CharSequence {
        return String.format("%02x", it)
    }
}
