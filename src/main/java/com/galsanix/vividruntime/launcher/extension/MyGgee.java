package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.purchase.ItemInfoActivity;
import com.galsanix.vividruntime.purchase.ItemListActivity;
import com.galsanix.vividruntime.utils.ResultLatch;

import java.util.Timer;

/**
 * Ggee extension: the progress spinner, the fixed surface size, the cover over the surface and
 * the purchase screens, whose outcome the purchase package reports through the statics.
 */
public class MyGgee extends AbstractMyExtension {

	static ProgressBar progressBar;
	static RelativeLayout progressContainer;

	private static MyGgee$PurchaseResult purchaseResult = MyGgee$PurchaseResult.UNKNOWN;
	private static String paymentId = "";
	private static String itemCode = "";
	private static int purchaseErrorCode;
	private static Drawable purchaseActivityBg;

	int surfaceShadowColor;
	int surfaceColor;
	ResultLatch activityWaitLock;
	ResultLatch argViewWaitLock;
	private ResultLatch purchaseWaitLock;
	private boolean stopped;
	private final Handler handler = new Handler();
	private final Handler purchaseHandler = new PurchaseHandler(this);
	private String accessToken;
	private int serviceId;
	private String iconDir;
	private boolean portrait = true;

	public MyGgee(ExtensionManager man) {
		super(man);
	}

	public static void setProgress(RelativeLayout container, ProgressBar bar) {
		progressContainer = container;
		progressBar = bar;
	}

	public static void setPurchaseErrorCode(int code) {
		purchaseErrorCode = code;
	}

	public static void setPurchaseResultOk(String id) {
		paymentId = id;
		purchaseResult = MyGgee$PurchaseResult.RESULT_OK;
	}

	public static void setPaymentId(String id) {
		paymentId = id;
	}

	public static void setItemCode(String code) {
		itemCode = code;
	}

	/** Once the purchase has been sent, leaving the screens no longer means it was cancelled. */
	public static void setPurchaseStart() {
		purchaseResult = MyGgee$PurchaseResult.UNKNOWN;
	}

	public static Drawable getPurchaseActivityBg() {
		return purchaseActivityBg;
	}

	@Override
	public void setOrientation(String orientation) {
		portrait = "portrait".equals(orientation);
	}

	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 65538 && purchaseWaitLock != null) {
			purchaseWaitLock.setResult(true);
		}
	}

	@Override
	public void focusChanged(boolean hasFocus) {
		if (hasFocus && argViewWaitLock != null) {
			argViewWaitLock.setResult(true);
		}
	}

	@Override
	public void stop() {
		stopped = true;
		if (purchaseWaitLock != null) {
			purchaseWaitLock.setResult(false);
		}
		if (argViewWaitLock != null) {
			argViewWaitLock.setResult(false);
		}
	}

	/** Starts the item list (what 0) or the item's page (1) for the purchase set by purchase. */
	void startActivityRelatedWithPurchase(int what) {
		purchaseActivityBg = new ColorDrawable(surfaceShadowColor);
		Intent intent = new Intent(getContext(), what == 0 ? ItemListActivity.class : ItemInfoActivity.class);
		intent.putExtra("accessToken", accessToken);
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("iconDir", iconDir);
		intent.putExtra("appId", getAppID());
		intent.putExtra("itemCode", itemCode);
		intent.putExtra("isOrientationPortrait", portrait);
		try {
			getActivity().startActivityForResult(intent, 65538);
		} catch (Exception e) {
			purchaseWaitLock.setResult(false);
		}
	}

	// ///////////////////////////////////////////////////////////////
	// Native Methods
	// ///////////////////////////////////////////////////////////////

	/** Shows (1) or hides (0) the progress spinner. */
	public int setProgressVisible(int visible) {
		handler.post(new VisibilityUpdater(this, visible));
		return 0;
	}

	/** Places the spinner: 1 top, 2 left, 4 right, 8 bottom, 0x10 vertical and 0x20 horizontal centre. */
	public int setProgressPosition(int gravity) {
		handler.post(new LayoutRuleUpdater(this, gravity));
		return 0;
	}

	/** Gives the surface a fixed size (-1, -1: the display's), letterboxed on color; returns once done. */
	public int setSurfaceFixedSize(int width, int height, int color) {
		surfaceColor = color;
		activityWaitLock = new ResultLatch();
		handler.post(new FixedSizeUpdater(this, width, height));
		activityWaitLock.awaitResult();
		activityWaitLock = null;
		return 0;
	}

	public int coverStart(int color) {
		surfaceShadowColor = color;
		handler.post(new CoverStartTask(this));
		return 0;
	}

	public int coverEnd() {
		handler.post(new CoverEndTask(this));
		return 0;
	}

	/**
	 * Opens the purchase screens (type 0 item list, 1 one item) and waits until they close and the
	 * game has its focus back. Returns the PurchaseResult ordinal (0 ok, 1 cancelled, 2 unknown) or -8 when busy.
	 */
	public int purchase(int type, String accessToken, int serviceId, String iconDir, String itemCode) {
		if (purchaseWaitLock != null) {
			return -8;
		}
		this.accessToken = accessToken;
		this.serviceId = serviceId;
		this.iconDir = iconDir;
		MyGgee.itemCode = itemCode;
		paymentId = "";
		purchaseErrorCode = 0;
		purchaseResult = MyGgee$PurchaseResult.RESULT_CANCELED;
		purchaseWaitLock = new ResultLatch();
		purchaseHandler.sendEmptyMessage(type);
		purchaseWaitLock.awaitResult();
		purchaseWaitLock = null;
		if (!stopped && !getView().hasWindowFocus()) {
			argViewWaitLock = new ResultLatch();
			new Timer(true).schedule(new SignalTimerTask(this), 1000L);
			argViewWaitLock.awaitResult();
			argViewWaitLock = null;
		}
		return purchaseResult.ordinal();
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public int getPurchaseErrorCode() {
		return purchaseErrorCode;
	}
}
