/*
 * Builds the Room database with the full migration chain and a callback that seeds a freshly
 * created file and checks integrity on every open. For the default file the build is followed by
 * an immediate open, so a corrupt file fails inside the try. The catch logs the error, posts a
 * notification, moves the broken file into a timestamped copy and calls createInstance again to
 * build an empty database. A failure in that nested call is recognised by counting createInstance
 * frames on the stack and ends with an error instead of endless recursion.
 */
package ru.sylevex.moneywallet.dao

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.random.Random

import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.migrations.AppMigrationBase
import ru.sylevex.moneywallet.dao.migrations.Indices
import ru.sylevex.moneywallet.dao.migrations.Migration10
import ru.sylevex.moneywallet.dao.migrations.Migration11
import ru.sylevex.moneywallet.dao.migrations.Migration12
import ru.sylevex.moneywallet.dao.migrations.Migration13
import ru.sylevex.moneywallet.dao.migrations.Migration14
import ru.sylevex.moneywallet.dao.migrations.Migration2
import ru.sylevex.moneywallet.dao.migrations.Migration3
import ru.sylevex.moneywallet.dao.migrations.Migration4
import ru.sylevex.moneywallet.dao.migrations.Migration5
import ru.sylevex.moneywallet.dao.migrations.Migration6
import ru.sylevex.moneywallet.dao.migrations.Migration7
import ru.sylevex.moneywallet.dao.migrations.Migration8
import ru.sylevex.moneywallet.dao.migrations.Migration9
import ru.sylevex.moneywallet.dao.migrations.Triggers
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.models.*

@Database(entities = [Version::class, Currency::class, CurrencyRate::class, Account::class, Project::class, Category::class, Transaction::class, Tag::class, Budget::class,
      ScheduledTransactionSchedule::class, ScheduledTransaction::class, Receiver::class, Option::class, HistoryScheduledTransaction::class, StringResourceId::class,
      Split::class, TransactionLocation::class],
   version = DB_VERSION)
@TypeConverters(GuidConverter::class, FractionConverter::class, DateConverter::class)
abstract class MoneyWalletDatabaseInternal : RoomDatabase()
{
	// Room generates the implementations of these DAO getters when it processes the @Database
	// annotation.
	abstract val currencyDao: CurrencyDao
	abstract val currencyRateDao: CurrencyRateDao
	abstract val accountDao: AccountDao
	abstract val categoryDao: CategoryDao
	abstract val projectDao: ProjectDao
	abstract val transactionDao: TransactionDao
	abstract val tagDao: TagDao
	abstract val budgetDao: BudgetDao
	abstract val scheduledTransactionDao: ScheduledTransactionDao
	abstract val receiverDao: ReceiverDao
	abstract val optionDao: OptionDao
	abstract val historyScheduledTransactionDao: HistoryScheduledTransactionDao
	abstract val idReferenceDao: IdReferenceDao

