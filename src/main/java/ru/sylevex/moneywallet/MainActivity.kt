/*
 * Hosts the app's main screen: a four-page ViewPager2 driven by a bottom navigation bar, plus a
 * top menu that opens other screens and starts synchronization. onCreate injects dependencies,
 * subscribes to shared-data events, and applies preferences, theme and language. It may restore a
 * previously imported database, then builds the pager and selects a tab from saved state or from
 * intent extras. It also schedules periodic database maintenance, starts an update check, and ties
 * the sync menu item's enabled state and icon animation to the sign-in state and to running
 * synchronization work. Back presses go to fragments first, then may need a second press within
 * five seconds to exit.
 */
package ru.sylevex.moneywallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.snackbar.Snackbar

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.accounts.AccountListFragment
import ru.sylevex.moneywallet.budgets.BudgetListFragment
import ru.sylevex.moneywallet.calendar.CalendarViewActivity
import ru.sylevex.moneywallet.cloud.CloudService
import ru.sylevex.moneywallet.currencies.CurrencyListActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.domain.AppUpdateCheck
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.AppHelper
import ru.sylevex.moneywallet.helpers.AppLanguageHelper
import ru.sylevex.moneywallet.helpers.AppThemeHelper
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.DatabaseHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.Reports.ReportsActivity
import ru.sylevex.moneywallet.preferences.SettingsActivity
import ru.sylevex.moneywallet.services.DatabaseMaintenanceWorker
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.SharedDataReceivingNotification
import ru.sylevex.moneywallet.services.notifications.SharedDataSendingNotification
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper

class MainActivity : AppCompatActivity() {
    private lateinit var viewPager: ViewPager2
    /**
     * Set in onCreateOptionsMenu, which runs after onCreate, so the observers registered in
     * onCreate see null until the menu exists; every use goes through a null-safe call.
     */
    var syncMenuItem: MenuItem? = null

    /**
     * Bottom-navigation item checked for the current page; onPageSelected unchecks it before
     * checking the new one.
     */
    private var prevMenuItem: MenuItem? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast. A value of 0 makes
     * the next press start a new confirmation, which is why page changes and menu selections reset
     * it.
     */
    private var lastPress = 0L
    private var backpressToast: Toast? = null

    @Inject
    lateinit var database: MoneyWalletDatabase

    @Inject
    @Named("Sync")
    lateinit var msalWrapper: MSALWrapper

    @Inject
    lateinit var cloudService: CloudService

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var appStoreCheck: AppStoreCheck

    @Inject
    lateinit var appUpdateCheck: AppUpdateCheck

    /**
     * Last reported sending and receiving states from the event bus; refreshsharedDataNotification
     * combines both into one toast text.
     */
    private var sending = false
    private var receiving = false
    private var sharedDataToast: Toast? = null
    /**
     * Localized texts, filled in onResume; before the first resume the message resolves to nothing
     * and no toast is shown.
     */
    private var sharedDataTitle = ""
    private var sharedDataSendingAndReceiving = ""
    private var sharedDataReceiving = ""
    private var sharedDataSending = ""

    private val mOnNavigationItemSelectedListener =
        NavigationBarView.OnItemSelectedListener { item -> changeCurrentTab(item.itemId) }

    /**
     * Maps a bottom-navigation item to a pager position and returns true so the item shows as
     * selected; any other id returns false. Positions must match setupViewPager's order: 0
     * dashboard, 1 accounts, 2 scheduled transactions, 3 budgets.
     */
    private fun changeCurrentTab(id: Int): Boolean {
        when (id) {
            R.id.main_navigation_review -> {
                viewPager.currentItem = 0
                return true
            }
            R.id.main_navigation_accounts -> {
                viewPager.currentItem = 1
                return true
            }
            R.id.main_navigation_schedule -> {
                viewPager.currentItem = 2
                return true
            }
            R.id.main_navigation_budgets -> {
                viewPager.currentItem = 3
                return true
            }
        }
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as App).appComponent.inject(this@MainActivity)

