/*
 * Sets hintShown to the opposite of what enableNextButton returns. It does this only while the
 * fragment is not destroyed, is added, and has an activity that is not finishing.
 */
package com.fenvolio.pclass.answer;

class ReadyStateUpdater implements Runnable {

    final AnswerHandler host;

    ReadyStateUpdater(AnswerHandler host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.fragment.destroyed && host.fragment.getActivity() != null && !host.fragment.getActivity().isFinishing() && host.fragment.isAdded()) {
            host.fragment.hintShown = !host.fragment.enableNextButton();
        }
    }
}
