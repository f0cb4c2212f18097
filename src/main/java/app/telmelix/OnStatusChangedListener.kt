/*
 * Callback through which another screen reports a status string to its host.
 */
package app.telmelix

interface OnStatusChangedListener {
    fun onStatusChanged(status: String)
}
