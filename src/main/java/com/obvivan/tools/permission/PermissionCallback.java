/*
 * Hooks that let a caller veto a permission request or show its own rationale instead.
 */
package com.obvivan.tools.permission;

public interface PermissionCallback {
    boolean shouldSkipRequest(String[] permissions);
    void showRationale(String[] permissions);
}
