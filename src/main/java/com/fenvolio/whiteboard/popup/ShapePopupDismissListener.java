package com.fenvolio.whiteboard.popup;

/**
 * On every dismissal, passes the shared selectedShape to the popup's listener, skipping the call
 * when no listener is set.
 */
class ShapePopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

    final ShapePopup owner;

    ShapePopupDismissListener(ShapePopup owner) {
        this.owner = owner;
    }

    public void onDismiss() {
        if (this.owner.listener != null)
            this.owner.listener.onShapeSelected(ShapePopup.selectedShape);
    }
}
