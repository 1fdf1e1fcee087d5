/*
 * Keeps a record's values in one map keyed by field id, written through property delegates and
 * read back as fields. Field ties one property to one id, optionally storing a transformed string,
 * and FieldGroup spreads a list over several ids.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

import kotlin.reflect.KProperty

open class QuickBaseRecord {

    private val values: MutableMap<Int, Any?> = mutableMapOf()

    /**
     * Files become Base64 file fields and other values their toString text; null entries, left by
     * setting a Field to null, are dropped.
     */
    fun getFields(): List<QuickBaseField> {
        val fields = mutableListOf<QuickBaseField>()
        for ((id, value) in values) {
            val field = when (value) {
                is QuickBaseFile -> QuickBaseFileField(id, value.filename, value.bytes)
                null -> null
                else -> QuickBaseField(id, value.toString())
            }
            if (field != null) {
                fields.add(field)
            }
        }
        return fields
    }

    inner class Field<T : Any?>(
        private val id: Int,
        private val transform: ((T) -> String)? = null
    ) {

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            @Suppress("UNCHECKED_CAST")
            return values[id] as? T
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // Only non-null values pass through the transform; null is stored as is and later
            // skipped by getFields.
            if (value != null && transform != null) {
                values[id] = transform.invoke(value)
            } else {
                values[id] = value
            }
        }
    }

    inner class FieldGroup<T>(private vararg val ids: Int) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): List<T>? {
            val list = ArrayList<T>(ids.size)
            for (id in ids) {
                @Suppress("UNCHECKED_CAST")
                list.add(values[id] as T)
            }
            return list
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: List<T>?) {
            // Null removes every id of the group; a list writes only its non-null items, pairing
            // by position, so extra items or extra ids are ignored.
            if (value == null) {
                for (id in ids) {
                    values.remove(id)
                }
            } else {
                ids.zip(value)
                    .filter { it.second != null }
                    .forEach { values[it.first] = it.second }
            }
        }
    }
}
