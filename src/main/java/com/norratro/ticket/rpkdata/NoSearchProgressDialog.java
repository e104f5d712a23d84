/*
 * Progress dialog whose onSearchRequested returns false, so the search key does not open a search
 * while it is showing.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * no searchrequested progress dialog
 *
 */
final class NoSearchProgressDialog extends ProgressDialog
{
	private UpdateHandler owner;

	NoSearchProgressDialog(UpdateHandler owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	@Override
	public final boolean onSearchRequested()
	{
		return false;
	}
}