	companion object
	{
		@Synchronized
		fun createInstance(context: Context, databaseName: String): MoneyWalletDatabaseInternal
		{
			try
			{
				// The migrations let Room upgrade an existing file step by step up to DB_VERSION
				// instead of failing on an older schema.
				return Room
									.databaseBuilder(
										context, MoneyWalletDatabaseInternal::class.java, databaseName)
									.addMigrations(*ALL_MIGRATIONS)
									.addCallback(object : Callback()
									{
										// Room calls onCreate only when the file is created from
										// scratch, not when an existing file is opened or
										// migrated.
										override fun onCreate(db: SupportSQLiteDatabase)
										{
											super.onCreate(db)

											var version = 0
											// Reads the AndroidVersion of the newest Version row;
											// if the table has no rows, version stays 0.
											db.query("SELECT AndroidVersion FROM Version ORDER BY VersionID DESC LIMIT 1").use { cursor -> if (cursor.moveToNext()) version = cursor.getInt(0) }

											// When no version is recorded, or it is older than the
											// last migration's endVersion, that last migration
											// writes the version record.
											if (version == 0 || version < ALL_MIGRATIONS[ALL_MIGRATIONS.size - 1].endVersion)
											{
												ALL_MIGRATIONS[ALL_MIGRATIONS.size - 1].doUpdateVersion(db)
											}
											// Seeding runs before the triggers and indices are
											// created, so SQLite does not fire those triggers for
											// the seeded rows.
											val populator = DatabasePopulator()
											populator.populate(context, db)
											Triggers.createTriggers(db)
											Indices.createIndices(db)
										}

										override fun onOpen(db: SupportSQLiteDatabase)
										{
											super.onOpen(db)
											val result = db.query("PRAGMA integrity_check;").use()
											{ cursor ->
												cursor.moveToNext()
												cursor.getString(0)
											}
											if (result.lowercase() == "ok")
												return

											@Suppress("ControlFlowWithEmptyBody")
											if (result.isBlank())
											{
												// A blank first result falls back to quick_check,
												// and a blank quick_check result is accepted as a
												// pass.
												val newResult = db.query("PRAGMA quick_check;").use()
												{ cursor ->
													cursor.moveToNext()
													cursor.getString(0)
												}
												if (newResult.isNotBlank() && newResult.lowercase() != "ok")
													throw Exception("Integrity check: $newResult")
											}
											else
												throw Exception("Integrity check: $result")
										}
									}).allowMainThreadQueries().build()
									// Only the app's own file is opened here, so its integrity failure reaches the
									// recovery below; files checked by DatabaseHelper report their errors there.
									.also { if (databaseName == "moneywallet.sqlite") it.openHelper.writableDatabase }
			}
			catch (e: Exception)
			{
				CrashesHelper.logError(e, "MoneyWalletDatabaseInternal.createInstance")
				// Android O and later need a notification channel; creating a channel whose id
				// already exists only updates its name and description.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					val notificationChannel = context.getString(R.string.notifications_db_error_channel_name)
					val notificationChannelDescription = context.getString(R.string.notifications_db_error_channel_description)
					val importance = NotificationManager.IMPORTANCE_DEFAULT
					val notificationChannel1 = NotificationChannel("database_errors_channel", notificationChannel, importance)
					notificationChannel1.setShowBadge(false)
					notificationChannel1.description = notificationChannelDescription
					val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
					notificationManager.createNotificationChannel(notificationChannel1)
				}
				// Before Android O the builder takes no channel id.
				val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(context, "database_errors_channel") else Notification.Builder(context)
				val smallIcon = R.drawable.ic_stat_tile
				builder.setSmallIcon(smallIcon)
				builder.setSmallIcon(smallIcon)
					.setContentTitle(context.getString(R.string.notifications_db_error_load_title))
				// Count nested createInstance calls to detect a repeated failure after the database was reset
				val stack = Thread.currentThread().stackTrace
				var createInstanceCalls = 0
				for (item in stack)
				{
					// Inside the companion, javaClass names the companion class that holds
					// createInstance, so for example a first failure counts 1 frame and recovery
					// continues, while a failure in the recursive call at the end counts 2.
					if (item.className == javaClass.name && item.methodName == "createInstance")
						createInstanceCalls++
				}
				if (createInstanceCalls > 1)
				{
					builder.setContentText(context.getString(R.string.notifications_db_error_load_again_message))
					val notificationManager = NotificationManagerCompat.from(context)
					notificationManager.notify(Random.nextInt(), builder.build())
					// StackOverflowError is an Error, not an Exception, so catch (Exception)
					// blocks in callers do not stop it.
					throw StackOverflowError("Cannot create database instance")
				}
				val dbDir = File(context.filesDir.path + "/Copies")
				if (!dbDir.exists())
					dbDir.mkdir()
				val dbFile = context.getDatabasePath(databaseName)
				if (dbFile.exists())
				{
					// The copy name has one-second resolution, and copyTo without overwrite throws
					// if a file with that name already exists.
					val currentDateTime = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(Date())
					val copyFileName = "$currentDateTime.sqlite"
					val fileCopyPath = dbDir.path + "/" + copyFileName
					val fileCopy = File(fileCopyPath)
					dbFile.copyTo(fileCopy)
					// Removing the file makes the recursive call below create a new database,
					// which Room seeds through onCreate.
					dbFile.delete()
				}
				// The extras ask MainActivity to open the database preferences scrolled to the
				// saved backups.
				val databasePreferencesIntent = Intent(context, MainActivity::class.java)
				databasePreferencesIntent.putExtra("navigateTo", "database_preferences")
				databasePreferencesIntent.putExtra("scrollTo", "saved_backups")
				var pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					// FLAG_IMMUTABLE exists from API 23 on and is required for PendingIntents from
					// Android 12.
					pendingIntentFlags = pendingIntentFlags or PendingIntent.FLAG_IMMUTABLE
				// A random request code keeps this PendingIntent distinct from others for the same
				// activity.
				val pendingIntent = PendingIntent.getActivity(context, Random.nextInt(), databasePreferencesIntent, pendingIntentFlags)
				builder.setContentText(context.getString(R.string.notifications_db_error_load_message))
					.setContentIntent(pendingIntent)
				val notificationManager = NotificationManagerCompat.from(context)
				// A random notification id keeps each error notification separate instead of
				// replacing an earlier one.
				notificationManager.notify(Random.nextInt(), builder.build())
				return createInstance(context, databaseName)
			}
		}
	}
}

const val DB_VERSION = 14
/**
 * onCreate reads the last element as the newest migration, so new migrations must be appended at
 * the end.
 */
val ALL_MIGRATIONS: Array<AppMigrationBase> = arrayOf(
	Migration2.MIGRATION, Migration3.MIGRATION, Migration4.MIGRATION,
	Migration5.MIGRATION, Migration6.MIGRATION, Migration7.MIGRATION, Migration8.MIGRATION,
	Migration9.MIGRATION, Migration10.MIGRATION, Migration11.MIGRATION, Migration12.MIGRATION,
	Migration13.MIGRATION, Migration14.MIGRATION
)
