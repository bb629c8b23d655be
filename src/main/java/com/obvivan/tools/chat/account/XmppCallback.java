/*
 * Declares an empty callback interface, with no methods, for the XMPP account package.
 */
package com.obvivan.tools.chat.account;

public interface XmppCallback {
}
