/*
 * Maps a Kotlin class reference to its Java Class, replacing primitive classes such as int with
 * their boxed wrappers such as Integer.
 */
package app.jvm

import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass

/** Java class of this KClass, with primitive types mapped to their boxed wrapper classes. */
val <T : Any> KClass<T>.javaClass: Class<T>
    get() {
        // The as cast throws ClassCastException for a KClass that is not a ClassReference.
        var c: Class<*> = (this as ClassReference).jClass
        if (c.isPrimitive) {
            // A primitive name not listed here, such as void, keeps c unchanged.
            when (c.name) {
                "double" ->
                    c = java.lang.Double::class.java
                "int" ->
                    c = java.lang.Integer::class.java
                "byte" ->
                    c = java.lang.Byte::class.java
                "char" ->
                    c = java.lang.Character::class.java
                "long" ->
                    c = java.lang.Long::class.java
                "boolean" ->
                    c = java.lang.Boolean::class.java
                "float" ->
                    c = java.lang.Float::class.java
                "short" ->
                    c = java.lang.Short::class.java
            }
        }
        @Suppress("UNCHECKED_CAST")
        return c as Class<T>
    }
