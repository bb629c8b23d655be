package com.fenvolio.pclass.func.start;

// Navigates on unless the activity is finishing or an update was found.
final class CheckNavigateRunnable implements Runnable {
    final StartPresenterImpl presenter;

    @Override
    public final void run() {
        // isClosing() is true while the activity is finishing, so a negation means the screen is
        // still live.
        if (!this.presenter.getView().isClosing()) {
            boolean shouldNavigate = true;
            // This is set by onResult when the update check reports a positive code.
            if (this.presenter.isNewVersion()) {
                shouldNavigate = false;
            }

            if (shouldNavigate) {
                this.presenter.navigateNext();
            }
        }

    }

    CheckNavigateRunnable(StartPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
