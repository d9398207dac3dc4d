package com.torvolio.restokitchen.ui.activity.home

/**
 * Formats a byte as two upper-case hex digits.
 */
object ByteHexFormatter : (Byte) -> CharSequence {
    /**
     * A negative byte prints unsigned: 10 gives "0A", and -1 gives "FF".
     */
    override fun invoke(b: Byte): CharSequence = String.format("%02X", b)
}
