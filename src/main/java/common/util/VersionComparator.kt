package common.util

object VersionComparator {
    /**
     * True when the server's dotted version is above the current one, compared number by number; a
     * missing part counts as 0, so 1.2 equals 1.2.0.
     */
    fun isNewer(current: String, server: String): Boolean {
        val a = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = server.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = b.getOrElse(i) { 0 } - a.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
