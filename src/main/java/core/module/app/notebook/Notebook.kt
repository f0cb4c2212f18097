package core.module.app.notebook

/** A cloud notebook; id 0 until it is first saved. */
class Notebook(
    var id: Int = 0,
    var tagIds: IntArray? = null,
    var title: String? = "",
    var content: String? = "",
    var picture: Picture? = null
)

/** A preset picture, by its resource id. */
class Picture(var resId: Int)
