/*
 * Empty final class whose instances carry no data, only their type.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public final class ZRTShareCloseEvent {
}
