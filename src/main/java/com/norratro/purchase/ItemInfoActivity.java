/*
 * Shows one item's details and runs its coin purchase, moving to a completion screen or to
 * ChargeCoinActivity for a coin charge. onCreate reads session extras only when the caller is not
 * ItemListActivity, checks itemCode and starts LoadItemTask; itemInfo must be set before any view
 * method runs. The purchase button starts a PurchaseTask, and onActivityResult handles the charge
 * screen's outcome, showing the charge-complete view on success. Each layout that shows an icon
 * appends its ImageView to imageViews, so onDestroy can recycle the bitmaps.
 */
package com.norratro.purchase;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdResources;
import com.galsanix.vividruntime.launcher.LayoutResources;
import com.galsanix.vividruntime.launcher.StringResources;
import com.norratro.model.ItemDetail;
import com.norratro.utils.log.Logger;

import java.util.Iterator;
import java.util.LinkedList;

public class ItemInfoActivity extends PurchaseActivityBase implements View.OnClickListener {

	/**
	 * Required extra; it also keys the icon path and the ItemCacheUtil entry reset before a
	 * purchase.
	 */
	String itemCode;
	/**
	 * Shown by setupViews and initPurchaseView; replaced by the value ChargeCoinActivity returns
	 * after a successful charge.
	 */
	String coinBalance;
	ItemDetail itemInfo;
	/**
	 * Every ImageView that was given a decoded bitmap, kept so onDestroy can recycle them.
	 */
	LinkedList imageViews = new LinkedList();

	/**
	 * Set only from a successful charge result; "8" reveals the in-app billing notice.
	 */
	private String settlementType;
	private Button backButton;
	private Button purchaseButton;
	private Button chargeButton;
	private TextView helpView;

	/**
	 * Kept so dispatchKeyEvent can swallow Back while the purchase runs.
	 */
	private PurchaseTask downloadTask;
	/**
	 * True when ItemListActivity started this screen; it decides whether session extras are read
	 * here and how errors and results are reported.
	 */
	private boolean fromItemList;

	Handler handler = new Handler();

	/**
	 * Static entry used outside this class to undo the disabling done at the start of onClick.
	 */
	static void enableClickableViews(ItemInfoActivity activity) {
		activity.setClickableViewsEnabled(true);
	}

	/**
	 * Each field stays null until setupViews or initPurchaseView binds it, and chargeButton exists
	 * only after initPurchaseView, hence the null checks.
	 */
	private void setClickableViewsEnabled(boolean enabled) {
		Logger.debug("clickableViewsSetEnabled() enabled:" + enabled);
		if (backButton != null) {
			backButton.setEnabled(enabled);
		}
		if (purchaseButton != null) {
			purchaseButton.setEnabled(enabled);
		}
		if (chargeButton != null) {
			chargeButton.setEnabled(enabled);
		}
		if (helpView != null) {
			helpView.setEnabled(enabled);
		}
	}

	/**
	 * Swaps to the purchase-complete layout for the current orientation and shows the icon, name
	 * and price; itemInfo must already be loaded.
	 */
	static void showPurchaseCompleteView(ItemInfoActivity activity) {
		if (isOrientationPortrait()) {
			activity.setContentView(LayoutResources.purchaseCompletePortrait);
		} else {
			activity.setContentView(LayoutResources.purchaseCompleteLandscape);
		}
		String iconPath = getIconPath(activity.itemCode);
		if (iconPath != null && iconPath.length() != 0) {
			activity.imageViews.add((ImageView) activity.findViewById(IdResources.itemIcon));
			Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			((ImageView) activity.imageViews.getLast()).setImageBitmap(bitmap);
		}
		TextView textview = (TextView) activity.findViewById(IdResources.itemName);
		textview.setText(activity.itemInfo.getName());
		String descText = activity.getString(StringResources.priceFormat);
		TextView textview1 = (TextView) activity.findViewById(IdResources.itemPrice);
		textview1.setText(String.format(descText, activity.itemInfo.getPrice()));
	}

