/*
 * BaseState carrying an optional error; two instances are equal when their errors are equal, and a
 * null error hashes to 0.
 */
package app.account

class ErrorResult<T>(val error: T?) : BaseState() {
    override fun toString(): String {
        return "Error(error=$error)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorResult<*>) return false

        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        return error?.hashCode() ?: 0
    }
}
