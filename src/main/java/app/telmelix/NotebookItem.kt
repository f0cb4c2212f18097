/*
 * One notebook entry; Gson stores every field, including the list-only selected and editable
 * flags.
 */
package app.telmelix

class NotebookItem(
    var id: Int = 0,
    var time: IntArray? = null,
    var text: String? = "",
    var title: String? = "",
    var imagePath: String? = "",
    var selected: Boolean = false,
    var editable: Boolean = false
)
