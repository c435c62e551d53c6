/*
 * Converts enum constants to and from their name strings for kotlinx.serialization. A concrete
 * subclass supplies the enum type as a type argument. Reflection reads that type both for the
 * descriptor name, when the serializer is constructed, and for the name-to-constant map, which is
 * built on the first decode and reused after that.
 */
package com.mellavan.dotmim.sync.data

import java.lang.reflect.ParameterizedType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

open class EnumByNameSerializer<T : Enum<T>> : KSerializer<T> {

    private var values: Map<String, T>? = null

    // The enum type is taken from the type argument of the concrete subclass's superclass
    @Suppress("UNCHECKED_CAST")
    private fun getEnumClass(): Class<T> {
        val type: ParameterizedType = javaClass.genericSuperclass as ParameterizedType
        return type.actualTypeArguments[0] as Class<T>
    }

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("EnumByName_" + getEnumClass().name, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): T {
        if (values == null)
            values = getEnumClass().enumConstants.associateBy { it.name }
        // Lookup is case-sensitive, and a name that matches no constant makes the second !! throw
        // NullPointerException.
        return values!![decoder.decodeString()]!!
    }

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeString(value.name)
    }
}
