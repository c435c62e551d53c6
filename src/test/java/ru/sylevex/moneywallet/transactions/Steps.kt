package ru.sylevex.moneywallet.transactions

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.host.Host

/** Steps a user takes on the transaction screens, shared by the tests of this area. */
object Steps {
    /** Starts the program at MainActivity (Host.startMain), then lets a second pass. */
    fun startMain(): ActivityController<MainActivity> = Host.startMain().also { pass() }

    /** Opens the [type] screen [main] started, [main] going to the background. */
    fun <T : Activity> next(main: ActivityController<MainActivity>, type: Class<T>): ActivityController<T> {
        main.pause().stop()
        return open(main.get(), type)
    }

    /** Opens the [type] screen [from] started (passing over other intents, such as permission requests). */
    fun <T : Activity> open(from: Activity, type: Class<T>): ActivityController<T> {
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == type.name }
        return Robolectric.buildActivity(type, intent).setup().also { pass() }
    }

    /** Lets [ms] milliseconds of main-thread time pass (debounces, animations) and background work finish. */
    fun pass(ms: Long = 1000) {
        repeat(4) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 4))
        }
        Host.idle()
    }

    /** The shown view under [root] whose text is [text]. */
    fun find(root: View, text: String): View? = when {
        root is TextView && root.isShown && root.text?.toString()?.trim() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    private fun lists(root: View): List<RecyclerView> = when (root) {
        is RecyclerView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the row (nearest clickable view) showing [text], scrolling the lists down to it. */
    fun click(root: View, text: String) {
        var view: View? = find(root, text)
        for (list in lists(root)) {
            while (view == null && list.canScrollVertically(1)) {
                list.scrollBy(0, list.height / 2)
                pass(50)
                view = find(root, text)
            }
        }
        assertNotNull("no '$text' shown", view)
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        pass(100)
    }

    fun dialogFragment(manager: FragmentManager, tag: String): DialogFragment {
        pass(100)
        return manager.findFragmentByTag(tag) as DialogFragment
    }

    fun dialog(manager: FragmentManager, tag: String): Dialog = dialogFragment(manager, tag).requireDialog()

    /** Types [amount] on the calculator dialog and presses OK. */
    fun calculator(manager: FragmentManager, amount: String) {
        Host.enterAmount(dialog(manager, "AmountEditDialog") as AlertDialog, amount)
        pass(100)
    }

    fun positive(dialog: Dialog) {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pass(100)
    }

    /** The latest plain dialog shown (an alert the code builds itself). */
    fun latestAlert(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    fun texts(dialog: Dialog) = Host.texts(dialog.window!!.decorView)
}
