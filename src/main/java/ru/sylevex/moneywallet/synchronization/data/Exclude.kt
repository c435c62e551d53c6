/*
 * Memberless marker annotation for fields and properties, kept at runtime so reflection can read
 * it.
 */
package ru.sylevex.moneywallet.synchronization.data

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
