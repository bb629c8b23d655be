/*
 * Handles one ready key chosen by a java.nio Selector.
 */
package com.zenlatec.net;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

interface SelectorHandler {
    void handleSelection(Selector selector, SelectionKey selectionKey);
}