	/**
	 * Fades out before starting the charge screen; onActivityResult decides what replaces the
	 * faded view.
	 */
	static void startChargeCoinActivity(ItemInfoActivity activity) {
		activity.fadeOut(activity.findViewById(IdResources.contentRoot));
		Intent intent = new Intent(activity.getApplicationContext(), ChargeCoinActivity.class);
		intent.putExtra("itemCode", activity.itemInfo.getCode());
		intent.putExtra("itemName", activity.itemInfo.getName());
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Shows the charge-complete screen after ChargeCoinActivity succeeds; its completeButton
	 * becomes chargeButton, and that button's presence also changes how Back is handled.
	 */
	final void initPurchaseView() {
		if (isOrientationPortrait()) {
			setContentView(LayoutResources.chargeCompletePortrait);
		} else {
			setContentView(LayoutResources.chargeCompleteLandscape);
		}
		String iconPath = getIconPath(itemCode);
		if (iconPath != null && iconPath.length() != 0) {
			imageViews.add((ImageView) findViewById(IdResources.itemIcon));
			Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			((ImageView) imageViews.getLast()).setImageBitmap(bitmap);
		}
		TextView textview = (TextView) findViewById(IdResources.itemName);
		textview.setText(itemInfo.getName());
		String descText = getString(StringResources.chargeCompleteFormat);
		TextView textview1 = (TextView) findViewById(IdResources.chargeCompleteMessage);
		textview1.setText(String.format(descText, itemInfo.getName()));
		chargeButton = (Button) findViewById(IdResources.completeButton);
		chargeButton.setOnClickListener(this);
		TextView textview2 = (TextView) findViewById(IdResources.coinBalance);
		// A missing or empty balance hides the line; 8 is View.GONE, so the line takes no space.
		if (coinBalance != null && coinBalance.length() != 0) {
			descText = getString(StringResources.coinBalanceFormat);
			textview2.setText(String.format(descText, coinBalance));
		} else {
			textview2.setVisibility(8);
		}
		if ("8".equals(settlementType)) {
			View view = findViewById(IdResources.inAppBillingNotice);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the item detail screen; itemInfo must be set, or getName throws. It also rebuilds the
	 * screen when the charge screen returns a result not handled in onActivityResult.
	 */
	protected final void setupViews() {
		if (isOrientationPortrait()) {
			setContentView(LayoutResources.itemInfoPortrait);
		} else {
			setContentView(LayoutResources.itemInfoLandscape);
		}
		TextView textview = (TextView) findViewById(IdResources.itemName);
		textview.setText(itemInfo.getName());
		String iconPath = getIconPath(itemCode);
		if (iconPath != null && iconPath.length() != 0) {
			imageViews.add((ImageView) findViewById(IdResources.itemIcon));
			Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			((ImageView) imageViews.getLast()).setImageBitmap(bitmap);
		}
		TextView textview1 = (TextView) findViewById(IdResources.itemPrice);
		String descText = getString(StringResources.priceFormat);
		textview1.setText(String.format(descText, itemInfo.getPrice()));
		TextView textview2 = (TextView) findViewById(IdResources.itemDescription);
		textview2.setText(itemInfo.getDescription());
		TextView textview3 = (TextView) findViewById(IdResources.coinBalance);
		textview3.setText(String.format(getString(StringResources.coinBalanceFormat),
						new Object[] { coinBalance }));
		backButton = (Button) findViewById(IdResources.cancelButton);
		backButton.setOnClickListener(this);
		purchaseButton = (Button) findViewById(IdResources.purchaseButton);
		purchaseButton.setOnClickListener(this);
		// The termsLink view is stored as helpView.
		helpView = (TextView) findViewById(IdResources.termsLink);
		helpView.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		boolean flag;
		// Action 1 is KeyEvent.ACTION_UP, so Back is judged on release. While the purchase task is
		// RUNNING, Back is swallowed; on the charge-complete screen it finishes with -1 like the
		// complete button; otherwise it behaves normally.
		if (1 == keyevent.getAction() && KeyEvent.KEYCODE_BACK == keyevent.getKeyCode()) {
			if (downloadTask == null
					|| AsyncTask.Status.RUNNING != downloadTask
							.getStatus()) {
				if (chargeButton == null) {
					flag = super.dispatchKeyEvent(keyevent);
				} else {
					finishWithResult(-1);
					flag = true;
				}
			} else {
				flag = true;
			}
		} else {
			flag = super.dispatchKeyEvent(keyevent);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int i, int j, Intent intent) {
		// -1 carries settlementType and coinBalance for the charge-complete view; 1 ends this
		// screen and reports 1 only to ItemListActivity; 2 shows dialog 1205; any other code,
		// including 0 (RESULT_CANCELED), rebuilds the item view.
		switch (j) {
		case -1:
			settlementType = intent.getStringExtra("settlementType");
			coinBalance = intent.getStringExtra("coinBalance");
			initPurchaseView();
			break;

		case 1:
			if (fromItemList) {
				finishWithResult(1);
			} else {
				fadeIn(findViewById(IdResources.contentRoot));
				finish();
			}
			break;

		case 2:
			showDialog(1205);
			break;

		default:
			setupViews();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Disabled first so a double tap cannot start two PurchaseTasks; back and charge finish
		// the activity anyway.
		setClickableViewsEnabled(false);
		if (view == backButton) {
			finish();
		} else if (view == purchaseButton) {
			ItemCacheUtil.reset(itemCode);
			downloadTask = new PurchaseTask(this, (byte) 0);
			downloadTask.execute(new Void[0]);
		} else if (view == chargeButton) {
			// Finishing with -1 reports the completed charge to the caller.
			finishWithResult(-1);
		} else if (view == helpView) {
			fadeOut(findViewById(IdResources.contentRoot));
			openTerms();
		}
		(new Thread(new ItemClickTracker(this))).start();
	}

	@Override
	public void onCreate(Bundle bundle) {
		boolean flag = true;
		super.onCreate(bundle);
		ComponentName callingActivity = getCallingActivity();
		// The caller's class name decides fromItemList; this needs the screen to have been started
		// with startActivityForResult.
		fromItemList = ItemListActivity.class.getName().equals(callingActivity.getClassName());
		if (!fromItemList) {
			// The last error is cleared only for outside launches; from the item list, the
			// existing error state is kept.
			ErrorReporter.clear();
		}
		Intent intent = getIntent();
		if (intent == null) {
			flag = false;
		} else {
			// launched from outside the item list: the caller passes the session data
			if (!fromItemList) {
				setAccessToken(intent.getStringExtra("accessToken"));
				setIconDir(intent.getStringExtra("iconDir"));
				setServiceId(intent.getIntExtra("serviceId", -1));
				setAppId(intent.getStringExtra("appId"));

				// All four session values must be present and non-empty, with serviceId not -1;
				// only then is orientation read, defaulting to portrait.
				if (getAccessToken() != null && getAccessToken().length() != 0 && getIconDir() != null && getIconDir().length() != 0 && -1 != getServiceId() && getAppId() != null && getAppId()
					.length() != 0) {
					setOrientationPortrait(intent.getBooleanExtra("isOrientationPortrait", true));
				} else {
					Logger.warn("Some extracted data is empty.");
					flag = false;
				}
			}
			if (flag) {
				itemCode = intent.getStringExtra("itemCode");
				if (itemCode == null || itemCode.length() == 0) {
					Logger.warn("Extracted item code is empty.");
					flag = false;
				}
			}
		}
		// From the item list, a failure records EXTRA_INVALD and finishes with result 2; from
		// outside, it records ARGUMENT_ERROR and finishes plainly.
		if (!flag) {
			if (fromItemList) {
				ErrorReporter.setLastError(ErrorReporter.fromCode(ErrorCode.EXTRA_INVALD));
				finishWithResult(2);
			} else {
				ErrorReporter.setLastError(ErrorReporter.fromArgumentCode(ArgumentErrorCode.ARGUMENT_ERROR));
				finish();
			}
		} else {
			setContentView(LayoutResources.loading);
			(new LoadItemTask(this, (byte) 0)).execute(new Void[0]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles each stored bitmap and clears its view, freeing the pixel memory now instead of
		// leaving it to garbage collection.
		for (Iterator iterator = imageViews.iterator(); iterator.hasNext();) {
			ImageView tempView = (ImageView) iterator.next();
			if (tempView != null) {
				Drawable drawable = tempView.getDrawable();
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null) {
					bitmap.recycle();
				}
				tempView.setImageDrawable(null);
			}
		}
	}

}
