package ru.sylevex.moneywallet.services

/** Base URLs of the servers the app talks to: a JVM system property points each one elsewhere. */
object ServerUrls {
    fun get(property: String, default: String): String = System.getProperty(property) ?: default
}
