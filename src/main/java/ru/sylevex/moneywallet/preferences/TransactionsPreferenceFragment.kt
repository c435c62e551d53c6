/*
 * Shows the transaction settings and keeps the scan_fill_split switch tied to whether FNS
 * credentials are stored. Auto-filling and FNS login preferences open their own dialog fragments,
 * and any other preference gets the default dialog. The switch is forced off when the view is
 * created without credentials. Clicking it starts a change listener, which turns the switch off
 * and detaches once both credentials are gone; the listener is also removed with the view.
 */
package ru.sylevex.moneywallet.preferences

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.SwitchPreference

class TransactionsPreferenceFragment: PreferenceFragmentBase(), OnSharedPreferenceChangeListener
{
  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
  {
    setPreferencesFromResource(ru.sylevex.moneywallet.R.xml.preferences_transactions, rootKey)
  }

  override fun onDisplayPreferenceDialog(preference: Preference)
  {
    val fragment: DialogFragment? = when (preference)
    {
        is AutoFillingFieldsPreference -> AutoFillingFieldsPreferenceDialogFragmentCompat.newInstance(preference.getKey())
        is FnsLoginPreference -> FnsLoginPreferenceDialogFragmentCompat.newInstance(preference.getKey())
        else -> null
    }
    // apply returns the fragment, so the elvis falls to the default handling only when neither
    // custom type matched.
    fragment?.apply {
      // Registers this fragment as target so the dialog can reach back to it.
      setTargetFragment(this@TransactionsPreferenceFragment, 0)
      show(this@TransactionsPreferenceFragment.parentFragmentManager, "android.support.v7.preference.PreferenceFragment.DIALOG")
    } ?: super.onDisplayPreferenceDialog(preference)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)
    val sharedPreferences = preferenceScreen.sharedPreferences
    // If login and password are not set, scan_fill_split is not available
    if (!sharedPreferences.contains("fns_lk_login") && !sharedPreferences.contains("fns_lk_password"))
    {
      findPreference<SwitchPreference>("scan_fill_split")?.isChecked = false
      scrollToPreference("scan_fill_split")
      // Writes false to storage as well, so the stored value is off even if the switch preference
      // is not found.
      sharedPreferences.edit().putBoolean("scan_fill_split", false).apply()
    }
  }

  override fun onPreferenceTreeClick(preference: Preference?): Boolean
  {
    // scan_fill_split case
    if (preference != null && preference.key == "scan_fill_split")
    {
      val sharedPreferences = preferenceScreen.sharedPreferences
      // once the user clicked the preference listen to the changes
      sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
      sharedPreferences.registerOnSharedPreferenceChangeListener(this)
      // Opens the login only when the stored value is true and neither credential key exists.
      if (sharedPreferences.getBoolean("scan_fill_split", false)
        && !sharedPreferences.contains("fns_lk_login")
        && !sharedPreferences.contains("fns_lk_password"))
      {
        findPreference<Preference>("fns_login_key")?.performClick()
      }
    }
    return super.onPreferenceTreeClick(preference)
  }

  override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?)
  {
    if (sharedPreferences == null) return
    // If the credentials are removed, scan_fill_split cannot be used
    if (!sharedPreferences.contains("fns_lk_login")
      && !sharedPreferences.contains("fns_lk_password"))
    {
      findPreference<SwitchPreference>("scan_fill_split")?.isChecked = false
      // Stops listening until the switch is clicked again.
      sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }
  }

  override fun onDestroyView()
  {
    super.onDestroyView()
    // Removes the listener so no change callback reaches this fragment after its view is gone.
    preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
  }
}
