/*
 * Lets the user pick a settlement option and a coin quantity, then hands the purchase to a billing
 * or web activity and relays its outcome. onCreate only checks the itemCode and itemName extras
 * and starts PurchaseTask; setupViews reads optionList and coinOptionList, so it must run only
 * once both are filled. setupCoinQuantity rebuilds the quantity choices from the coinOptionList
 * entry at selectedIndex, so selectedIndex must be set before it is called. The chosen
 * settlementType and coinId travel as extras to the child activity, whose result code
 * onActivityResult turns into a finish or an error dialog.
 */
package com.galsanix.vividruntime.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.vividruntime.api.ItemCodeQuantity;
import com.galsanix.vividruntime.api.PurchaseOption;
import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ChargeCoinActivity extends PurchaseActivityBase implements View.OnClickListener {

    /**
     * Item being bought; passed on unchanged to the purchase activity.
     */
    String itemCode;

    private String itemName;

    Button optionsButton;
    Button coinQuantityButton;

    private Button returnButton;

    private Button buyButton;

    private TextView termsView;

    /**
     * PurchaseOption entries, one per settlement method; setupViews pairs the first of them with
     * index 0 of coinOptionList.
     */
    ArrayList optionList;

    ArrayAdapter optionAdapter;

    private ArrayAdapter coinAdapter;

    /**
     * Each element is itself an ArrayList of ItemCodeQuantity; selectedIndex picks which inner
     * list feeds the quantity dialog.
     */
    ArrayList coinOptionList;

    /**
     * Set to the id of the first quantity in the current inner list by setupCoinQuantity and sent
     * as the coinId extra.
     */
    int coinId;

    /**
     * Key of the chosen PurchaseOption; the value "8" routes the purchase to InAppBillingActivity.
     */
    String settlementType;

    int selectedIndex;

    /**
     * Rebuilds coinAdapter from the inner list at selectedIndex and resets the button text and
     * coinId to that list's first entry. The inner list must be non-empty, since get(0) throws
     * otherwise.
     */
    final void setupCoinQuantity() {
        this.coinAdapter = new ArrayAdapter(
                this,
                R.layout.purchase_charge_list_item
        );
        for (Iterator it = ((ArrayList) this.coinOptionList.get(this.selectedIndex)).iterator();
             it.hasNext(); ) {
            ItemCodeQuantity itemCodeQuantity = (ItemCodeQuantity) it.next();
            this.coinAdapter.add(itemCodeQuantity.getCode());
        }
        this.coinQuantityButton = (Button) this.findViewById(R.id.button_coin_quantity);
        String quantity = ((ItemCodeQuantity) ((ArrayList) this.coinOptionList.get(this.selectedIndex)).get(0)).getCode();
        this.coinQuantityButton.setText(quantity);
        this.coinQuantityButton.setOnClickListener(this);
        this.coinId = ((ItemCodeQuantity) ((ArrayList) this.coinOptionList.get(this.selectedIndex)).get(0)).getId();
        // Managed dialogs are cached per id after the first showDialog; removing dialog 1 makes
        // onCreateDialog rebuild it from the new coinAdapter on its next show.
        this.removeDialog(1);
    }

    /**
     * Replaces the wait layout with the options layout matching the current orientation and wires
     * every button. Both lists must be non-empty, because the first option and the first quantity
     * are selected by default.
     */
    protected final void setupViews() {
        if (this.isOrientationPortrait()) {
            this.setContentView(R.layout.purchase_purchase_options);
        } else {
            this.setContentView(R.layout.purchase_purchase_options_land);
        }

        this.optionAdapter = new ArrayAdapter(this, R.layout.purchase_charge_list_item);
        for (Iterator it = this.optionList.iterator(); it.hasNext(); ) {
            PurchaseOption settlementOption = (PurchaseOption) it.next();
            this.optionAdapter.add(settlementOption.getLabel());
        }
        this.optionsButton = (Button) this.findViewById(R.id.button_purchase_options);
        String consumptionCoin = (String) this.optionAdapter.getItem(0);
        this.optionsButton.setText(consumptionCoin);
        this.optionsButton.setOnClickListener(this);

        // Default selection is the first option's key with index 0, e.g. options labelled [A, B]
        // start on A and on coinOptionList.get(0).
        this.settlementType = ((PurchaseOption) this.optionList.get(0)).getKey();
        this.selectedIndex = 0;
        this.setupCoinQuantity();
        TextView messageView = (TextView) this.findViewById(R.id.charge_message_04);
        // charge_message_04 is a format string whose placeholder is filled with itemName.
        String msg = String.format(this.getString(R.string.charge_message_04), this.itemName);
        messageView.setText(msg);
        this.returnButton = (Button) this.findViewById(R.id.button_return);
        this.returnButton.setOnClickListener(this);
        this.buyButton = (Button) this.findViewById(R.id.button_buy);
        this.buyButton.setOnClickListener(this);
        this.termsView = (TextView) this.findViewById(R.id.terms);
        this.termsView.setOnClickListener(this);
    }

    /**
     * Turns the child purchase activity's result code into this activity's outcome. RESULT_OK
     * needs data carrying coinBalance and finishes with it plus settlementType; RESULT_CANCELED
     * only fades the screen back in; 1 is passed straight through. Every other code fades the
     * screen back in and shows an error dialog: for example 106 or 108 show 1100, 112 shows 1203,
     * 203 and 205 show 1105, and an unlisted code such as 110 falls to 1205.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent newData = null;
        switch (resultCode) {
            case RESULT_OK:
                String coinBalance = data.getStringExtra("coinBalance");
                newData = new Intent();
                newData.putExtra("settlementType", this.settlementType);
                newData.putExtra("coinBalance", coinBalance);
                this.finishWithResult(RESULT_OK, newData);
                return;
            case RESULT_CANCELED:
                // Undoes the fadeOutView done in onClick before the child was started.
                this.fadeInView(this.findViewById(R.id.all));
                return;
            case 1:
                this.finishWithCode(1);
                return;
            case 101:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1101);
                break;
            case 102:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 103:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 104:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 105:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 106:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1100);
                break;
            case 107:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 108:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1100);
                break;
            case 109:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 111:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 112:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1203);
                break;
            case 113:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 114:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 201:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 202:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1101);
                break;
            case 203:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(
                        1105
                );
                break;
            case 204:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            case 205:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(
                        1105
                );
                break;
            case 206:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
                break;
            default:
                this.fadeInView(this.findViewById(R.id.all));
                this.showDialog(1205);
        }
    }

    /**
     * Dispatches on the clicked view by identity. For buy, settlementType "8" opens
     * InAppBillingActivity and any other value opens WebPurchaseActivity; both get the same
     * coinId, accessToken, serviceId, itemCode and settlementType extras and request code 0, and
     * the screen stays faded out until onActivityResult fades it back in.
     */
    @Override
    public void onClick(View targetView) {
        if (this.returnButton == targetView) {
            this.finish();
        } else if (this.buyButton == targetView) {
            Intent intent = null;
            if ("8".equals(this.settlementType)) {
                intent = new Intent(this.getApplicationContext(), InAppBillingActivity.class);
                intent.putExtra("coinId", this.coinId);
                intent.putExtra("accessToken", this.getAccessToken());
                intent.putExtra("serviceId", this.getServiceId());
                intent.putExtra("itemCode", this.itemCode);
                intent.putExtra("settlementType", this.settlementType);
                this.fadeOutView(this.findViewById(R.id.all));
                this.startActivityForResult(intent, 0);
            } else {
                intent = new Intent(this.getApplicationContext(), WebPurchaseActivity.class);
                intent.putExtra("coinId", this.coinId);
                intent.putExtra("accessToken", this.getAccessToken());
                intent.putExtra("settlementType", this.settlementType);
                intent.putExtra("serviceId", this.getServiceId());
                intent.putExtra("itemCode", this.itemCode);
                this.fadeOutView(this.findViewById(R.id.all));
                this.startActivityForResult(intent, 0);
            }
        } else if (this.termsView == targetView) {
            this.fadeOutView(this.findViewById(R.id.all));
            this.openTerms();
        } else if (this.optionsButton == targetView) {
            // Dialog 0 lists the settlement options and dialog 1 the coin quantities, both built
            // in onCreateDialog.
            this.showDialog(0);
        } else if (this.coinQuantityButton == targetView) {
            this.showDialog(1);
        }
    }

    /**
     * Builds single-choice lists for ids 0 and 1 from optionAdapter and coinAdapter; any other id
     * keeps what the base class returns. Returning null while finishing keeps a dialog from being
     * created for a closing window. Both lists preselect position 0, not the current choice.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        if (this.isFinishing()) {
            return null;
        }
        Dialog dialog = super.onCreateDialog(id);
        AlertDialog.Builder builder = null;
        switch (id) {
            case 0:
                builder = new AlertDialog.Builder(this);
                builder.setSingleChoiceItems(this.optionAdapter, 0, new OptionSelectListener(this));
                builder.setOnKeyListener(keyListener);
                dialog = builder.create();
                break;
            case 1:
                builder = new AlertDialog.Builder(this);
                builder.setSingleChoiceItems(this.coinAdapter, 0, new CoinSelectListener(this));
                builder.setOnKeyListener(keyListener);
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wait layout stays until setupViews swaps in the options layout.
        this.setContentView(R.layout.purchase_wait);

        Intent intent = this.getIntent();
        this.itemCode = intent.getStringExtra("itemCode");
        this.itemName = intent.getStringExtra("itemName");

        // Both extras must be present and non-empty; an empty itemName fails just like a missing
        // one.
        boolean isValid = true;
        if ((this.itemCode == null) || (this.itemCode.length() == 0)
                || (this.itemName == null) || (this.itemName.length() == 0)) {
            isValid = false;
        }
        if (isValid) {
            PurchaseTask task = new PurchaseTask(this);
            task.execute();
        } else {
            // Invalid extras record EXTRA_INVALD as the last error and finish with result code 2
            // before any task starts.
            ErrorLogger.setLastErrorCode(
                    ErrorLogger.errorCodeFromService(ErrorCode.EXTRA_INVALD)
            );
            this.finishWithCode(2);
        }
    }

}
