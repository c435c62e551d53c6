/*
 * Renders a custom report chart into a PNG for one home-screen widget in the background, then asks
 * the widget provider to redraw. The worker reads its parameters from the input data and rebuilds
 * the report view model by reflection on a new database instance to collect the chart items. It
 * then derives the render class from the view model class name. It draws the background colour and
 * the chart on a bitmap sized from the widget dimensions, and writes the bitmap to the app files
 * directory under the widget id. A failed step returns a failure result before the update
 * broadcast is sent.
 */
package ru.sylevex.moneywallet.Reports.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.Reports.widget.renders.BarChartRenderInterface
import ru.sylevex.moneywallet.Reports.widget.renders.LineChartRenderInterface
import ru.sylevex.moneywallet.Reports.widget.renders.PieChartRenderInterface
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.AppLanguageHelper
import ru.sylevex.moneywallet.helpers.CrashesHelper

/**
 * Обновляет данные и изображение для виджета с кастомным отчетом
 */
class ReportUpdateWorker(context: Context, workerParams: WorkerParameters)
    : Worker(context, workerParams)
{
    override fun doWork(): Result
    {
        val data = inputData
        val widgetId = data.getInt("appWidgetId", 0)
        val presenterName = data.getString("name")!!
        val viewModelName = data.getString("class")
        val config = data.getString("config")
        val mode = data.getInt("mode", -1)

        // Mode must be 0 or above. A missing mode reads as -1 and is rejected here. The class name
        // is also needed later to derive the render class.
        if (viewModelName == null || viewModelName.isBlank() || mode < 0)
            return Result.failure()

        val viewModelClass: Class<out CustomReportViewModel>
        try
        {
            // The named class must extend CustomReportViewModel and have a public constructor that
            // takes the database, as looked up below.
            viewModelClass = Class.forName(viewModelName).asSubclass(CustomReportViewModel::class.java)
        }
        catch (e: ClassNotFoundException)
        {
            return Result.failure()
        }

        val db = MoneyWalletDatabase.createInstance(applicationContext)
        val items: List<ChartItem>?
        try
        {
            val viewModel = viewModelClass.getConstructor(MoneyWalletDatabase::class.java)
                .newInstance(db)
            val presenter = ReportPresenter(viewModelClass, presenterName, "", config)
            viewModel.setPresenter(presenter, applicationContext)
            // Items are loaded synchronously here, before the finally block closes the database.
            viewModel.updateInternal()
            items = viewModel.getItems()
        }
        catch (e: IllegalAccessException)
        {
            return Result.failure()
        }
        catch (e: InstantiationException)
        {
            return Result.failure()
        }
        catch (e: InvocationTargetException)
        {
            return Result.failure()
        }
        catch (e: NoSuchMethodException)
        {
            return Result.failure()
        }
        finally
        {
            // Runs on every exit from the try, including the failure returns, so the database
            // instance created above is closed on each path.
            db.close()
        }

        // An empty report yields no image and leaves any earlier PNG for this widget untouched.
        if (items == null || items.isEmpty())
            return Result.failure()

        // Автоматически выбираем класс для рендера
        val renderClassName = viewModelName.replace(".ViewModels.", ".widget.renders.")
            .replace("ViewModel", "Render")

        // For example, a.b.ViewModels.FooViewModel becomes a.b.widget.renders.FooRender. The
        // package segment is replaced first so that the second replace does not turn it into
        // Renders.
        var renderClass: Class<*>? = null
        try { renderClass = Class.forName(renderClassName) } catch (e: ClassNotFoundException) {  }
        if (renderClass == null)
            return Result.failure()

        var bmp: Bitmap? = null
        try
        {
            // The stored widget size is doubled to get pixel dimensions. For example, 150 by 100
            // gives a 300 by 200 bitmap, and a missing size counts as 100.
            val width = 2 * data.getInt("width", 100)
            val height = 2 * data.getInt("height", 100)

            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)

            // Отображаем цвет фона, если есть связанный с отчетом цвет
            val color = ReportWidgetConfigureActivity.loadBackgroundColor(applicationContext, widgetId)
            // A stored colour of 0 means no background, so the new bitmap stays transparent.
            if (color != 0)
            {
                val vector = Paint()
                vector.style = Paint.Style.FILL
                vector.color = color
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), vector)
            }

            val widgetRender: Any
            try
            {
                // The render class needs a public no-argument constructor. The instance must
                // implement the chart interface that matches the mode: 0 line, 1 bar, 2 pie. Any
                // other mode draws nothing beyond the background.
                widgetRender = renderClass.getConstructor().newInstance()
            }
            catch (e: IllegalAccessException)
            {
                return Result.failure()
            }
            catch (e: InstantiationException)
            {
                return Result.failure()
            }
            catch (e: InvocationTargetException)
            {
                return Result.failure()
            }
            catch (e: NoSuchMethodException)
            {
                return Result.failure()
            }

            // Рисуем диаграмму в зависимости от режима
            if (mode == 0)
                (widgetRender as LineChartRenderInterface).renderLineChart(items, canvas)
            else if (mode == 1)
                (widgetRender as BarChartRenderInterface).renderBarChart(items, canvas)
            else if (mode == 2)
                (widgetRender as PieChartRenderInterface).renderPieChart(items, canvas)

            // Сохраняем изображение
            val widgetImageFile = File(applicationContext.filesDir, "$widgetId.png")
            // The file is named by widget id so that ReportWidget.updateAppWidget finds it in the
            // same files directory.
            if (!widgetImageFile.exists())
            {
                try
                {
                    val isCreated = widgetImageFile.createNewFile()
                    if (!isCreated) return Result.failure()
                }
                catch (e: IOException)
                {
                    return Result.failure()
                }

            }
            try
            {
                val outputStream = FileOutputStream(widgetImageFile)
                try
                {
                    // PNG is lossless, so the quality argument has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
                finally { outputStream.close() }
            }
            catch (e: FileNotFoundException)
            {
                CrashesHelper.logError(e, "ReportUpdateWorker.saveImageToFile")
                return Result.failure()
            }
        }
        finally { bmp?.recycle() }

        // Уведомляем виджет об обновлении данных
        val intent = Intent(applicationContext, ReportWidget::class.java)
        // ReportWidget.onReceive reacts to this action by redrawing every widget of the provider,
        // not only the one whose id is put in the extra.
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        applicationContext.sendBroadcast(intent)
        return Result.success()
    }

    companion object
    {
        const val JOB_UNIQUE_NAME = "reportUpdate"
    }

    init
    {
        // Called when the worker is constructed, so it happens before doWork runs.
        AppLanguageHelper.changeLanguage(context)
    }
}
