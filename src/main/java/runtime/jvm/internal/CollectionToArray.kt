/*
 * Copies a collection's elements into an Object array, trusting the iterator over the reported
 * size. The array starts at that size, grows by about half when the iterator yields more, and is
 * trimmed when it yields fewer. The second form fills the caller's array when it is large enough,
 * writing a null after the last element. Otherwise it allocates a new array with the same
 * component type.
 */
package runtime.jvm.internal

public fun Collection<*>.toArray(): Array<Any?> {
    // The size is only a first guess, and the loop follows what the iterator actually returns.
    val size = this.size
    if (size != 0) {
        val iterator = this.iterator()
        // A collection that reports elements but yields none gets the shared empty array.
        if (iterator.hasNext()) {
            var result: Array<Any?> = arrayOfNulls(size)
            var index = 0
            while (true) {
                val next = index + 1
                result[index] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext())
                        return result

                    // grow by half, capped just below Int.MAX_VALUE
                    var newSize = ((next * 3) + 1).ushr(1)
                    if (newSize <= next) {
                        // The array is already at the cap, so there is no room left to grow.
                        if (next >= Int.MAX_VALUE - 2)
                            throw OutOfMemoryError()

                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // With fewer elements than size, the copy is trimmed to the count read: a size
                    // of 5 with 3 yielded returns a 3-element array.
                    return result.copyOf(next)
                }
                index = next
            }
        }
    }
    return EMPTY_ARRAY
}

private val EMPTY_ARRAY: Array<Any?> = arrayOf()

@Suppress("UNCHECKED_CAST")
public fun Collection<*>.toArray(array: Array<Any?>?): Array<Any?> {
    // A null target array is rejected with NullPointerException.
    if (array == null)
        throw NullPointerException()
    val size = this.size

    var index = 0
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null  // null terminator
        }
    } else {
        val iterator = this.iterator()
        if (iterator.hasNext()) {
            // The caller's array is reused when it fits. Otherwise a new array of the same runtime
            // component type and the reported size is made.
            var result: Array<Any?> = if (size <= array.size)
                array
            else
                java.lang.reflect.Array.newInstance(array::class.java.componentType, size) as Array<Any?>

            while (true) {
                val next = index + 1
                result[index] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext())
                        return result

                    // grow by half, capped just below Int.MAX_VALUE
                    var newSize = ((next * 3) + 1).ushr(1)
                    if (newSize <= next) {
                        if (next >= Int.MAX_VALUE - 2)
                            throw OutOfMemoryError()

                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // Here next is smaller than the array length, so the slot exists for the null
                    // that marks the end.
                    if (result === array) {
                        array[next] = null  // null terminator
                        return array
                    }
                    // A grown or newly made array is trimmed to exactly the elements read.
                    return result.copyOf(next)
                }
                index = next
            }
        }
        // This is reached when size was nonzero but the iterator was empty, and it is treated like
        // an empty collection.
        if (array.isNotEmpty()) {
            array[0] = null  // null terminator
        }
    }
    return array
}
