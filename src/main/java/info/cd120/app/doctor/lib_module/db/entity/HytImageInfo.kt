package info.cd120.app.doctor.lib_module.db.entity

/**
 * Pixel size of a chat picture, stored per message in image_info.
 */
class HytImageInfo(var msgId: String?, var width: Int, var height: Int) {
    /**
     * 0 until stored. The image_info id column is filled by the database.
     */
    var id: Int = 0
}
