/*
 * Converts java.util.Date to and from ISO-8601 text, reading text with or without an offset and
 * always writing in UTC.
 */
package com.mellavan.dotmim.sync

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A date as ISO-8601 text. A value without an offset, as a server may send a UTC DateTime,
 * is read as UTC.
 */
object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

    /**
     * The text is first read as a date-time with an offset. If that fails, it is read as a local
     * date-time and pinned to UTC. Text that neither form accepts throws from the second parse.
     */
    override fun deserialize(decoder: Decoder): Date {
        val text = decoder.decodeString()
        val instant = try {
            OffsetDateTime.parse(text).toInstant()
        } catch (e: java.time.format.DateTimeParseException) {
            LocalDateTime.parse(text).toInstant(ZoneOffset.UTC)
        }
        return Date.from(instant)
    }

    /**
     * Instant.toString writes UTC with a trailing Z, so the writer's own zone never appears in the
     * text.
     */
    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeString(Instant.ofEpochMilli(value.time).toString())
}
