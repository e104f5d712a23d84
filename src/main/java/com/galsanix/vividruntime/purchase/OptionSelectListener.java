/*
 * Handles a tap in the checkout-option dialog: it records the option's settlement key and index on
 * ChargeCoinActivity, labels the options button, and then rebuilds the coin quantity choice.
 */
package com.galsanix.vividruntime.purchase;

import android.content.DialogInterface;

import com.galsanix.vividruntime.api.PurchaseOption;

/**
 * the listener to select the checkout option
 */
final class OptionSelectListener implements DialogInterface.OnClickListener {

    /**
     * the opener of the dialog
     */
    private ChargeCoinActivity activity;

    OptionSelectListener(ChargeCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.settlementType = ((PurchaseOption) activity.optionList.get(which)).getKey();
        // CoinSelectListener later uses selectedIndex to choose the coin list for this option, so
        // which must index optionList, the adapter and coinOptionList alike.
        activity.selectedIndex = which;
        // Set checkout option button
        String title = (String) activity.optionAdapter
        .getItem(which);
        activity.optionsButton.setText(title);
        activity.setupCoinQuantity();
        dialog.dismiss();
    }
}
