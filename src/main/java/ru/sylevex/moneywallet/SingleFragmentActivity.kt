/*
 * Hosts one fragment supplied by a subclass and routes back and up navigation through it. onCreate
 * inflates the layout, turns on the up arrow and adds the fragment once. onBackPressed lets a
 * fragment that implements OnBackPressed handle the key first. onSupportNavigateUp sends the up
 * arrow down the same path.
 */
package ru.sylevex.moneywallet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ru.sylevex.moneywallet.databinding.ActivitySingleFragmentBinding

/** A screen of one fragment, made by [createFragment] in fragment_container, with an up button. */
abstract class SingleFragmentActivity : AppCompatActivity() {
    /**
     * Set in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivitySingleFragmentBinding

    /**
     * Called only when the container is empty, so it must return a new fragment each time.
     */
    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // supportActionBar is null when the theme has no action bar. In that case the up arrow is
        // simply not shown.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After a configuration change, the fragment manager restores the old fragment. This check
        // stops a second copy from being added.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, createFragment())
                .commit()
        }
    }

    override fun onBackPressed() {
        // The fragment returns false when it consumed the key itself.
        val f = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (f !is OnBackPressed || f.onBackPressed()) super.onBackPressed()
    }

    /**
     * Returns true to report the up event as handled once the back logic has run.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
