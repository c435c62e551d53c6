package com.mellavan.dotmim.sync

import java.lang.reflect.ParameterizedType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes an ArrayList subclass as a plain list. Subclass it directly with concrete types: the list
 * class, taken from the superclass's first type argument, is built by its no-argument constructor.
 */
open class ArrayListLikeSerializer<C : ArrayList<E>, E>(elementSerializer: KSerializer<E>) : KSerializer<C> {

    private val listSerializer = ListSerializer(elementSerializer)

    override val descriptor: SerialDescriptor = listSerializer.descriptor

    @Suppress("UNCHECKED_CAST")
    private fun getListClass(): Class<C> {
        val type = javaClass.genericSuperclass as ParameterizedType
        return type.actualTypeArguments[0] as Class<C>
    }

    override fun deserialize(decoder: Decoder): C =
        getListClass().getDeclaredConstructor().newInstance().apply {
            addAll(listSerializer.deserialize(decoder))
        }

    override fun serialize(encoder: Encoder, value: C) = listSerializer.serialize(encoder, value)
}
