/*
 * Lets the user choose which report a home-screen widget shows, the chart mode it uses and its
 * background colour. The choice is stored in shared preferences under keys made of a prefix plus
 * the widget id. onCreate reads the widget id and sets a cancelled result. onStart builds the
 * adapter and observes the report list from the view model. The adapter lists only reports whose
 * render class can be found by name, and each click handler keeps a single row selected with a
 * chart mode its render supports. The Save menu item writes the choice, enqueues a one-time update
 * worker and returns RESULT_OK; the companion functions read and write the same preference keys.
 */
package ru.sylevex.moneywallet.Reports.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

import java.io.File

import javax.inject.Inject

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.Reports.widget.renders.BarChartRenderInterface
import ru.sylevex.moneywallet.Reports.widget.renders.LineChartRenderInterface
import ru.sylevex.moneywallet.Reports.widget.renders.PieChartRenderInterface
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.ReportWidgetConfigureBinding
import ru.sylevex.moneywallet.helpers.AppLanguageHelper
import ru.sylevex.moneywallet.helpers.AppThemeHelper
import ru.sylevex.moneywallet.helpers.CrashesHelper

/**
 * The configuration screen for the [ReportWidget] AppWidget.
 */
class ReportWidgetConfigureActivity : AppCompatActivity(), ColorPickerDialogListener {

    /**
     * Inflated in onCreate, and used later by updateView and onColorSelected, so both depend on
     * onCreate having reached the inflation step.
     */
    private lateinit var binding: ReportWidgetConfigureBinding

    /**
     * Replaced with a fresh instance on every updateView call, so selection state comes from
     * preferences each time, not from a previous adapter.
     */
    private var adapter: ReportAdapter? = null

    /**
     * Suffix of every preference key and of the cached image name; stays 0 when the intent carries
     * no extras.
     */
    private var appWidgetId = 0