        //Set up a subscription to the bus for receiving shared data events
        eventBus.consumeReplayQueue(EventQueue.SHARED_DATA_SEND_EVENT)
            .doOnNext { obj: SharedDataSendingNotification -> this.onSharedDataSendingNotification(obj) }
            .subscribe()
        // The receive queue feeds the same refresh as the send queue, so either event rebuilds the
        // toast text from both flags.
        eventBus.consumeReplayQueue(EventQueue.SHARED_DATA_RECEIVE_EVENT)
            .doOnNext { obj: SharedDataReceivingNotification ->
                onSharedDataReceivingNotification(
                    obj
                )
            }
            .subscribe()

        val context: Context = this@MainActivity

        //Fill default preferences and settings
        //and restore preferences after importing database
        PreferencesHelper.fillDefaultValues(applicationContext, database)
        AppThemeHelper.changeTheme(this@MainActivity)
        AppLanguageHelper.changeLanguage(context)

        // Offer to reinstall when installed from another app store
        if (!appStoreCheck.checkCurrentStore(context)) {
            // Shown when checkCurrentStore reports a different installer. Reinstall opens the
            // store page for this package name, and Ignore only closes the dialog.
            val alertDialog = AlertDialog.Builder(context)

            alertDialog.setTitle("App store is invalid")
            alertDialog.setMessage("Looks like application was installed from the wrong application store. You need to install it from the google store\nPlease create database backup before reinstalling the app")

            alertDialog.setPositiveButton(
                "Reinstall"
            ) { _, _ ->
                val marketId = if ("google".lowercase(Locale.ROOT) == "google") {
                    "market"
                } else {
                    "appmarket"
                }
                val marketIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse("$marketId://details?id=${packageName}")
                )
                startActivity(marketIntent)
            }

