/*
 * Lets the user pick a payment method and a coin amount for an item, then hands the purchase to a
 * billing screen and relays the outcome. onCreate checks the itemCode and itemName extras and
 * starts LoadCoinsTask. setupViews needs settlementOptions and coinOptions filled; it builds the
 * payment list and calls setupCoinSelector for the coin group at selectedIndex. A purchase click
 * starts InAppBillingActivity or WebPurchaseActivity, and onActivityResult either returns
 * settlementType and coinBalance to the caller or fades the screen back in and shows an error
 * dialog. Every click first disables all controls, and enableClickableViews turns them back on.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdResources;
import com.galsanix.vividruntime.launcher.LayoutResources;
import com.galsanix.vividruntime.launcher.StringResources;
import com.norratro.model.CoinOption;
import com.norratro.model.PaymentOption;
import com.norratro.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class ChargeCoinActivity extends PurchaseActivityBase implements View.OnClickListener {

	/**
	 * Required non-empty extra, forwarded to both billing screens so the charge is tied to this
	 * item.
	 */
	String itemCode;
	private String itemName;

	/**
	 * PaymentOption entries; index 0 becomes the default settlementType in setupViews, so an empty
	 * list makes setupViews throw.
	 */
	ArrayList settlementOptions;
	/**
	 * List of lists of CoinOption, one inner list per selectedIndex; setupCoinSelector reads the
	 * list at selectedIndex and its first entry.
	 */
	ArrayList coinOptions;

	/**
	 * Type string of the chosen PaymentOption; "8" routes the purchase to in-app billing, and the
	 * value is echoed back to the caller on success.
	 */
	String settlementType;
	int selectedIndex;
	/**
	 * Id of the coin amount to buy, passed as the coinId extra to the billing screens.
	 */
	int coinId;

	private Button closeButton;
	/**
	 * Holds the view found by the settlementButton id; it shows payment option names and opens
	 * dialog 0.
	 */
	Button coinSelectButton;
	/**
	 * Holds the view found by the coinButton id; it shows a coin name and opens dialog 1.
	 */
	Button settlementSelectButton;
	private Button purchaseButton;
	private TextView balanceView;

	ArrayAdapter settlementAdapter;
	private ArrayAdapter coinAdapter;

	Handler handler = new Handler();

	/**
	 * Static entry used outside this class to undo the disabling done at the start of onClick.
	 */
	static void enableClickableViews(ChargeCoinActivity activity) {
		activity.clickableViewsSetEnabled(true);
	}

	/**
	 * The null checks let this run before setupViews has found the views, while the loading layout
	 * is still shown.
	 */
	private void clickableViewsSetEnabled(boolean enabled) {
		Logger.debug("clickableViewsSetEnabled() enabled:" + enabled);
		if (coinSelectButton != null) {
			coinSelectButton.setEnabled(enabled);
		}
		if (settlementSelectButton != null) {
			settlementSelectButton.setEnabled(enabled);
		}
		if (closeButton != null) {
			closeButton.setEnabled(enabled);
		}
		if (purchaseButton != null) {
			purchaseButton.setEnabled(enabled);
		}
		if (balanceView != null) {
			balanceView.setEnabled(enabled);
		}
	}

	/**
	 * Rebuilds coinAdapter from scratch on each call, so calling it again after selectedIndex
	 * changes replaces the list instead of appending to it; get(0) throws if the chosen inner list
	 * is empty.
	 */
	final void setupCoinSelector() {
		coinAdapter = new ArrayAdapter(this, LayoutResources.selectionListItem);
		ArrayList arraylist = (ArrayList) coinOptions.get(selectedIndex);
		CoinOption coinoption;
		// The for update clause adds each name after the body has cast the next element, so the
		// adapter keeps the inner list's order.
		for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); coinAdapter
				.add(coinoption.getName()))
			coinoption = (CoinOption) iterator.next();

		settlementSelectButton = (Button) findViewById(IdResources.coinButton);
		String s = ((CoinOption) ((ArrayList) coinOptions.get(0)).get(0)).getName();
		settlementSelectButton.setText(s);
		settlementSelectButton.setOnClickListener(this);
		// Defaults coinId to the first coin of the selected group, so a purchase made without
		// opening dialog 1 buys that coin.
		coinId = ((CoinOption) ((ArrayList) coinOptions.get(selectedIndex))
				.get(0)).getId();
	}

	/**
	 * Replaces the loading layout with the charge screen for the current orientation; it may run
	 * only after settlementOptions and coinOptions are set.
	 */
	protected final void setupViews() {
		if (isOrientationPortrait()) {
			setContentView(LayoutResources.chargeCoinPortrait);
		} else {
			setContentView(LayoutResources.chargeCoinLandscape);
		}

		settlementAdapter = new ArrayAdapter(this, LayoutResources.selectionListItem);
		PaymentOption paymentoption;
		for (Iterator iterator = settlementOptions.iterator(); iterator
				.hasNext(); settlementAdapter.add(paymentoption.getName())) {
			paymentoption = (PaymentOption) iterator.next();
		}
		coinSelectButton = (Button) findViewById(IdResources.settlementButton);
		String item = (String) settlementAdapter.getItem(0);
		coinSelectButton.setText(item);
		coinSelectButton.setOnClickListener(this);
		settlementType = ((PaymentOption) settlementOptions.get(0)).getType();
		// Resets to the first group before setupCoinSelector, which reads selectedIndex.
		selectedIndex = 0;
		setupCoinSelector();

		TextView textview = (TextView) findViewById(IdResources.chargeMessage);
		String descText = getString(StringResources.chargeMessageFormat);
		// The format string receives itemName as its only argument.
		textview.setText(String.format(descText, itemName));
		closeButton = (Button) findViewById(IdResources.cancelButton);
		closeButton.setOnClickListener(this);
		purchaseButton = (Button) findViewById(IdResources.purchaseButton);
		purchaseButton.setOnClickListener(this);
		// The termsLink view is stored as balanceView, and clicking it opens the terms.
		balanceView = (TextView) findViewById(IdResources.termsLink);
		balanceView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Logger.debug("onActivityResult() resultCode:" + resultCode);
		// Result codes from the billing screens: -1 (Activity.RESULT_OK) forwards success, 0 only
		// restores the faded content, and 1 finishes with 1. Every other code restores the content
		// and shows an error dialog chosen from this table; for example, 106 shows 1100, while an
		// unlisted 999 falls to default and shows 1205.
		switch (resultCode) {
		case -1:
			// coinBalance from the billing screen is passed through unchanged, together with the
			// settlementType chosen here.
			String coinBalance = intent.getStringExtra("coinBalance");
			Intent resultIntent = new Intent();
			resultIntent.putExtra("settlementType", settlementType);
			resultIntent.putExtra("coinBalance", coinBalance);
			finishWithResultIntent(-1, resultIntent);
			break;

		case 0:
			// Undoes the fadeOut done before startActivityForResult, so the screen is visible
			// again.
			fadeIn(findViewById(IdResources.contentRoot));
			break;

		case 1:
			finishWithResult(1);
			break;

		default:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 101:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1101);
			break;

		case 106:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1100);
			break;

		case 108:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1100);
			break;

		case 202:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1101);
			break;

		case 203:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1105);
			break;

		case 205:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1105);
			break;

		case 102:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 103:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 104:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 105:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 107:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 109:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 111:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 112:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1203);
			break;

		case 113:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 114:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 115:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 201:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 204:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;

		case 206:
			fadeIn(findViewById(IdResources.contentRoot));
			showDialog(1205);
			break;
		}
	}

	/**
	 * Both billing screens use request code 0; onActivityResult looks only at the result code.
	 */
	private void startInAppBillingActivity() {
		Logger.debug("startInAppBillingActivity()");
		Intent intent = new Intent(getApplicationContext(), InAppBillingActivity.class);
		intent.putExtra("coinId", coinId);
		intent.putExtra("accessToken", getAccessToken());
		intent.putExtra("serviceId", getServiceId());
		intent.putExtra("itemCode", itemCode);
		intent.putExtra("settlementType", settlementType);
		// The content stays faded out while the billing screen runs; onActivityResult fades it
		// back in on every result that does not finish this activity.
		fadeOut(findViewById(IdResources.contentRoot));
		startActivityForResult(intent, 0);
	}

	private void startWebPurchaseActivity() {
		Logger.debug("startWebPurchaseActivity()");
		Intent intent = new Intent(getApplicationContext(), WebPurchaseActivity.class);
		intent.putExtra("coinId", coinId);
		intent.putExtra("accessToken", getAccessToken());
		intent.putExtra("settlementType", settlementType);
		intent.putExtra("serviceId", getServiceId());
		intent.putExtra("itemCode", itemCode);
		fadeOut(findViewById(IdResources.contentRoot));
		startActivityForResult(intent, 0);
	}

	@Override
	public void onClick(View view) {
		// Disabling first means a second tap cannot launch a second purchase or dialog before this
		// one is handled; after a dialog opens, the controls stay disabled until
		// enableClickableViews runs.
		clickableViewsSetEnabled(false);
		if (closeButton == view) {
			finish();
		} else if (purchaseButton == view) {
			// settlement type "8" is paid through in-app billing, all others on the web
			if ("8".equals(settlementType)) {
				startInAppBillingActivity();
			} else {
				startWebPurchaseActivity();
			}
		} else if (balanceView == view) {
			fadeOut(findViewById(IdResources.contentRoot));
			openTerms();
		} else if (coinSelectButton == view) {
			showDialog(0);
		} else if (settlementSelectButton == view) {
			showDialog(1);
		}
		(new Thread(new ChargeClickTracker(this))).start();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The loading layout stays until setupViews replaces it.
		setContentView(LayoutResources.loading);

		Intent intent = getIntent();
		itemCode = intent.getStringExtra("itemCode");
		itemName = intent.getStringExtra("itemName");

		// Both extras must be non-null and non-empty; if either fails, EXTRA_INVALD is recorded
		// and the activity finishes with result 2 without loading anything.
		boolean validation = true;
		if (itemCode == null || itemCode.length() == 0) {
			validation = false;
		}
		if (itemName == null || itemName.length() == 0) {
			validation = false;
		}
		if (validation) {
			new LoadCoinsTask(this, (byte) 0).execute(new Void[0]);
		} else {
			ErrorReporter.setLastError(ErrorReporter.fromCode(ErrorCode.EXTRA_INVALD));
			finishWithResult(2);
		}
	}

	@Override
	protected Dialog onCreateDialog(int i) {
		// A finishing activity gets null, so no dialog is built.
		if (isFinishing()) {
			return null;
		}

		// Ids other than 0 and 1, such as the error dialogs requested in onActivityResult, keep
		// the dialog built by the base class.
		Dialog dialog = super.onCreateDialog(i);

		switch (i) {
		case 0:
			AlertDialog.Builder coinSelectBuilder = new AlertDialog.Builder(this);
			// Dialog 0 lists the payment options from settlementAdapter with the first entry
			// checked; CoinSelectListener handles the pick.
			coinSelectBuilder.setSingleChoiceItems(settlementAdapter, 0,
					new CoinSelectListener(this));
			coinSelectBuilder.setOnKeyListener(keyListener);
			dialog = coinSelectBuilder.create();
			break;

		case 1:
			AlertDialog.Builder settlementBuilder = new AlertDialog.Builder(this);
			// Dialog 1 lists the coins from coinAdapter with the first entry checked;
			// SettlementSelectListener handles the pick.
			settlementBuilder.setSingleChoiceItems(coinAdapter, 0,
					new SettlementSelectListener(this));
			settlementBuilder.setOnKeyListener(keyListener);
			dialog = settlementBuilder.create();
			break;
		}
		return dialog;
	}

}
