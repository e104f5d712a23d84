package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.widget.RelativeLayout;

// ---- Layout runnable
	final class LayoutRunnable implements Runnable {

		/**
		 *  Icon view
		 */
		private JacketIconView target;

		/**
		 * Left rule
		 */
		private int leftRule;

		/**
		 * Right rule
		 */
		private int rightRule;

		/**
		 *  View
		 */
		private View child;

		/**
		 * Creates a new instance of LayoutRunnable
		 * @param target Icon view
		 * @param leftRule
		 * @param rightRule
		 * @param child
		 */
		LayoutRunnable(final JacketIconView target, final int leftRule, final int rightRule, final View child) {
			this.target = target;
			this.leftRule = leftRule;
			this.rightRule = rightRule;
			this.child = child;
		}

		/**
		 * Running
		 */
		public final void run() {
	  		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.target.width, this.target.height);
	  		  params.addRule(this.leftRule);
	  		  params.addRule(this.rightRule);

	  		  ((Jacket) this.target.getParent()).updateViewLayout(this.child, params);
	  		  this.target.invalidate();
		}
	}
