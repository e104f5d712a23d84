/*
 * Wraps a content view with a performance overlay: a status text line and four CPU bars drawn from
 * frame-time figures. A caller passes a text and three frame times to updateStatus; the times are
 * copied under a lock, logged when log mode is on, and a DebugDialogUpdater is posted to a Handler
 * made with this view. refreshDisplay turns the stored text and times into the label and bar
 * weights. Three flags switch the text, the graph and the logging; they are loaded from secure
 * preferences when the view is built and shown as toggles in showSettingsDialog.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

public final class ResourceCheckView extends RelativeLayout {
	
	/** テキストビュー **/
	TextView statusView;
	
	/**
	 * Built on the constructing thread, so the runnables that updateStatus posts run on that
	 * thread's Looper.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Guards frameTimes: updateStatus copies into it and refreshDisplay reads it, each inside a
	 * synchronized block on this object.
	 */
	Object lock = new Object();
	
	String statusText = "";
	
	/**
	 * Index 0 is the frame budget (0 or less means 16.666666 is used), index 1 the time drawn as
	 * the using bar, and index 2 the time added on top as the wait bar.
	 */
	float[] frameTimes = new float[3];
	
	/**
	 * Stays true unless the stored preference is exactly "false".
	 */
	boolean showInfo = true;
	
	boolean showCpuGraph = true;
	
	/**
	 * Turns on only when the stored preference is exactly "true".
	 */
	boolean logMode = false;
	
	/** cpuグラフ **/
	LinearLayout cpuContainer;
	
	/**
	 * Each of the four CPU rows holds a using, a wait and an empty bar whose layout weights add up
	 * to 100.
	 */
	LinearLayout[] cpuParents = new LinearLayout[4];
	
	LinearLayout[] emptyBars = new LinearLayout[4];
	
	LinearLayout[] usingBars = new LinearLayout[4];
	
	LinearLayout[] waitBars = new LinearLayout[4];

	
	/** コンストラクタ **/
	public ResourceCheckView(Context context, View view) {
		super(context);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(view, param);
		
		LayoutInflater inflater = null;
		View layout = null;
		// If the context is not an Activity or inflation fails, the overlay is not added and the
		// findViewById lookups below find nothing.
		try {
			// 新しく画面を構築
			inflater = ((Activity) context).getLayoutInflater();
			layout = inflater.inflate(R.layout.resource_check, null);
			this.addView(layout, param);
		} catch (Exception e) {
		}
		
		this.statusView = (TextView) this.findViewById(R.id.resource_check_str);
		this.cpuContainer = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_parent);
		
		this.emptyBars[0] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_empty_0);
		this.usingBars[0] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_using_0);
		this.waitBars[0] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_wait_0);
		this.cpuParents[0] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_parent_0);
		this.emptyBars[1] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_empty_1);
		this.usingBars[1] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_using_1);
		this.waitBars[1] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_wait_1);
		this.cpuParents[1] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_parent_1);
		this.emptyBars[2] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_empty_2);
		this.usingBars[2] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_using_2);
		this.waitBars[2] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_wait_2);
		this.cpuParents[2] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_parent_2);
		this.emptyBars[3] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_empty_3);
		this.usingBars[3] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_using_3);
		this.waitBars[3] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_wait_3);
		this.cpuParents[3] = (LinearLayout) this
				.findViewById(R.id.resource_check_cpu_parent_3);

		// A failed read or any value other than "false" keeps the info text on.
		try {
			String isScoreDisplayStr = RuntimeUtils.loadSecurePref(
					this.getContext(), "resource_check_information",
					"REPLACE_WITH_KEY");
			if (isScoreDisplayStr.equals("false")) {
				this.showInfo = false;
			}
		} catch (Exception e) {
		}

		try {
			String isCpuDisplayStr = RuntimeUtils.loadSecurePref(
					this.getContext(), "resource_check_cpu_graph",
					"REPLACE_WITH_KEY");
			if (isCpuDisplayStr.equals("false")) {
				this.showCpuGraph = false;
			}
		} catch (Exception e) {
		}

		try {
			String isLogModeStr = RuntimeUtils.loadSecurePref(this.getContext(),
					"resource_check_log_mode", "REPLACE_WITH_KEY");
			if (isLogModeStr.equals("true")) {
				this.logMode = true;
			}
		} catch (Exception e) {
		}

		if (this.showInfo) {
			this.statusView.setVisibility(View.VISIBLE);
		} else {
			this.statusView.setVisibility(View.GONE);
		}
		if (this.showCpuGraph) {
			this.cpuContainer.setVisibility(View.VISIBLE);
		} else {
			this.cpuContainer.setVisibility(View.GONE);
		}
	}

	/** 表示内容とCPUグラフを更新 **/
	static void refreshDisplay(ResourceCheckView view) {
		// Changes views, so it has to run on the UI thread; the text is set without the lock, and
		// only the frame-time read is synchronized.
		if (view.showInfo) {
			view.statusView.setText(view.statusText);
			view.statusView.invalidate();
		}
		if (view.showCpuGraph) {
			synchronized (view.lock) {
				// 基準となるフレーム時間（未設定時は60fps相当）
				float frameTime;
				if (view.frameTimes[0] > 0.0F) {
					frameTime = view.frameTimes[0];
				} else {
					frameTime = 16.666666F;
				}
				// Rates count frame budgets, and each of the four bars covers one budget. Example:
				// budget 16.67, using 25 and wait 10 give usingRate 1.5 and totalRate 2.1. Bar 0
				// is all using; bar 1 is half using, half wait; bar 2 is 0.1 wait and 0.9 empty;
				// bar 3 is empty. Load beyond four budgets is cut off.
				float usingRate = view.frameTimes[1] / frameTime;
				float totalRate = view.frameTimes[2] / frameTime + usingRate;
				for (int i = 0; i < 4; i++) {
					float barUsing = usingRate - i;
					float barTotal = totalRate - i;
					if (barUsing < 0.0F) {
						barUsing = 0.0F;
					} else if (barUsing > 1.0F) {
						barUsing = 1.0F;
					}
					if (barTotal < 0.0F) {
						barTotal = 0.0F;
					} else if (barTotal > 1.0F) {
						barTotal = 1.0F;
					}
					// The three weights are 100 times using, total minus using, and one minus
					// total, so they always add up to 100.
					LinearLayout.LayoutParams usingParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 100.0F * barUsing);
					LinearLayout.LayoutParams waitParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, (barTotal - barUsing) * 100.0F);
					LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, (1.0F - barTotal) * 100.0F);
					view.cpuParents[i].updateViewLayout(view.usingBars[i], usingParams);
					view.cpuParents[i].updateViewLayout(view.waitBars[i], waitParams);
					view.cpuParents[i].updateViewLayout(view.emptyBars[i], emptyParams);
				}
			}
		}
	}
	
	/** 設定ダイアログを表示 **/
	public final void showSettingsDialog() {
		// The toggles start from the current flags, and the dialog is not cancelable; its OK
		// button hands all three toggles to DebugOptionsClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		LayoutInflater factory = LayoutInflater.from(this.getContext());
		View contentView = factory.inflate(R.layout.resource_check_popup,
				(ViewGroup) this.findViewById(R.id.resource_check_popup_dialog));
		RuntimeUtils.attachBackKeyListener(builder);
		builder.setView(contentView);
		builder.setTitle(R.string.resource_check_message);
		builder.setCancelable(false);
		final ToggleButton toggleButton = (ToggleButton) contentView
				.findViewById(R.id.res_check_information_str_toggleButton);
		final ToggleButton cpuToggleButton = (ToggleButton) contentView
				.findViewById(R.id.res_check_cpu_toggleButton);
		final ToggleButton logToggleButton = (ToggleButton) contentView
				.findViewById(R.id.res_check_log_toggleButton);
		toggleButton.setChecked(this.showInfo);
		cpuToggleButton.setChecked(this.showCpuGraph);
		logToggleButton.setChecked(this.logMode);
		builder.setPositiveButton("OK", new DebugOptionsClickListener(this, toggleButton, cpuToggleButton, logToggleButton));

		builder.show();
	}

	/** 状態を更新 **/
	public final void updateStatus(String statusText, float[] frameTimes) {
		this.statusText = statusText;
		synchronized (this.lock) {
			// frameTimes must hold at least three values, or arraycopy throws an
			// IndexOutOfBoundsException; statusText is stored outside the lock.
			System.arraycopy(frameTimes, 0, this.frameTimes, 0, 3);
		}
		if (this.logMode) {
			// The log line is the text followed by the three times, with newlines turned into
			// commas; e.g. "cpu\nmem" with 16.6, 8.0 and 2.0 gives "cpu,mem,16.6,8.0,2.0".
			String log = statusText;
			for (int i = 0; i < 3; i++) {
				log = log + "," + this.frameTimes[i];
			}
			log = log.replace("\n", ",");
			Log.d("RuntimeResourceCheck", log);
		}

		try {
			// Nothing is posted while both the text and the graph are hidden.
			if (this.showInfo || this.showCpuGraph) {
				this.handler.post(new DebugDialogUpdater(this));
			}
		} catch (Exception e) {
		}
	}
}
