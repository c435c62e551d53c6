/*
 * Links accounts to groups through a join table. The composite key rejects the same pair twice,
 * and cascading foreign keys delete the pair when either its account or its group is deleted.
 */
package ru.sylevex.moneywallet.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(
    tableName = "accounts_groups_pairs",
    primaryKeys = ["group_id", "account_id"],
    foreignKeys = [
        ForeignKey(
            entity = AccountsGroup::class,
            parentColumns = ["id"],
            childColumns = ["group_id"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = Account::class,
            parentColumns = ["id"],
            childColumns = ["account_id"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("account_id")]
)
/**
 * `id` is not part of the primary key. The separate `account_id` index serves lookups by account,
 * which the key's leading `group_id` column cannot.
 */
data class AccountGroupPair(
    @ColumnInfo(name = "id") var id: UUID = emptyGuid(),
    @ColumnInfo(name = "group_id", index = false) var accountGroupId: UUID,
    @ColumnInfo(name = "account_id", index = false) var accountId: UUID
) : SyncModel() {

    constructor(groupId: UUID, accountId: UUID)
            : this(accountGroupId = groupId, accountId = accountId)
}
