package ru.sylevex.moneywallet.dao

// Classes MoneyWalletDatabaseInternal's @Database and @TypeConverters name. The schema has no table
// for the two entities, and the DAO implementations convert through the models' *TypeConverter
// objects, so each class only has to exist.

class GuidConverter

class FractionConverter

class DateConverter

class ScheduledTransactionSchedule

class StringResourceId
