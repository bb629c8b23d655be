/*
 * Instances carry no fields, so only the type itself can convey anything.
 */
package com.fenvolio.pclass.redis.newbeans;

public final class LockAllEvent {
}
