/*
 * Declares an empty class with no fields, methods or state.
 */
package ru.sylevex.moneywallet.models;

public class ReceiverWithLocationHelper {
}
