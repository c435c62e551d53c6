/*
 * Room entity holding an image for a transaction as raw bytes in a BLOB column, plus an optional
 * note. Each row points to its transaction through the indexed transactionId column.
 */
package ru.sylevex.moneywallet.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(
    tableName = "transaction_images", indices = [
        Index(value = ["transactionId"])]
)
data class TransactionImage(
    @PrimaryKey @ColumnInfo(name = "id") var id: UUID = emptyGuid(),
    @ColumnInfo(name = "transactionId") var transactionId: UUID = emptyGuid(),
    @ColumnInfo(name = "image", typeAffinity = ColumnInfo.BLOB) var image: ByteArray? = null,
    @ColumnInfo(name = "note") var note: String? = null,
) :
    SyncModel()
