/*
 * Radio dialog click listener that records the chosen option as the popup's selected value by
 * indexing the popup's items with the clicked position. The position must be a valid index into
 * items, and the dialog stays open.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

final class RadioDialogClickListener implements DialogInterface.OnClickListener {
    /** The dialog. */
    private MyPopup$RadioDialog dialog;

    /**
     * Constructor.
     *
     * @param d
     *            the dialog.
     */
    RadioDialogClickListener(MyPopup$RadioDialog d) {
        this.dialog = d;
    }

    // ---------------------------------------------------------------------
    // Interface implementations.
    // ---------------------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#
     * onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.popup.selectedValue = this.dialog.popup.items[which];
    }
}
