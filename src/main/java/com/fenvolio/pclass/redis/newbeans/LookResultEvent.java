/*
 * Holds a user ID and a URL as public mutable fields set by the constructor.
 */
package com.fenvolio.pclass.redis.newbeans;

public class LookResultEvent {
    public LookResultEvent(String userId, String url) {
        this.userId = userId;
        this.url = url;
    }

    public String userId;
    public String url;
}
