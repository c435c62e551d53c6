/*
 * Exception with no message or cause; only its type carries meaning.
 */
package ru.sylevex.moneywallet.cloud

class UnauthorizedException : Exception()
