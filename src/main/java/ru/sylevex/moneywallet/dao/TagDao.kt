/*
 * Room data-access object for tags and for the TagTransaction links that attach tag names to
 * transactions. Most lookups go by the tag's text rather than its id and resolve the name to
 * Tags.Id with a subquery. Adding a link goes through addTag(transactionId, tag), which creates a
 * fresh link id and lets a single SQL INSERT look up the tag by name.
 */
package ru.sylevex.moneywallet.dao

import java.util.UUID

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.models.Tag
import ru.sylevex.moneywallet.models.TagTransaction

@Dao
abstract class TagDao {

    /**
     * When no tag has this name the subquery yields null, no TagId equals null, the count is 0,
     * and the result is true.
     */
    @Query("select count(*) = 0 from TagTransaction where TagId = (select Id from Tags where Tag = :tag)")
    abstract fun isTagNotUsing(tag: String): Boolean

    @Query("select count(*) From TagTransaction where TagId = :tagId")
    abstract fun tagUsage(tagId: UUID): Int

    @Query("select * from Tags where Id = :tagId")
    abstract fun get(tagId: UUID): Tag?

    @Query("SELECT Tag from Tags")
    abstract fun getAllTags(): List<String>

    @Query("SELECT * from Tags order by Tag")
    abstract fun observeAll(): Flow<List<Tag>>

    @Query("SELECT * from Tags order by Tag")
    abstract fun all(): List<Tag>

    @Query("SELECT count(*) > 0 from Tags")
    abstract fun hasItems(): Boolean

    @Query("SELECT count(*) > 0 from Tags WHERE Tag = :tag")
    abstract fun hasTag(tag: String): Boolean

    @Query("DELETE FROM Tags where Tag = :tag")
    abstract fun removeTag(tag: String)

    @Query("DELETE FROM TagTransaction where TransactionId = :transactionId and TagId = (select Id from Tags where Tag = :tag)")
    abstract fun removeTag(transactionId: UUID, tag: String)

    @Insert
    protected abstract fun addTag(tag: Tag)

    @Insert
    protected abstract fun addTagTransaction(tagTransaction: TagTransaction)

    /**
     * Substring match: the query "ab" matches any tag containing "ab", and any % or _ in the query
     * acts as a LIKE wildcard.
     */
    @Query("SELECT * FROM Tags WHERE lower(Tag) LIKE '%'||:query||'%'")
    abstract fun queryAll(query: String): Flow<List<Tag>>

    @Query("select Tags.Tag from TagTransaction inner join Tags on Tags.Id = TagTransaction.TagId where TagTransaction.TransactionId = :transactionId")
    abstract fun getTags(transactionId: UUID): List<String>

    fun add(tag: Tag) {
        val tagId = UUID.randomUUID()
        tag.id = tagId
        addTag(tag)
    }

    fun addTag(transactionId: UUID, tag: String) {
        val tagId = UUID.randomUUID()
        addTagInternal(tagId, transactionId, tag)
    }

    @Update
    abstract fun update(tag: Tag)

    /**
     * COALESCE takes the Id of the tag with this exact name when one exists; when none does, the
     * tag text itself is written into TagId.
     */
    @Query("""
        INSERT INTO TagTransaction (Id, TransactionId, TagId)
        VALUES (
            :id,
            :transactionId,
            COALESCE(
                (SELECT Id FROM Tags WHERE Tag = :tag),
                :tag
            )
        )
    """)
    protected abstract fun addTagInternal(id: UUID, transactionId: UUID, tag: String)
}
