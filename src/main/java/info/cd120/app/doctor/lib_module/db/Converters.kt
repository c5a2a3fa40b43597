/*
 * Pairs of functions map each message column to its stored form and back.
 */
package info.cd120.app.doctor.lib_module.db

import info.cd120.app.doctor.lib_module.db.entity.HytData
import info.cd120.app.doctor.lib_module.utils.Globals
import java.util.Date

/**
 * Column conversions of the message table: dates as epoch millis (no date as 0), enums by name,
 * HytData as JSON.
 */
class Converters {
    /**
     * A missing date is stored as 0 and reads back as Date(0), the epoch, not null, which fits the
     * NOT NULL date column.
     */
    fun dateToTimestamp(date: Date?): Long = date?.time ?: 0L
    fun fromTimestamp(value: Long): Date = Date(value)
    fun fromSendStatusType(type: HytSendStatusType?) = type?.name
    /**
     * valueOf needs the exact, case-sensitive name and throws IllegalArgumentException on an
     * unknown one, so renaming a constant stops rows with the old name from loading.
     */
    fun stringToSendStatusType(value: String?) = value?.let { HytSendStatusType.valueOf(it) }
    fun fromMessageType(type: HytMessageType?) = type?.name
    fun stringToMessageType(value: String?) = value?.let { HytMessageType.valueOf(it) }
    fun fromDirectionType(type: HytDirectionType?) = type?.name
    fun stringToDirectionType(value: String?) = value?.let { HytDirectionType.valueOf(it) }
    fun fromReadStatusType(type: HytReadStatusType?) = type?.name
    fun stringToReadStatusType(value: String?) = value?.let { HytReadStatusType.valueOf(it) }
    fun fromData(data: HytData?): String? = data?.let { Globals.gson.toJson(it) }
    fun stringToData(value: String?): HytData? = value?.let { Globals.gson.fromJson(it, HytData::class.java) }
}
