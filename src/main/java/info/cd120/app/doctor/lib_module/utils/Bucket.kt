/*
 * Defines the storage bucket constants, each carrying its bucket name string.
 */
package info.cd120.app.doctor.lib_module.utils

enum class Bucket(val bucketName: String) {

    IM("hxgyimfile")

}
