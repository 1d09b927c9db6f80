/*
 * Formats a number's low byte as two lowercase hex digits, so 255 gives ff.
 */
package app.back

object HexByteFormatter : (Any) -> Any {

    override fun invoke(byteRaw: Any): Any {
        val byte = (byteRaw as Number).toByte()
        return "%02x".format(byte)
    }
}
