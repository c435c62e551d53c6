/*
 * Gives each enum constant an Int code, which EnumByValueSerializer writes when encoding and
 * matches when decoding.
 */
package com.mellavan.dotmim.sync.data

interface EnumWithValue {
    val value: Int
}
