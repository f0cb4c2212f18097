package app.telmelix.picker.adapter

class ImageBean(var url: String, var type: Int)
