/*
 * Holds a user id and a URL in public fields; the constructor takes userId first.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class LookResultEvent {
    public String url;
    public String userId;

    public LookResultEvent(String userId, String url) {
        this.userId = userId;
        this.url = url;
    }
}
