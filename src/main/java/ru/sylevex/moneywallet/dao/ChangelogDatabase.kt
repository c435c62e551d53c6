/*
 * Opens one shared Room database of version-change entries, created lazily on the first request
 * and reused after that.
 */
package ru.sylevex.moneywallet.dao

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ru.sylevex.moneywallet.models.VersionChange

@Database(entities = [VersionChange::class],version = 1)
abstract class ChangelogDatabase : RoomDatabase() {

    abstract fun getChangelogDao(): VersionChangeDao
    companion object {
        private var mInstance: ChangelogDatabase? = null

        /**
         * The context is read only on the first call, which throws if it is null; later calls
         * return the stored instance whatever is passed.
         */
        fun getInstance(context: Context?): ChangelogDatabase? {
            // allowMainThreadQueries lets callers query this database from the UI thread.
            if (mInstance == null)
                mInstance = Room
                        .databaseBuilder(context!!, ChangelogDatabase::class.java, "whatsnew.sqlite")
                        .allowMainThreadQueries()
                        .build()

            return mInstance
        }
    }
}
