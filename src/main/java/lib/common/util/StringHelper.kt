/*
 * Treats a null string and a zero-length string alike as empty.
 */
package lib.common.util

object StringHelper {
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()
}
