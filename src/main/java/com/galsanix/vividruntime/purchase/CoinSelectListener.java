/*
 * Handles a tap in the coin-pack dialog of ChargeCoinActivity by storing the chosen pack's id and
 * showing its code on the coin quantity button.
 */
package com.galsanix.vividruntime.purchase;

import android.content.DialogInterface;

import com.galsanix.vividruntime.api.ItemCodeQuantity;

import java.util.ArrayList;

/**
 * the listener to select the coin pack
 */
final class CoinSelectListener implements DialogInterface.OnClickListener {

    /**
     * the opener of the dialog
     */
    private ChargeCoinActivity activity;

    CoinSelectListener(ChargeCoinActivity activity) {
        this.activity = activity;
    }

    /**
     * coinOptionList holds one coin list per checkout option, in option order, so selectedIndex
     * picks the list for the option chosen earlier and which picks the pack; with selectedIndex 1
     * and which 0, the first pack of the second option is used.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Get selected coin id
        activity.coinId = ((ItemCodeQuantity) ((ArrayList) activity.coinOptionList
                .get(activity.selectedIndex)).get(which)).getId();
        String coinSelected = ((ItemCodeQuantity) ((ArrayList) activity.coinOptionList
        .get(activity.selectedIndex)).get(which)).getCode();
        // Set coin info to button
        activity.coinQuantityButton.setText(coinSelected);
        dialog.dismiss();
    }
}
