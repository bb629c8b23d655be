/*
 * Runnable that reloads ClassmateStuFragment's data by calling loadFromCache, once for each post.
 */
package com.fenvolio.pclass.answer;

class RefreshRunnable3 implements Runnable {
        final ClassmateStuFragment fragment;

        RefreshRunnable3(ClassmateStuFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.loadFromCache();
        }
    }
