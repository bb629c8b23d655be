package com.fenvolio.pclass.base;

/**
 * Single entry point; implementations begin their work when start() is called.
 */
public interface BasePresenter {

    /**
     * 启动一切
     */
    void start();

    /** Permission results; presenters that ask for none ignore them. */
    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
