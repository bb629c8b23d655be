/*
 * One step of the classmate random-pick loop; pickRandom posts a new instance of it every 100 ms.
 */
package com.fenvolio.pclass.answer;

class RandomPickRunnable implements Runnable {

    final ClassmateFragment fr;

    RandomPickRunnable(ClassmateFragment fragment) {
        this.fr = fragment;
    }

    @Override
    public void run() {
        fr.pickRandom();
    }
}
