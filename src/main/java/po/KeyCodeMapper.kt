package po

/**
 * Device key codes mapped to the Android key codes the reader handles, filled from a key-codes file
 * that the launch intent may name. Guard reads and writes with the map itself.
 */
object KeyCodeMapper {
    @JvmField
    val keyCodes: MutableMap<Int, Int> = HashMap()
}
