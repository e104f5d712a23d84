/*
 * Builds a new ShareDialog from the GameMenu's context and gameId on every click and shows it.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

import com.galsanix.vividruntime.utils.ShareDialog;

final class MenuLinkListener implements View.OnClickListener
{	
	private GameMenu owner;
	
	MenuLinkListener(GameMenu menu)
	{
		owner = menu;
	}
	
	public final void onClick(View v)
	{
		new ShareDialog(owner.context, owner.gameId).showShareDialog();
	}
}