    /**
     * Filled by the inject call in onCreate, which runs before onStart calls updateView and reads
     * this field.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as App).appComponent.inject(this)

        AppThemeHelper.changeTheme(this)
        AppLanguageHelper.changeLanguage(this)

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED)

        binding = ReportWidgetConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.widget_report_title)

        // Find the widget id from the intent.
        val intent = intent
        // AppWidgetManager.INVALID_APPWIDGET_ID is 0, so missing extras and a missing id both
        // leave the field invalid and end the activity below.
        val extras = intent?.extras
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The cancelled result set above is what the host receives here.
            finish()
            return
        }
    }

    /**
     * Runs on every return to the foreground, so the list and its saved selection are rebuilt each
     * time.
     */
    override fun onStart() {
        super.onStart()

        updateView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_report_widget, menu)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Save acts only when some row is selected; otherwise it still returns true and the screen
     * stays open.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.save -> {
                val ri = adapter!!.getCurrentReportItem()
                if (ri != null) {
                    // reportType.name is the class name that load later passes to Class.forName,
                    // and mode is the chart mode chosen in the list.
                    save(this,
                        appWidgetId,
                        ri.presenter.configName,
                        ri.presenter.reportType.name,
                        ri.presenter.name,
                        ri.mode)
                    // SharedPreferences.apply updates the in-memory values at once, so the updater
                    // reads the values just saved even before they reach disk.
                    launchReportUpdater(this, appWidgetId)

                    // Returning RESULT_OK with the same widget id is what makes the host keep the
                    // placed widget.
                    val resultValue = Intent()
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    setResult(RESULT_OK, resultValue)
                    finish()
                }

                true
            }
            R.id.color -> {
                // The dialog opens on the stored colour, or on transparent when none has been
                // saved for this widget.
                val currentBackgroundColor = loadBackgroundColor(this, appWidgetId)
                ColorPickerDialog.newBuilder()
                    .setShowAlphaSlider(true)
                    .setColor(currentBackgroundColor)
                    .show(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saves the colour as soon as it is picked, without waiting for Save, and previews it on the
     * list background.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        binding.reportsRecyclerView.setBackgroundColor(color)
        saveBackgroundColor(this, appWidgetId, color)
    }

    override fun onDialogDismissed(dialogId: Int) {
        /* do nothing */
    }

    /**
     * Starts with an empty adapter; rows arrive only through the observer below.
     */
    private fun updateView() {
        val factory = viewModelFactory
        val vm = ViewModelProvider(this, factory)[ReportsViewModel::class.java]
        adapter = ReportAdapter(null)

        // Each emission rebuilds all rows, which clears any selection, then re-selects the row
        // whose configName and reportType match the saved configuration, if there is one.
        vm.getReports().observe(this) { reports ->
            adapter!!.setItems(reports)

            val config = load(this, appWidgetId)
            if (config != null) {
                for (i in adapter!!.mItems.indices) {
                    val element = adapter!!.mItems[i]
                    if (element is ReportItem) {
                        if (element.presenter.configName == config.configName
                            && element.presenter.reportType == config.reportType
                        ) {
                            element.selected = true
                            // Restores the stored chart mode, which getMode returns as -1 when no
                            // mode has been stored.
                            element.mode = getMode(this, appWidgetId)
                            adapter!!.notifyItemChanged(i)
                            // Stops at the first match, so at most one row is marked selected.
                            return@observe
                        }
                    }
                }
            }
        }
        // The layout manager reads rows through the adapter's StickyHeaderHandler data;
        // ReportGroup rows implement StickyHeader and so stay pinned while scrolling.
        val layoutManager = StickyLayoutManager(this, adapter!!)
        layoutManager.elevateHeaders(true)
        binding.reportsRecyclerView.layoutManager = layoutManager
        binding.reportsRecyclerView.adapter = adapter

        val backgroundColor = loadBackgroundColor(this, appWidgetId)
        binding.reportsRecyclerView.setBackgroundColor(backgroundColor)
    }

    /**
     * Base type of every row; isHeader decides the view type, with 0 for a header and 1 for a
     * report.
     */
    open class CustomReportItem {
        var isHeader = false
    }

    /**
     * Header row; isCustom picks the custom or standard group title.
     */
    private class ReportGroup(val isCustom: Boolean) : CustomReportItem(), StickyHeader {
        init {
            isHeader = true
        }
    }

    /**
     * The has flags tell which chart interfaces the report's render class implements; mode 0 means
     * line, 1 bar and 2 pie, matching the icons in refreshViewTypeImage.
     */
    class ReportItem(val presenter: ReportPresenter, var hasLine: Boolean, var hasBar: Boolean,
            var hasPie: Boolean) : CustomReportItem() {
        var selected = false
        var mode = 0
    }

    /**
     * Inner class, so the bind method can call the activity's getString.
     */
    private inner class ReportGroupHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report_group, parent, false)) {
        private val mTitle: TextView = itemView.findViewById(R.id.report_group_title)

        fun bind(isCustomReport: Boolean) {
            mTitle.text = getString(if (isCustomReport) R.string.reports_group_custom else R.string.reports_group_standard)
        }

    }

    private class ReportItemHolder(inflater: LayoutInflater, parent: ViewGroup, listener: (Int) -> Unit) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report, parent, false)) {
        private val mName: TextView = itemView.findViewById(R.id.report_name)
        private val mDescription: TextView = itemView.findViewById(R.id.report_description)
        private val selectionImageView: ImageView = itemView.findViewById(R.id.selection_icon)
        private val viewTypeImageView: ImageView = itemView.findViewById(R.id.report_view_type)
        var ri: ReportItem? = null

        init {
            // The position is read when the click happens, so a recycled holder reports its
            // current row.
            itemView.setOnClickListener { listener(bindingAdapterPosition) }
        }

        /**
         * Only the selected row shows the selection and chart-type icons, and only there does
         * tapping the chart-type icon change the mode.
         */
        fun bind(reportItem: ReportItem) {
            ri = reportItem
            mName.text = ri!!.presenter.name
            mDescription.text = ri!!.presenter.description
            selectionImageView.visibility = if (ri!!.selected) View.VISIBLE else View.GONE
            viewTypeImageView.visibility = if (ri!!.selected) View.VISIBLE else View.GONE

            if (ri!!.selected) {
                viewTypeImageView.setOnClickListener {
                    // Advances at least once, then skips modes the render lacks; with line and pie
                    // but no bar, mode 0 goes to 1, which is skipped, and stops at 2. The new mode
                    // is written straight into the item, where Save reads it, so no adapter
                    // notification is needed.
                    do {
                        ri!!.mode = (ri!!.mode + 1) % 3
                    } while (!(ri!!.mode == 0 && ri!!.hasLine) && !(ri!!.mode == 1 && ri!!.hasBar)
                        && !(ri!!.mode == 2 && ri!!.hasPie))
                    refreshViewTypeImage(ri!!.mode)
                }
                refreshViewTypeImage(ri!!.mode)
            } else {
                viewTypeImageView.setOnClickListener(null)
            }
        }

        /**
         * A mode outside 0..2, such as -1, leaves the current image unchanged.
         */
        private fun refreshViewTypeImage(mode: Int) {
            when (mode) {
                0 -> viewTypeImageView.setImageResource(R.drawable.ic_show_chart_black_24dp)
                1 -> viewTypeImageView.setImageResource(R.drawable.ic_equalizer_black_24dp)
                2 -> viewTypeImageView.setImageResource(R.drawable.ic_pie_chart_black_24dp)
            }
        }
    }

    inner class ReportAdapter(reports: List<ReportPresenter>?) : RecyclerView.Adapter<ViewHolder>(),
        StickyHeaderHandler {
        /**
         * Order after setItems: custom header, custom reports, standard header, standard reports;
         * each header appears only when its group has rows.
         */
        val mItems: MutableList<CustomReportItem> = ArrayList()

        init {
            if (reports != null) {
                setItems(reports)
            }
        }

        override fun getItemCount() = mItems.size

        /**
         * onCreateViewHolder relies on the same mapping: 0 for a header, 1 for a report.
         */
        override fun getItemViewType(position: Int): Int {
            return if (!mItems[position].isHeader) 1 else 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val element = mItems[position]
            if (element.isHeader) {
                (holder as ReportGroupHolder).bind((element as ReportGroup).isCustom)
            } else {
                holder as ReportItemHolder
                holder.bind(element as ReportItem)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(this@ReportWidgetConfigureActivity)
            val holder = if (viewType == 0) {
                ReportGroupHolder(inflater, parent)
            } else {
                ReportItemHolder(inflater, parent) { position ->
                    val oldSelectedIndex = mItems.indexOfFirst { item -> item is ReportItem && item.selected }
                    if (oldSelectedIndex != position) {
                        /* Remove selection from old selected element. */
                        if (oldSelectedIndex >= 0) {
                            (mItems[oldSelectedIndex] as ReportItem).selected = false
                            notifyItemChanged(oldSelectedIndex)
                        }

                        // A newly selected row restarts at mode 0, then moves to the first mode
                        // its render supports.
                        val selectedElement = (mItems[position] as ReportItem).apply {
                            selected = true
                            mode = 0
                        }

                        // Unlike the icon handler, this can keep mode 0; with only bar and pie it
                        // moves from 0 to 1 and stops.
                        while ((selectedElement.mode == 0 && !selectedElement.hasLine)
                            || (selectedElement.mode == 1 && !selectedElement.hasBar)
                            || (selectedElement.mode == 2 && !selectedElement.hasPie)) {
                            selectedElement.mode = (selectedElement.mode + 1) % 3
                        }
                        notifyItemChanged(position)
                    }
                }
            }
            return holder
        }

        override fun getItemId(position: Int) = position.toLong()

        override fun getAdapterData() = mItems

        /**
         * Makes two passes over reports: the first keeps those with a non-blank configName, the
         * second those with a null or blank one. Each kept report gets a header inserted before
         * its group.
         */
        fun setItems(reports: List<ReportPresenter>) {
            mItems.clear()

            for (report in reports) {
                // Maps a view model class name to its render class name; for example,
                // a.ViewModels.FooViewModel becomes a.widget.renders.FooRender.
                val className = report
                    .reportType
                    .name
                    .replace(".ViewModels.", ".widget.renders.")
                    .replace("ViewModel", "Render")

                // A report whose render class cannot be loaded gets no row at all.
                val renderClass = try {
                    Class.forName(className)
                } catch (e: ClassNotFoundException) {
                    null
                }
                if (report.configName != null && report.configName!!.isNotBlank() && renderClass != null) {
                    mItems += ReportItem(report,
                        LineChartRenderInterface::class.java.isAssignableFrom(renderClass),
                        BarChartRenderInterface::class.java.isAssignableFrom(renderClass),
                        PieChartRenderInterface::class.java.isAssignableFrom(renderClass))
                }
            }

            // The custom header goes at index 0 only if the first pass added any rows.
            var groupStartPos = mItems.size
            if (groupStartPos > 0) {
                mItems.add(0, ReportGroup(true))
                ++groupStartPos
            }

            // The standard header's index is the list size at this point, which already counts the
            // custom header and rows.
            groupStartPos = mItems.size
            for (report in reports) {
                val className = report
                    .reportType
                    .name
                    .replace(".ViewModels.", ".widget.renders.")
                    .replace("ViewModel", "Render")

                val renderClass = try {
                    Class.forName(className)
                } catch (e: ClassNotFoundException) {
                    null
                }
                if ((report.configName == null || report.configName!!.isBlank()) && renderClass != null) {
                    mItems += ReportItem(report,
                        LineChartRenderInterface::class.java.isAssignableFrom(renderClass),
                        BarChartRenderInterface::class.java.isAssignableFrom(renderClass),
                        PieChartRenderInterface::class.java.isAssignableFrom(renderClass))
                }
            }

            // The standard header is inserted only if the second pass added rows after that index.
            if (mItems.size > groupStartPos) {
                mItems.add(groupStartPos, ReportGroup(false))
            }

            // The whole list may change, so every row is refreshed.
            notifyDataSetChanged()
        }

        /**
         * Returns the first selected report row, or null when nothing is selected.
         */
        fun getCurrentReportItem(): ReportItem? {
            for (element in mItems) {
                if (element is ReportItem) {
                    if (element.selected) {
                        return element
                    }
                }
            }
            return null
        }
    }

    companion object {
        /**
         * All widgets share one preference file, told apart by the id suffix; for widget 42 the
         * config is stored under config_42.
         */
        private val PREFS_NAME = ReportWidget::class.java.canonicalName
        private const val CONFIG_PREFIX_KEY = "config_"
        private const val NAME_PREFIX_KEY = "name_"
        private const val CLASS_PREFIX_KEY = "class_"
        private const val VIEW_TYPE_PREFIX_KEY = "view_type_"
        private const val WIDTH_PREFIX_KEY = "width_"
        private const val HEIGHT_PREFIX_KEY = "height_"
        private const val BACKGROUND_COLOR_PREFIX_KEY = "background_"

        /**
         * Writes the report choice: config is the presenter's configName, className the report
         * type's class name and viewType the chart mode.
         */
        fun save(context: Context, appWidgetId: Int, config: String?, className: String?, name: String?,
                 viewType: Int) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(CONFIG_PREFIX_KEY + appWidgetId, config)
                .putString(CLASS_PREFIX_KEY + appWidgetId, className)
                .putString(NAME_PREFIX_KEY + appWidgetId, name)
                .putInt(VIEW_TYPE_PREFIX_KEY + appWidgetId, viewType)
                .apply()
        }

        /**
         * Stores the widget size that launchReportUpdater passes to the worker.
         */
        fun save(context: Context, appWidgetId: Int, width: Int, height: Int) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(WIDTH_PREFIX_KEY + appWidgetId, width)
                .putInt(HEIGHT_PREFIX_KEY + appWidgetId, height)
                .apply()
        }

        fun saveBackgroundColor(context: Context, appWidgetId: Int, color: Int) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(BACKGROUND_COLOR_PREFIX_KEY + appWidgetId, color)
                .apply()

        }

        /**
         * Rebuilds a presenter from stored values with an empty description. Returns null when no
         * class name is stored, or when the class cannot be found, in which case it logs the
         * error. asSubclass requires the stored class to extend CustomReportViewModel.
         */
        fun load(context: Context, appWidgetId: Int): ReportPresenter? {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val config = prefs.getString(CONFIG_PREFIX_KEY + appWidgetId, null)
            val className = prefs.getString(CLASS_PREFIX_KEY + appWidgetId, null)
            val name = prefs.getString(NAME_PREFIX_KEY + appWidgetId, "")!!
            return if (className != null && className.isNotBlank()) {
                try {
                    val reportClass = Class.forName(className).asSubclass(CustomReportViewModel::class.java)
                    ReportPresenter(reportClass, name, "", config)
                } catch (e: ClassNotFoundException) {
                    CrashesHelper.logError(e, mutableMapOf(
                        "Source" to "load report widget config",
                        "appWidgetId" to appWidgetId.toString(),
                        "config" to (config ?: ""),
                        "class" to className,
                        "name" to name
                    ))
                    null
                }
            } else {
                null
            }
        }

        /**
         * Returns -1 when no mode has been stored for this widget.
         */
        fun getMode(context: Context, appWidgetId: Int): Int {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return prefs.getInt(VIEW_TYPE_PREFIX_KEY + appWidgetId, -1)
        }

        /**
         * Returns transparent when no colour has been stored.
         */
        fun loadBackgroundColor(context: Context, appWidgetId: Int): Int {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return prefs.getInt(BACKGROUND_COLOR_PREFIX_KEY + appWidgetId, Color.TRANSPARENT)
        }

        /**
         * Clears this widget's config, name, class, mode and size entries, then deletes its cached
         * image file if there is one.
         */
        fun remove(context: Context, appWidgetId: Int) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.remove(CONFIG_PREFIX_KEY + appWidgetId)
                .remove(CLASS_PREFIX_KEY + appWidgetId)
                .remove(NAME_PREFIX_KEY + appWidgetId)
                .remove(VIEW_TYPE_PREFIX_KEY + appWidgetId)
                .remove(WIDTH_PREFIX_KEY + appWidgetId)
                .remove(HEIGHT_PREFIX_KEY + appWidgetId)
                .apply()
            // The image file is named after the widget id, for example 42.png in filesDir; a
            // failed delete is only logged.
            val file = File(context.filesDir, "$appWidgetId.png")
            if (file.exists()) {
                if (!file.delete()) {
                    Log.e(ReportWidgetConfigureActivity::class.java.simpleName,
                        "Cannot delete file " + file.path)
                }
            }
        }

        /**
         * Clears every widget's entries at once, since they all share this preference file.
         */
        fun removePreferences(context: Context) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        }

        /**
         * Makes sure a size is stored, then hands the stored configuration to a one-time worker as
         * input data.
         */
        fun launchReportUpdater(context: Context, widgetId: Int) {
            val sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            if (!sharedPref.contains(WIDTH_PREFIX_KEY + widgetId) ||
                !sharedPref.contains(HEIGHT_PREFIX_KEY + widgetId)) {
                val options: Bundle =
                    AppWidgetManager.getInstance(context).getAppWidgetOptions(widgetId)

                // Uses the host's maximum width and height options; when an option is missing, the
                // value 100 is stored in its place.
                ReportWidgetConfigureActivity.save(context, widgetId, options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 100), options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 100))
            }
            // Missing entries become an empty string for the text values, -1 for the mode and 100
            // for the size.
            val updaterData = Data.Builder()
                .putInt("appWidgetId", widgetId)
                .putString("name", sharedPref.getString(NAME_PREFIX_KEY + widgetId, ""))
                .putString("config", sharedPref.getString(CONFIG_PREFIX_KEY + widgetId, ""))
                .putString("class", sharedPref.getString(CLASS_PREFIX_KEY + widgetId, ""))
                .putInt("mode", sharedPref.getInt(VIEW_TYPE_PREFIX_KEY + widgetId, -1))
                .putInt("width", sharedPref.getInt(WIDTH_PREFIX_KEY + widgetId, 100))
                .putInt("height", sharedPref.getInt(HEIGHT_PREFIX_KEY + widgetId, 100))
                .build()
            // Every call enqueues a new request; the tag lets all of these requests be found or
            // cancelled together.
            val requestBuilder = OneTimeWorkRequest.Builder(ReportUpdateWorker::class.java).addTag("reportUpdate")
            val request = requestBuilder.setInputData(updaterData).build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
