package com.obvivan.tools.player;

/**
 * The player's right-hand button was pressed.
 */
public interface PlayerActionListener {
    void onAction();
}
