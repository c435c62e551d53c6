package ru.sylevex.moneywallet

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.host.Host

/**
 * The program's start, hosted by Robolectric: App is created from the manifest, then MainActivity
 * runs through its lifecycle; the visible screen is printed and saved to target/start-screen.png.
 * Run it with the command in README.md (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class Start {
    @Test
    fun start() {
        Host.startWorkManager()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()

        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog: " + Host.texts(dialog.window!!.decorView).joinToString(" | "))
            dialog.dismiss()
            Host.idle()
        }
        val navigation = activity.findViewById<BottomNavigationView>(R.id.main_navigation)
        println("Tab: " + navigation.menu.findItem(navigation.selectedItemId).title)
        println("Menu: " + shadowMenuTitles(activity).joinToString(", "))
        println("Screen: " + Host.texts(activity).joinToString(" | "))

        val root: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }

    /** The action bar menu as MainActivity builds it. */
    private fun shadowMenuTitles(activity: MainActivity): List<String> {
        val menu = MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onPrepareOptionsMenu(menu)
        return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
    }
}
