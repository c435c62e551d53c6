/*
 * Holds the list of reports offered to the user and the one currently selected, both exposed as
 * LiveData. Built-in reports come first in a fixed order. User-created custom reports are
 * persisted in the CustomReports SharedPreferences file as indexed key sets (Class, Name,
 * Description, ConfigName) plus a Count, and are appended after the built-ins sorted by name.
 * addCustomReport and deleteCustomReport keep the in-memory lists, the preference keys and the
 * published list in step, and deletion also removes the report's own preferences file.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import javax.inject.Inject
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.helpers.CrashesHelper

class ReportsViewModel @Inject constructor(application: Application) :
    AndroidViewModel(application) {
    private val mReportsData = MutableLiveData<List<ReportPresenter>>()
    private val mSelectedReport = MutableLiveData<ReportPresenter>()
    /**
     * Everything published: built-ins followed by custom reports.
     */
    private val mReports = ArrayList<ReportPresenter>()
    /**
     * Custom reports in insertion order, which matches their preference indices when added or
     * compacted here; mReports holds the same objects sorted by name.
     */
    private val mCustomReports = ArrayList<ReportPresenter>()

    init {
        val activity = (application as App).activity

        // Without an activity nothing is loaded or posted, so the LiveData from getReports stays
        // without a value.
        if (activity != null) {
            val reports = listOf(
                ReportPresenter(
                    NetWorthReportViewModel::class.java,
                    activity.getString(R.string.report_net_worth),
                    activity.getString(R.string.report_net_worth_description)
                ),
                ReportPresenter(
                    AccountBalanceReportViewModel::class.java,
                    activity.getString(R.string.report_account_balance),
                    activity.getString(R.string.report_account_balance_description)
                ),
                ReportPresenter(
                    ProfitAndLossReportViewModel::class.java,
                    activity.getString(R.string.report_profit_and_loss),
                    activity.getString(R.string.report_profit_and_loss_description)
                ),
                ReportPresenter(
                    ProjectsReportViewModel::class.java,
                    activity.getString(R.string.report_projects),
                    activity.getString(R.string.report_projects_description)
                ),
                ReportPresenter(
                    IncomeCategoriesReportViewModel::class.java,
                    activity.getString(R.string.report_income_categories),
                    activity.getString(R.string.report_income_categories_description)
                ),
                ReportPresenter(
                    ExpenseCategoriesReportViewModel::class.java,
                    activity.getString(R.string.report_expense_categories),
                    activity.getString(R.string.report_expense_categories_description)
                ),
                ReportPresenter(
                    DynamicsInCategoriesReportViewModel::class.java,
                    activity.getString(R.string.report_dynamics_in_categories),
                    activity.getString(R.string.report_dynamics_in_categories_description)
                ),
                ReportPresenter(
                    DailyExpensesReportViewModel::class.java,
                    activity.getString(R.string.report_daily_expenses),
                    activity.getString(R.string.report_daily_expenses_description)
                ),
                ReportPresenter(
                    ReceiversReportViewModel::class.java,
                    activity.getString(R.string.report_receivers),
                    activity.getString(R.string.report_receivers_description)
                ),
                ReportPresenter(
                    TagsReportViewModel::class.java,
                    activity.getString(R.string.report_tags),
                    activity.getString(R.string.report_tags_description)
                )
            )

            val preferences = application.getSharedPreferences("CustomReports", Context.MODE_PRIVATE)
            val customReportsCount = preferences.getInt("Count", 0)

            // Entries are read by index from 0 until Count. One whose class cannot be found is
            // logged with its stored fields and skipped, leaving no gap in mCustomReports.
            for (i in 0 until customReportsCount) {
                try {
                    val className = preferences.getString("Class$i", "")

                    // asSubclass ties the stored class name to a CustomReportViewModel subtype.
                    val customReportType =
                        Class.forName(className!!).asSubclass(CustomReportViewModel::class.java)

                    val name = preferences.getString("Name$i", "")
                    val description = preferences.getString("Description$i", "")
                    val configName = preferences.getString("ConfigName$i", null)

                    mCustomReports.add(
                        ReportPresenter(customReportType, name!!, description, configName)
                    )
                } catch (e: ClassNotFoundException) {
                    CrashesHelper.logError(e, mutableMapOf(
                        Pair("Source", "ReportsViewModel.ctor"),
                        Pair("Class", preferences.getString("Class$i", "") ?: ""),
                        Pair("Name", preferences.getString("Name$i", null) ?: ""),
                        Pair("Description", preferences.getString("Description$i", null) ?: ""),
                        Pair("Config", preferences.getString("ConfigName$i", null) ?: "")
                    ))
                }
            }

            mReports.addAll(reports)
            mReports.addAll(
                mCustomReports.sortedBy { it.name }
            )
            // postValue delivers on the main thread asynchronously, so observers receive the list
            // after this constructor has returned.
            mReportsData.postValue(mReports)
        }
    }

    fun getReports(): LiveData<List<ReportPresenter>> {
        return mReportsData
    }

    val selectedReport: LiveData<ReportPresenter>
        get() = mSelectedReport

    fun selectReport(selected: ReportPresenter) {
        mSelectedReport.postValue(selected)
    }

    fun addCustomReport(presenter: ReportPresenter) {
        val preferences =
            getApplication<Application>().getSharedPreferences("CustomReports", Context.MODE_PRIVATE)

        val count = preferences.getInt("Count", 0)

        // Writes the new entry at index Count and bumps Count in the same edit, so the entry and
        // the count are applied together.
        preferences.edit()
            .putString("Class$count", presenter.reportType.name)
            .putString("Name$count", presenter.name)
            .putString("Description$count", presenter.description)
            .putString("ConfigName$count", presenter.configName)
            .putInt("Count", count + 1)
            .apply()

        selectReport(presenter)

        // Removing and re-adding every custom entry keeps them as one name-sorted block after the
        // built-ins.
        mReports.removeAll(mCustomReports)
        mCustomReports.add(presenter)
        mReports.addAll(mCustomReports.sortedBy { it.name })

        mReportsData.postValue(mReports)
    }

    fun deleteCustomReport(presenter: ReportPresenter) {
        val preferences =
            getApplication<Application>().getSharedPreferences("CustomReports", Context.MODE_PRIVATE)

        mCustomReports.remove(presenter)
        mReports.remove(presenter)

        // Rewrites slots 0 until the new size from the remaining list, compacting the indices;
        // e.g. deleting one of three reports rewrites slots 0 and 1.
        for (i in mCustomReports.indices) {
            val existingPresenter = mCustomReports[i]

            preferences.edit()
                .putString("Class$i", existingPresenter.reportType.name)
                .putString("Name$i", existingPresenter.name)
                .putString("Description$i", existingPresenter.description)
                .putString("ConfigName$i", existingPresenter.configName)
                .apply()
        }

        // The old last slot, whose index equals the new size (2 in the example), now duplicates a
        // compacted entry and is removed before Count is lowered.
        preferences.edit()
            .remove("Class${mCustomReports.size}")
            .remove("Name${mCustomReports.size}")
            .remove("Description${mCustomReports.size}")
            .remove("ConfigName${mCustomReports.size}")
            .apply()

        preferences.edit()
            .putInt("Count", mCustomReports.size)
            .apply()

        // Name of the report's own preferences file, built from its class name and configName.
        val prefsName = String.format("Report_%s_%s",
            presenter.reportType.name,
            presenter.configName)

        val applicationDir = File(getApplication<Application>().applicationInfo.dataDir)

        val prefsDirectory = File(applicationDir, "shared_prefs")
        if (prefsDirectory.exists() && prefsDirectory.isDirectory) {
            val prefs = File(prefsDirectory.path, "$prefsName.xml")

            // If the XML file exists but can't be deleted, its contents are cleared through
            // SharedPreferences instead.
            if (prefs.exists() && !prefs.delete()) {
                getApplication<Application>().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply()
            }
        }

        // Posts the same list instance that was modified in place.
        mReportsData.postValue(mReports)
    }
}
