/*
 * Room DAO for projects, offering full lists as Flow, LiveData or plain lists, LIKE name searches
 * and name lookups scoped to top-level projects or one parent. It also computes a project's depth
 * in the parent tree and inserts new rows with freshly generated ids.
 */
package ru.sylevex.moneywallet.dao

import androidx.lifecycle.LiveData
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import java.util.UUID

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.models.Project

@androidx.room.Dao
abstract class ProjectDao
{
	@Query("SELECT * FROM Project")
	abstract fun getAll(): Flow<List<Project>>

	@Query("SELECT * FROM Project")
	abstract fun getAllLive(): LiveData<List<Project>>

	@Query("SELECT * FROM Project")
	abstract fun all(): List<Project>

	// The pattern is passed unchanged, so callers add any % or _ wildcards themselves.
	@Query("SELECT * FROM Project WHERE Name LIKE :query")
	abstract fun getAll(query: String): LiveData<List<Project>>

	@Query("SELECT * FROM Project WHERE Name LIKE :query")
	abstract fun getAllFlow(query: String): Flow<List<Project>>

	// find matches names case-insensitively and findExact matches them byte for byte; the parentId
	// variants accept a top-level project or a child of that parent, and LIMIT 1 without ORDER BY
	// leaves unspecified which one is returned when both exist.
	@Query("SELECT * FROM Project WHERE Name=:name COLLATE nocase AND ParentProjectId IS NULL LIMIT 1")
	abstract fun find(name: String): Project?

	@Query("SELECT * FROM Project WHERE Name=:name COLLATE nocase AND (ParentProjectId IS NULL OR ParentProjectId=:parentId) LIMIT 1")
	abstract fun find(name: String, parentId: UUID): Project?

	@Query("SELECT * FROM Project WHERE Name=:name COLLATE binary AND ParentProjectId IS NULL LIMIT 1")
	abstract fun findExact(name: String): Project?

	@Query("SELECT * FROM Project WHERE Name=:name COLLATE binary AND (ParentProjectId IS NULL OR ParentProjectId=:parentId) LIMIT 1")
	abstract fun findExact(name: String, parentId: UUID): Project?

	fun add(project: Project)
	{
		// Overwrites any id already on the project before insertion.
		project.id = UUID.randomUUID()
		addProject(project)
	}

	@Insert
	protected abstract fun addProject(project: Project)

	@Update
	abstract fun update(project: Project)

	@Delete
	abstract fun delete(project: Project)

	@Query("SELECT * FROM Project WHERE ParentProjectId=:projectId")
	abstract fun getSubProjects(projectId: UUID): List<Project>

	// Walks from the project up through its parents and counts the rows found, minus one: a
	// top-level project gives 0, its child 1, a grandchild 2, and an unknown id gives -1.
	@Query(
		"SELECT \n" +
		"  (WITH RECURSIVE\n" +
		"  remaining(n,k) AS (\n" +
		"    SELECT ProjectID, parentProjectId FROM Project\n" +
		"     WHERE ProjectID = :projectId\n" +
		"     UNION ALL\n" +
		"      SELECT ProjectID, parentProjectId FROM Project\n" +
		"       INNER JOIN remaining WHERE k = ProjectID)\n" +
		"   SELECT count(*) - 1 FROM remaining)")
	abstract fun getLevel(projectId: UUID): Int

	// LIKE with NOCASE means wildcards in the argument are honoured.
	@Query("SELECT * FROM Project WHERE FullName LIKE :fullname COLLATE NOCASE LIMIT 1")
	abstract fun findFullname(fullname: String): Project?

	@Query("SELECT * FROM Project WHERE ProjectID=:id")
	abstract operator fun get(id: UUID): Project?

	@Query("SELECT EXISTS(SELECT 1 FROM Project LIMIT 1)")
	abstract fun hasItems(): Boolean
}
