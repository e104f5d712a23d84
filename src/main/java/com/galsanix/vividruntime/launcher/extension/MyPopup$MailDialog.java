/*
 * Turns the mail popup's message into a single-choice list of the device's Google account names.
 * The account whose name equals the message is preselected. That value is also copied into
 * popup.selectedValue. The text is never passed on to super.setMessage, so the dialog shows the
 * list rather than a message body.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;

public class MyPopup$MailDialog extends AlertDialog.Builder {
	
	final MyPopup popup;

	public MyPopup$MailDialog(MyPopup myPopup, Context context) {
		super(context);
		popup = myPopup;
	}
	
	@Override
	public AlertDialog.Builder setMessage(CharSequence string) {
    	try{
    		int selectIndex = 0;
    		
    		// A one-item placeholder is set first. If there are no accounts, or the AccountManager
    		// lookup throws, the list still has one entry and index 0 stays valid.
    		popup.items = new String[1];
    		popup.items[0] = "error";
    		//set message/titleで表示内容を変更しなければいけないので、後で差し換えられるようにラジオボタンはここで作成する
    		try{
    			AccountManager arg = AccountManager.get(getContext());
	    		Account[] account = arg.getAccountsByType("com.google");
	    		
	    		// The placeholder is replaced only when at least one account exists. With none,
	    		// the loop below does not run.
	    		popup.items = account.length > 0 ? new String[account.length] : popup.items;
	    		selectIndex = 0;
    			for(int i = 0; i < account.length;++i){
    				popup.items[i] = account[i].name;
    				if( string.equals( account[i].name)){
    					selectIndex = i;
    				}
    			}
    			
    		}catch( Exception e){
    		}
    		
    		if(popup.items != null){
    			popup.selectedValue = popup.items[selectIndex];
    			setSingleChoiceItems(popup.items, selectIndex, new MailDialogClickListener(this));
    		}
    		
    	}catch( Exception e) {
    		String error = "error:" +e.toString();
    	}
		return this;
	}
}
