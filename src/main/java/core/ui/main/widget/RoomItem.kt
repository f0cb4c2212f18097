package core.ui.main.widget

/** A device, place or room tile; a paired remote also carries its brand. */
class RoomItem(
    var id: Int,
    var name: String,
    var icon: Int,
    var brand: String = "",
    var isSelected: Boolean = false
)
