package ru.sylevex.moneywallet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** A screen that lays out its own fragments, with an up button. */
abstract class FragmentActivityBase : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
