/*
 * Maps a KClass to its Java class, turning primitive classes into their boxed wrappers, so int
 * becomes Integer.
 */
package runtime.jvm

import runtime.jvm.internal.ClassReference
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
val <T: Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // The receiver is assumed to be a ClassReference, and any other KClass implementation
        // fails this cast.
        val jClass = (this as ClassReference).jClass as Class<*>

        // Non-primitive classes such as String are returned unchanged.
        return if (!jClass.isPrimitive)
            jClass as Class<T>
        else when (jClass.name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> java.lang.Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> java.lang.Void::class.java
            else -> jClass
        } as Class<T>
    }
