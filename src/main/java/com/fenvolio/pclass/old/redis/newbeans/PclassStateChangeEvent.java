/*
 * Empty event type; it has no fields to read.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public final class PclassStateChangeEvent {
}
