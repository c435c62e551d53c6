/*
 * Exposes the stored projects as LiveData, both as a flat list and as an indented tree, and writes
 * project changes back through the project DAO. The tree is rebuilt on each emission of the DAO's
 * live query. Roots (null parentId) are taken in list order, and each root is followed depth-first
 * by its descendants through fillProjects. Every add, update and delete publishes a
 * DataChangeNotification on the event bus after its DAO calls.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import javax.inject.Inject

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

class ProjectsViewModel @Inject constructor(
    private val mDatabase: MoneyWalletDatabase,
    private val eventBus: EventBus
) : ViewModel() {


    // Adds parent (indented by five spaces per level) and then, recursively, its sub-projects
    private fun fillProjects(
        source: MutableList<Project>,
        dest: MutableList<Project>,
        parent: Project,
        level: Int
    ) {
        // A copy is built rather than renaming parent, so the Project objects from the DAO keep
        // their names; only id and parentId are carried over besides the padded name, e.g. level 2
        // gives ten leading spaces.
        val p = Project(
            "".padStart(5 * level, ' ') + parent.name
        ).apply {
            this.id = parent.id
            this.parentId = parent.parentId
        }
        dest.add(p)

        // Iterates over a snapshot because source shrinks inside the loop; each matched child is
        // removed before recursing, so later scans at any depth no longer see it.
        mutableListOf<Project>().apply {
            addAll(source)
        }.forEach {
            if (it.parentId == parent.id) {
                source.remove(it)
                fillProjects(source, dest,it, level + 1)
            }
        }
    }

    private val mProjects: LiveData<List<Project>> = mDatabase.projectDao.getAllLive()

    fun projects(): LiveData<List<Project>> {
        // Each emission is copied into a new mutable list, and every call builds a new mapped
        // LiveData, so callers should keep the returned object.
        return mProjects.map { it.toMutableList() }
    }

    private val mProjectsTree: LiveData<List<Project>> = mProjects.map {
        val source = it.toMutableList()
        val dest = ArrayList<Project>(it.size)
        var index = 0
        // A project whose parentId names a project absent from the list is never a root and never
        // reached, so it does not appear in the tree.
        while (index < source.count()) {
            val project = source[index]
            if (project.parentId == null) {
                // Removals can shift elements before this index too, so the scan restarts.
                source.remove(project)
                fillProjects(source, dest, project, 0)
                index = 0
                continue
            }
            index++
        }
        dest
    }

    fun projectsTree(): LiveData<List<Project>> {
        return mProjectsTree
    }

    fun add(name: String) {
        val p = Project(name)
        mDatabase.projectDao.add(p)
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Project", p))

    }

    fun update(project: Project) {
        // The stored version is read before the update so its name can be compared with the new
        // one.
        val oldProject = mDatabase.projectDao.get(project.id)

        mDatabase.projectDao.update(project)

        if (oldProject!!.name != project.name) {
            val parent =
                if (project.parentId != null)
                    mDatabase.projectDao.get(project.parentId!!)
                else
                    null

            // Only on a rename are sub-projects rewritten, each getting "<project.fullName>:<child
            // name>", recursively down the subtree.
            updateFullNameOnDelete(project, project)
        }
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Project", project))
    }

    fun delete(item: Project) {
        // The project is reloaded from the DAO; if it is not found nothing is rewritten or
        // deleted, but the notification below is still published.
        val project = mDatabase.projectDao.get(item.id)
        if (project != null) {
            val parent =
                if (project.parentId != null)
                    mDatabase.projectDao.get(project.parentId!!)
                else
                    null

            // Children are re-prefixed before the delete: with parent full name "Home", the child
            // "Paint" of the deleted "Home:Repairs" becomes "Home:Paint". For a root project the
            // deleted project's own full name stays as the prefix.
            updateFullNameOnDelete(project, parent)

            mDatabase.projectDao.delete(project)
        }
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Project", project))
    }

    /**
     * Walks the stored sub-projects of project depth-first and saves a new fullName for each,
     * built from parentProject's full name if given, otherwise from project's.
     */
    private fun updateFullNameOnDelete(
        project: Project,
        parentProject: Project?,
    ) {
        mDatabase.projectDao.getSubProjects(project.id).forEach { p ->
            val baseName =
                if (parentProject != null) parentProject.fullName else project.fullName
            p.fullName = "$baseName:${p.name}"
            mDatabase.projectDao.update(p)

            // p is passed as both arguments, so grandchildren take the child's new name as prefix,
            // e.g. "Red" under "Home:Paint" becomes "Home:Paint:Red".
            updateFullNameOnDelete(p, p)
        }
    }
}
