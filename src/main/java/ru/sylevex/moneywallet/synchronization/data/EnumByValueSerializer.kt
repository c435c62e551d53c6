/*
 * Serializes enum constants as the integer codes from EnumWithValue, through an open subclass that
 * fixes the enum type. The code-to-constant map is built on the first decode and reused for later
 * calls; encoding reads value directly.
 */
package ru.sylevex.moneywallet.synchronization.data

import java.lang.reflect.ParameterizedType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

open class EnumByValueSerializer<T> : KSerializer<T> where T : Enum<T>, T : EnumWithValue {
    /**
     * Null until the first deserialize call fills it from the enum's constants.
     */
    private var values: Map<Int, T>? = null

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("EnumByValue_" + enumClass.name, PrimitiveKind.INT)

    // The enum type is taken from the type argument of the concrete subclass
    @Suppress("UNCHECKED_CAST")
    private val enumClass: Class<T>
        get() = (javaClass.genericSuperclass!! as ParameterizedType).actualTypeArguments[0] as Class<T>

    override fun deserialize(decoder: Decoder): T {
        if (values == null) {
            // If two constants share a code, the later constant wins the map entry.
            values = enumClass.enumConstants.associateBy { n -> n.value }
        }
        // An integer matching no constant's code gives null here, so the !! throws
        // NullPointerException.
        return values!![decoder.decodeInt()]!!
    }

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeInt(value.value)

    }
}