            alertDialog.setNegativeButton(R.string.dialog_ignore, null).show()
        }

        // When an imported database is waiting, the database is recreated and preferences are
        // reloaded from its option table. On success, widgets are refreshed and the restore flag
        // is cleared, so this branch runs once per import.
        if (PreferencesHelper.isReadyToRestore(context)) {
            database.recreate(application)
            try {
                PreferencesHelper.restoreValues(this@MainActivity, database.optionDao.getAll())
            } catch (e: IllegalStateException) {
                CrashesHelper.logError(e, "MainActivity.isReadyToRestore")
                // If reading options fails, user_version is set to 0 through a helper opened with
                // version 14. The app is then restarted and this instance finishes. The return
                // keeps the rest of onCreate, including setContentView, from running.
                val dbHelper = DatabaseHelper.DbHelper(context, "moneywallet.sqlite", null, 14)
                val db: SQLiteDatabase = dbHelper.writableDatabase
                db.execSQL("pragma user_version=0")
                db.close()
                dbHelper.close()
                AppHelper.triggerRebirth(context, MainActivity::class.java)
                finish()
                return
            }
            WidgetHelper.updateAllWidgets(context)
            PreferencesHelper.restoreDone(context)
        }

        setContentView(R.layout.activity_main)

        val navigation: BottomNavigationView = findViewById(R.id.main_navigation)
        navigation.setOnItemSelectedListener(mOnNavigationItemSelectedListener)

        viewPager = findViewById(R.id.fragment_container_main)
        // Keeps the bottom bar in step with swipes. It unchecks the previous item, or item 0 on
        // the first call, and checks the item at the page position, which relies on menu order
        // equalling page order. A page change also cancels any pending exit confirmation.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                lastPress = 0
                if (backpressToast != null)
                    backpressToast!!.cancel()
                if (prevMenuItem != null) {
                    prevMenuItem!!.isChecked = false
                } else {
                    navigation.menu.getItem(0).isChecked = false
                }
                navigation.menu.getItem(position).isChecked = true
                prevMenuItem = navigation.menu.getItem(position)
            }
        })
        setupViewPager()
        // A saved state takes priority over the intent, and the intent extra is read only on a
        // fresh start; for example, scrollToScheduleIntent passes 2, the scheduled-transaction
        // page.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SELECTED_TAB_ID)) {
                viewPager.currentItem = savedInstanceState.getInt(SELECTED_TAB_ID)
            }
        } else {
            val extras = intent?.extras
            if (extras?.containsKey(SELECTED_TAB_ID) == true) {
                viewPager.currentItem = extras.getInt(SELECTED_TAB_ID, 0)
            }
        }

        // While sync is enabled, the menu item is enabled only when signed in. The WorkInfo
        // observer below also writes isEnabled, so whichever update arrives last decides.
        if (PreferencesHelper.getSyncEnabled(context)) {
            msalWrapper.initialize(this, false)
            lifecycleScope.launch {
                msalWrapper.state.collect { authState ->
                    syncMenuItem?.isEnabled = authState == AuthState.SignedIn
                }
            }
        }

        //Schedule periodic database maintenance
        createDatabaseCheckWorker(context)

        // Get other checks started
        checkForUpdate(this)

        // When any sync work is running, the icon animation starts and the item is disabled. When
        // none is running, the animation stops and the item is enabled regardless of sign-in
        // state. Animation control is skipped below API 23.
        SynchronizationWorker.getWorkInfosLiveData(context).observe(this) { workInfos ->
            val active = workInfos.any { it.state == WorkInfo.State.RUNNING }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val sync =
                    syncMenuItem?.icon as? AnimatedVectorDrawable
                if (sync != null) {
                    if (active && !sync.isRunning) {
                        sync.start()
                    } else if (!active && sync.isRunning) {
                        sync.stop()
                    }
                }

            }
            syncMenuItem?.isEnabled = !active
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Read back in onCreate when the activity is recreated.
        outState.putInt(SELECTED_TAB_ID, viewPager.currentItem)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_top_menu, menu)
        // Kept for the observers; visibility follows the sync preference here and again on every
        // resume.
        syncMenuItem = menu.findItem(R.id.synchronize)
        syncMenuItem?.isVisible = PreferencesHelper.getSyncEnabled(this)
        return true
    }

    /**
     * Any menu selection first clears the exit-confirmation timer. Ids not handled here fall back
     * to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = false
        lastPress = 0
        if (backpressToast != null) {
            backpressToast!!.cancel()
        }
        val id = item.itemId
        when (id) {
            R.id.main_top_menu_currencies -> {
                val currencyListIntent = Intent(this, CurrencyListActivity::class.java)
                startActivity(currencyListIntent)
                result = true
            }
            R.id.main_top_menu_catalogs -> {
                val catalogsIntent = Intent(this, CatalogsActivity::class.java)
                startActivity(catalogsIntent)
                result = true
            }
            R.id.main_top_menu_reports -> {
                val reportsIntent = Intent(this, ReportsActivity::class.java)
                startActivity(reportsIntent)
                result = true
            }
            R.id.main_top_menu_calendar -> {
                val calendarViewIntent = Intent(this, CalendarViewActivity::class.java)
                startActivity(calendarViewIntent)
                result = true
            }
            R.id.main_top_menu_loan_calculator -> {
                startActivity(LoanCalculatorActivity.newIntent(this@MainActivity))
                result = true
            }
            R.id.main_top_menu_settings -> {
                val preferencesIntent = Intent(this, SettingsActivity::class.java)
                startActivity(preferencesIntent)
                result = true
            }
            R.id.main_top_menu_about -> {
                val about = AppAboutActivity.newIntent(this)
                startActivity(about)
                result = true
            }
            R.id.synchronize -> {
                // If some sync work is already running, a snackbar says so and nothing is
                // launched. If the status query throws ExecutionException, the check is skipped
                // and a one-time sync is launched anyway.
                try {
                    val syncRunning =
                        SynchronizationWorker.getWorkInfos(this).any { it.state == WorkInfo.State.RUNNING }
                    if (syncRunning) {
                        Snackbar.make(
                            this.findViewById<View>(android.R.id.content).rootView,
                            "Already running sync",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        return true
                    }
                } catch (e: ExecutionException) {
                }
                SynchronizationWorker.launchOnce(this, wifiOnly = false)
                result = true
            }
        }
        if (!result) {
            result = super.onOptionsItemSelected(item)
        }
        return result
    }

    /**
     * Reloads the shared-data texts and refreshes the sync item's visibility and enabled state on
     * each resume. It then stops the icon animation so the WorkInfo observer starts it again from
     * the beginning.
     */
    override fun onResume() {
        super.onResume()
        sharedDataTitle = getString(R.string.prefs_shared_data_message_title)
        sharedDataSendingAndReceiving = getString(R.string.prefs_shared_data_sending_and_receiving_data)
        sharedDataSending = getString(R.string.prefs_shared_data_sending_data)
        sharedDataReceiving = getString(R.string.prefs_shared_data_receiving_data)
        syncMenuItem?.isVisible = PreferencesHelper.getSyncEnabled(this)

        syncMenuItem?.isEnabled = msalWrapper.currentState == AuthState.SignedIn

        // Make sure sync animation is called from start
        val sync =
            syncMenuItem?.icon as? AnimatedVectorDrawable
        sync?.stop()
    }

    /**
     * Asks fragments in turn: first the visible pager page (FragmentStateAdapter tags it "f" plus
     * its item id, which equals the position with the default ids), then fragments declared in the
     * layout, then the one found by the container id. A false return from any onBackPressed
     * consumes the key. Otherwise, default handling runs and can reach onBackPressed below.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            val tagActiveFragment = "f${viewPager.currentItem}"
            val activeFragment = supportFragmentManager.findFragmentByTag(tagActiveFragment)

            if (activeFragment is OnBackPressed && !(activeFragment as OnBackPressed?)!!.onBackPressed()) {
                return true
            }
            for (nestedFragment in supportFragmentManager.fragments) {
                if (nestedFragment.isInLayout && nestedFragment is OnBackPressed) {
                    if (!nestedFragment.onBackPressed()) {
                        return true
                    }
                }
            }
            val currentFragment =
                supportFragmentManager.findFragmentById(R.id.fragment_container_main)
            if (currentFragment is OnBackPressed && !currentFragment.onBackPressed()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * With exit confirmation on, the first press shows a toast and stores the time, and a second
     * press within 5000 ms exits. Example: presses at 10000 and 13000 ms exit. A second press at
     * 16000 ms instead shows the toast again and restarts the window.
     */
    override fun onBackPressed() {
        if (PreferencesHelper.getAppExitConfirmation(this)) {
            val currentTime = System.currentTimeMillis()

            if (currentTime - lastPress > 5000) {
                backpressToast = Toast.makeText(
                    baseContext,
                    R.string.prefs_confirmations_app_exit_toast,
                    Toast.LENGTH_LONG
                )
                backpressToast!!.show()
                lastPress = currentTime
            } else {
                if (backpressToast != null) {
                    backpressToast!!.cancel()
                }
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    private fun onSharedDataSendingNotification(syncNotification: SharedDataSendingNotification) {
        sending = syncNotification.active
        refreshsharedDataNotification()
    }

    private fun onSharedDataReceivingNotification(syncNotification: SharedDataReceivingNotification) {
        receiving = syncNotification.active
        refreshsharedDataNotification()
    }

    /**
     * Both flags give the combined text, and one flag gives its own text. No flags give an empty
     * message, which drops the toast reference. The toast is created lazily on the main looper and
     * reused, so repeated events update one toast whatever thread delivered them.
     */
    private fun refreshsharedDataNotification() {
        var message = ""
        if (receiving && sending) {
            message = sharedDataSendingAndReceiving
        } else if (receiving) {
            message += sharedDataReceiving
        } else if (sending) {
            message += sharedDataSending
        }
        if (message.isNotBlank()) {
            val handler = Handler(mainLooper)
            handler.post {
                if (sharedDataToast == null) {
                    sharedDataToast =
                        Toast.makeText(
                            applicationContext, "", Toast.LENGTH_SHORT
                        )
                }
                sharedDataToast?.setText("$sharedDataTitle $message")
                sharedDataToast?.show()
            }
        } else {
            sharedDataToast = null
        }
    }

    /**
     * Four pages; position 0 and any unexpected position fall back to the dashboard. Each
     * createFragment call returns a new instance, because FragmentStateAdapter recreates pages
     * through it.
     */
    private fun setupViewPager() {
        viewPager.adapter = object : FragmentStateAdapter(this@MainActivity) {

            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    1 -> AccountListFragment.newInstance()
                    2 -> ScheduledTransactionListFragment.newInstance()
                    3 -> BudgetListFragment.newInstance()
                    else -> DashboardFragment.newInstance()
                }
            }

            override fun getItemCount(): Int {
                return 4
            }
        }
    }

    /**
     * Works on the unique work named "DatabaseMaintenance". If that work is unfinished and its
     * first entry is ENQUEUED, the method returns without enqueuing. Every other readable state
     * enqueues with KEEP, and a failed status read enqueues with REPLACE.
     */
    private fun createDatabaseCheckWorker(context: Context) {
        // Existing work is kept unless its state could not be read
        var beginNewChain = ExistingPeriodicWorkPolicy.KEEP
        try {
            val checkStatuses =
                WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWork("DatabaseMaintenance").get()
            if (!checkStatuses.isEmpty()) {
                beginNewChain = if (checkStatuses.last().state.isFinished) {
                    ExistingPeriodicWorkPolicy.KEEP
                } else if (checkStatuses[0].state == WorkInfo.State.ENQUEUED) {
                    return
                } else {
                    ExistingPeriodicWorkPolicy.KEEP
                }
            }
        } catch (e: ExecutionException) {
            beginNewChain = ExistingPeriodicWorkPolicy.REPLACE
        } catch (e: InterruptedException) {
            beginNewChain = ExistingPeriodicWorkPolicy.REPLACE
        }
        // The target is today's calendar after resetTime with the hour set to 12, moved one day
        // ahead once it has passed. Example, with the time cleared to 12:00:00: at 15:30 the delay
        // is 20.5 hours, and at 09:00 it is 3 hours.
        val now = Calendar.getInstance(Locale.getDefault())
        val midnight = Calendar.getInstance(Locale.getDefault())
        midnight.resetTime()
        midnight[Calendar.HOUR_OF_DAY] = 12
        if (now.after(midnight)) {
            midnight.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Repeats every 2 days; a failed run retries with exponential backoff starting at 300000
        // ms, five minutes.
        val checkRequest = PeriodicWorkRequest.Builder(
            DatabaseMaintenanceWorker::class.java,
            2L,
            TimeUnit.DAYS
        )
            .setInitialDelay(
                midnight.timeInMillis - now.timeInMillis,
                TimeUnit.MILLISECONDS
            )
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                300000L, TimeUnit.MILLISECONDS
            )
            .build()
        //First run starts at the next noon, then every two days
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(
                "DatabaseMaintenance",
                beginNewChain,
                checkRequest
            )
    }

    /**
     * Runs in the activity's lifecycle scope, so the check is cancelled if the activity is
     * destroyed first.
     */
    private fun checkForUpdate(activity: Activity) {
        lifecycleScope.launch {
            appUpdateCheck.checkForUpdate(activity)
        }
    }

    companion object {
        private const val SELECTED_TAB_ID = "SELECTED_TAB_ID"
        /**
         * Builds an intent that opens this activity on page 2, scheduled transactions. The extra
         * is read only when there is no saved instance state.
         */
        fun scrollToScheduleIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(SELECTED_TAB_ID, 2)
            return intent
        }
    }
}
