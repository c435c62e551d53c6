/*
 * Serializes enum constants as their name strings, through an open subclass that fixes the enum
 * type. The name-to-constant map is built on the first decode and reused for later calls; encoding
 * needs no map.
 */
package ru.sylevex.moneywallet.synchronization.data

import java.lang.reflect.ParameterizedType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

open class EnumByNameSerializer<T : Enum<T>> : KSerializer<T> {
    /**
     * Null until the first deserialize call fills it from the enum's constants.
     */
    private var values: Map<String, T>? = null

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("EnumByName_" + enumClass.name, PrimitiveKind.STRING)

    // The enum type is taken from the type argument of the concrete subclass
    @Suppress("UNCHECKED_CAST")
    private val enumClass: Class<T>
        get() = (javaClass.genericSuperclass!! as ParameterizedType).actualTypeArguments[0] as Class<T>

    override fun deserialize(decoder: Decoder): T {
        if (values == null) {
            values = enumClass.enumConstants.associateBy { n -> n.name }
        }
        // A string matching no constant name gives null here, so the !! throws
        // NullPointerException.
        return values!![decoder.decodeString()]!!
    }

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeString(value.name)

    }
}
