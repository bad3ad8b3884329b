/*
 * Packs text C40-style: each character becomes one or more values below 40 in a buffer, and every
 * three values are written as two output characters. encode reads from the shared EncodeState and
 * reserves room for finished triplets. It stops at end of input after backtracking characters that
 * cannot be finished, or at a triplet boundary where m9_2.h reports another mode. finish then
 * pads, writes the remaining triplets and may append 254. The layout helper and zza take no part
 * in encoding.
 */
package app.textcodec

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import c8.m9_2
import c8.xa_2
import app.storage.x1_2

open class TextEncoder : Encoder, x1_2<Any> {

    companion object {

        @JvmField
        val instance = TextEncoder()

        /** Shift prefix for control characters. */
        private const val POINTER_A = 0

        /**
         * Shift prefix for punctuation; it also precedes the value 30 for characters above DEL.
         */
        private const val POINTER_B = 1

        /**
         * Shift prefix for '`' through DEL.
         */
        private const val POINTER_C = 2

        /**
         * The mode of this encoder
         */
        private const val MODE_B = 1

        /**
         * Writes a byte triplet as two bytes into the output.
         *
         * @param state  The encoder state.
         * @param buffer The buffer with the triplet.
         */
        @JvmStatic
        fun writeTriplet(state: EncodeState, buffer: StringBuilder) {
            // C40 encoding describes three letters by one 16 bit integer
            // according to the formula (r1 * 40^2) + (r2 * 40) + (r3 + 1).
            // This value is split to two bytes and written to the output stream.
            val intValue = (buffer[0].code * (40 * 40)) + (buffer[1].code * 40) + buffer[2].code + 1
            // E.g. values 14, 15, 16 ('A', 'B', 'C') give 23017, which is written as 89 and 233.
            val cValue1 = (intValue / 256)
            val cValue2 = (intValue % 256)
            state.appendOutput(String(charArrayOf(cValue1.toChar(), cValue2.toChar())))
            // Removing the written triplet lets finish's loops advance, so the buffer must hold at
            // least three values here.
            buffer.delete(0, 3)
        }

        @JvmStatic
        fun inflateView(group: ViewGroup, layoutRes: Int): View {
            // Inflated against group for its layout params but not attached to it.
            return LayoutInflater.from(group.context).inflate(layoutRes, group, false)
        }
    }

    override fun zza(): Any {
        return xa_2.c.zza().e().toInt()
    }

    open fun encodingMode(): Int = MODE_B

    override fun encode(state: EncodeState) {
        val buffer = StringBuilder()
        while (state.hasMore()) {
            val c = state.nextChar()
            // Advanced before the checks below, so hasMore already tells whether this was the last
            // character.
            state.position++
            var n = encodeChar(c, buffer)

            //Capacity needed to encode the currently buffered value.
            val capacityNeeded = buffer.length / 3 shl 1
            val requestedCapacity = state.startOffset() + capacityNeeded


            //Ensure that we have enough capacity left.
            state.reserve(requestedCapacity)

            val available = state.limit.bound - requestedCapacity

            //Some clean-up needed?
            if (!state.hasMore()) {

                //backtracking
                val backtrackBuffer = StringBuilder()
                // Two leftover values are kept only when exactly 2 units remain; otherwise the
                // last character is pushed back to the input.
                if (buffer.length % 3 == 2 && (available < 2 || available > 2)) {
                    n = backtrack(state, buffer, backtrackBuffer, n)
                }

                // One leftover value stays only if the last character used at most 3 values and
                // exactly 1 unit remains; otherwise characters are pushed back until the remainder
                // is no longer 1.
                while (buffer.length % 3 == 1 &&
                    (n <= 3 && available != 1 || n > 3)
                ) {
                    n = backtrack(state, buffer, backtrackBuffer, n)
                }

                break
            }

            //Does the next char request an encoding mode switch?
            if (buffer.length % 3 == 0 && m9_2.h(state.message, state.position, encodingMode()) != encodingMode()) {
                state.error = 0
                break
            }
        }

        finish(state, buffer)
    }

    /**
     * Returns how many values were appended: ' ' gives 3, '7' gives 11, and '#' gives POINTER_B
     * then 2 and returns 2.
     */
    open fun encodeChar(c: Char, buffer: StringBuilder): Int {
        var inc = 0
        when (c) {
            ' ' -> { // space
                buffer.append('\u0003')
                inc = 1
            }
            in '0'..'9' -> {
                buffer.append((c - '0' + 4).toChar())
                inc = 1
            }
            in 'A'..'Z' -> {
                buffer.append((c - 'A' + 14).toChar())
                inc = 1
            }
            in '\u0000'..'\u001F' -> {
                buffer.append(POINTER_A.toChar())
                buffer.append(c)
                inc = 2
            }
            in '!'..'/' -> {
                buffer.append(POINTER_B.toChar())
                buffer.append((c - '!').toChar())
                inc = 2
            }
            in ':'..'@' -> {
                buffer.append(POINTER_B.toChar())
                buffer.append((c - ':' + 15).toChar())
                inc = 2
            }
            in '['..'_' -> {
                buffer.append(POINTER_B.toChar())
                buffer.append((c - '[' + 22).toChar())
                inc = 2
            }
            in '`'..'\u007F' -> {
                buffer.append(POINTER_C.toChar())
                buffer.append((c - '`').toChar())
                inc = 2
            }
            else -> {
                buffer.append(POINTER_B.toChar())
                buffer.append(30.toChar())
                // Characters above DEL are shifted down by 128 and encoded again after the two
                // prefix values; e.g. 193 gives POINTER_B, 30, 14 and returns 3.
                inc = encodeChar((c - 128), buffer) + 2
            }
        }

        return inc
    }

    open fun backtrack(state: EncodeState, buffer: StringBuilder, backtrackBuffer: StringBuilder, inc: Int): Int {
        // Removes the last inc values; inc must not exceed the buffer length.
        buffer.delete(buffer.length - inc, buffer.length)
        state.position--
        val c = state.nextChar()
        val n = encodeChar(c, backtrackBuffer)
        state.limit = null

        return n
    }

    open fun finish(state: EncodeState, buffer: StringBuilder) {
        //Capacity needed to encode the currently buffered value.
        val capacityNeeded = buffer.length / 3 shl 1
        val modThree = buffer.length % 3

        val requestedCapacity = state.startOffset() + capacityNeeded
        state.reserve(requestedCapacity)
        val available = state.limit.bound - requestedCapacity

        //Clean-up needed?
        if (modThree == 2) {
            // Pads two leftover values to a full triplet, e.g. 5 values become 6 and make two
            // writes.
            buffer.append(0.toChar())//NULL as padding

            while (buffer.length >= 3) {
                writeTriplet(state, buffer)
            }

            if (state.hasMore()) {
                state.writeChar(254.toChar())
            }
        } else if (available == 1 && modThree == 1) {
            // Only whole triplets are written, and the single leftover value never reaches the
            // output.
            while (buffer.length >= 3) {
                writeTriplet(state, buffer)
            }

            if (state.hasMore()) {
                state.writeChar(254.toChar())
            }

            //Also in this case, undo the position update.
            state.position--
        } else if (modThree == 0) {
            while (buffer.length >= 3) {
                writeTriplet(state, buffer)
            }

            // With an exact fit, 254 is written only if output room or input remains.
            if (available > 0 || state.hasMore()) {
                state.writeChar(254.toChar())
            }
        } else {//Assert impossible case.
            // Reached when one value is left over and available is not exactly 1.
            throw IllegalStateException("Unexpected case. Please report!")
        }

        state.error = 0
    }
}
