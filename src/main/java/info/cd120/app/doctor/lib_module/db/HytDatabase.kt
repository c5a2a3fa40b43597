/*
 * Room builds the single database in init and the companion hands out its four DAOs;
 * Room.databaseBuilder loads the subclass named HytDatabase_Impl from this package.
 */
package info.cd120.app.doctor.lib_module.db

import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import info.cd120.app.doctor.lib_module.db.dao.HistoryDao
import info.cd120.app.doctor.lib_module.db.dao.HytConversationDao
import info.cd120.app.doctor.lib_module.db.dao.HytImageInfoDao
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao

/**
 * The chat database "hyt_im.db"; callers query it on the main thread.
 */
abstract class HytDatabase : RoomDatabase() {
    abstract fun messageDao(): HytMessageDao
    abstract fun conversationDao(): HytConversationDao
    abstract fun imageInfoDao(): HytImageInfoDao
    abstract fun historyDao(): HistoryDao

    companion object {
        /**
         * Unset until init runs; any getter before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: HytDatabase

        fun init(context: Context) {
            // The application context keeps the database from holding on to an Activity.
            instance = Room.databaseBuilder(context.applicationContext, HytDatabase::class.java, "hyt_im.db")
                .allowMainThreadQueries()
                .build()
        }

        fun get() = instance

        val messageDao: HytMessageDao
            /**
             * The JvmName keeps this getter from clashing with getMessageDao() below on the JVM.
             */
            @JvmName("messageDaoProperty") get() = instance.messageDao()

        fun getMessageDao() = instance.messageDao()
        fun getConversationDao() = instance.conversationDao()
        fun getImageInfoDao() = instance.imageInfoDao()
        fun getHistoryDao() = instance.historyDao()
    }
}
