/*
 * Checks every generated view binding against its layout under the app theme. The test finds the
 * binding classes by listing the databinding package directory on the test classpath, then calls
 * each class's static inflate. Any exception is collected with the binding's name, so a single run
 * reports every layout that fails.
 */
package ru.sylevex.moneywallet.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.sylevex.moneywallet.R

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    /** Every view binding inflates its layout: each view it looks up is there, of the type it casts to. */
    @Test
    fun everyBindingInflatesItsLayout() {
        // The app theme is applied so that theme attributes in the layouts resolve.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // Works only when the classes are loose files in a directory, because File(uri) cannot
        // open an entry inside a jar.
        val bindings = javaClass.classLoader!!.getResources("ru/sylevex/moneywallet/databinding").toList()
            .flatMap { File(it.toURI()).list()!!.filter { name -> name.endsWith("Binding.class") } }.distinct()
            .map { Class.forName("ru.sylevex.moneywallet.databinding." + it.removeSuffix(".class")) }
        val failures = bindings.mapNotNull { binding ->
            try {
                val parent = FrameLayout(context)
                // Bindings for layouts with a merge root have only the two-argument
                // inflate(LayoutInflater, ViewGroup), so that form is the fallback.
                val threeArgs = binding.methods.find { it.name == "inflate" && it.parameterCount == 3 }
                if (threeArgs != null) threeArgs.invoke(null, inflater, parent, false)
                else binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent)
                null
            } catch (e: Exception) {
                // Reflection wraps the layout's own error in InvocationTargetException, and its
                // cause is what gets reported.
                binding.simpleName + ": " + (e.cause ?: e)
            }
        }
        // The expected count of bindings, so adding or removing a layout means updating this
        // number.
        assertEquals(150, bindings.size)
        assertEquals(emptyList<String>(), failures)
    }
}
