/*
 * Fills a string map with store, device and Google Play services facts for the running app.
 * fillDeviceProperties records only constants and build fields. fillOSProperties also asks the
 * package manager for the installer, and asks GoogleApiAvailability for the services status and
 * client version on this device. Both overwrite existing keys and write the same StoreFlavor and
 * Play package keys.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Получение свойств приложения и устройства, специфичных для платформы
 *
 */
fun MutableMap<String, String>.fillDeviceProperties() {
	this["StoreFlavor"] = "google"
	this["Device"] = Build.MANUFACTURER + " " + Build.MODEL
	this["OSVersion"] = "Android " + Build.VERSION.CODENAME + " " +
			Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT
	this["GOOGLE_PLAY_SERVICES_PACKAGE"] = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE
	this["GOOGLE_PLAY_STORE_PACKAGE"] = GoogleApiAvailability.GOOGLE_PLAY_STORE_PACKAGE
	this["GOOGLE_PLAY_SERVICES_VERSION_CODE"] = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE.toString()
}

@Throws(PackageManager.NameNotFoundException::class)
fun MutableMap<String, String>.fillOSProperties(context: Context) {
	/* Данные OS */
	this["StoreFlavor"] = "google"
	// From API 30 (R) on, the initiating package of the install source is used, and earlier
	// versions use the deprecated installer lookup. An unknown package name throws
	// NameNotFoundException, and a null installer is stored as an empty string.
	val installer: String? =
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			context.packageManager.getInstallSourceInfo(context.packageName).initiatingPackageName
		} else {
			@Suppress("DEPRECATION")
			context.packageManager.getInstallerPackageName(context.packageName)
		}
	this["InstallerPackageName"] = installer ?: ""
	this["isGooglePlayServicesAvailable"] =
		GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context).toString()
	this["getClientVersion"] =
		GoogleApiAvailability.getInstance().getClientVersion(context).toString()
	this["GOOGLE_PLAY_SERVICES_PACKAGE"] =
		GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE
	this["GOOGLE_PLAY_STORE_PACKAGE"] =
		GoogleApiAvailability.GOOGLE_PLAY_STORE_PACKAGE
	this["GOOGLE_PLAY_SERVICES_VERSION_CODE"] =
		GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE.toString()
}
