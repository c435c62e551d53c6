/*
 * Converts enum constants to and from the Int returned by their EnumWithValue value. A concrete
 * subclass fixes the enum type, which reflection reads for the descriptor name at construction and
 * for a value-to-constant map built on the first decode.
 */
package com.mellavan.dotmim.sync.data

import java.lang.reflect.ParameterizedType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

open class EnumByValueSerializer<T> : KSerializer<T> where T : Enum<T>, T : EnumWithValue {

    private var values: Map<Int, T>? = null

    // The enum type is taken from the type argument of the concrete subclass's superclass
    @Suppress("UNCHECKED_CAST")
    private fun getEnumClass(): Class<T> {
        val type: ParameterizedType = javaClass.genericSuperclass as ParameterizedType
        return type.actualTypeArguments[0] as Class<T>
    }

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("EnumByValue_" + getEnumClass().name, PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): T {
        if (values == null)
            // If two constants share a value, associateBy keeps the one declared last, so decoding
            // that Int always returns it.
            values = getEnumClass().enumConstants.associateBy { it.value }
        // An Int that matches no constant throws NullPointerException at the second !!.
        return values!![decoder.decodeInt()]!!
    }

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeInt(value.value)
    }
}
