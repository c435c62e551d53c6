/*
 * Named group table; accounts join it through `AccountGroupPair`, and deleting a group cascades to
 * those links.
 */
package ru.sylevex.moneywallet.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(tableName = "accounts_groups")
data class AccountsGroup(
    @PrimaryKey @ColumnInfo(name = "id") var id: UUID = emptyGuid(),
    @ColumnInfo(name = "name") var name: String = ""
) : SyncModel()
