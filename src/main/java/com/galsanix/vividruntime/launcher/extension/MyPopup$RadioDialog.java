/*
 * Builds the radio popup's choices from popup.message when showDialog calls setMessage; the
 * argument itself is not read. A "start-end-selected" text of three integers gives one item per
 * number in that range. Any other text is split on commas, with the first item preselected. The
 * text is never given to super.setMessage, so only the list is shown.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;

public class MyPopup$RadioDialog extends AlertDialog.Builder {
	
	final MyPopup popup;

	public MyPopup$RadioDialog(MyPopup myPopup, Context context) {
		super(context);
		popup = myPopup;
	}
	
	
	/**
	 * 選択ダイアログの表示前に、メッセージ文字列から選択項目を作成する。
	 * 「開始-終了-選択値」の形式なら数値の範囲、それ以外はカンマ区切りの項目とする。
	 */
	@Override
	public AlertDialog.Builder setMessage(CharSequence string) {
    	try{
    		int selectIndex = 0;
    		//set message/titleで表示内容を変更しなければいけないので、後で差し換えられるようにラジオボタンはここで作成する
    		String[] array = popup.message.split("-");
    		int loop,start,end;
    		boolean isRange = false;
    		if(array.length == 3){
    			try{
    				start = Integer.parseInt(array[0]);
    				end = Integer.parseInt(array[1]);
    				// For "1-5-3" the loop count is 5, the items are "1" to "5" and selectIndex is
    				// 2. If end is below start, or a part is not an integer, isRange stays false
    				// and the comma split is used. For example, "a-b-c" becomes one item.
    				loop = end - start + 1;
    				String select = array[2];
    				int selected = Integer.parseInt(select);
    				if(loop > 0){
    					popup.items = new String[loop];
    					int cur = start;
    					for(int i = 0; i < loop;++i,++cur){
    						popup.items[i] = Integer.toString(cur);
    						// A selected value outside the range matches no item, so selectIndex
    						// stays 0.
    						if(cur == selected){
    							selectIndex = i;
    							
    						}
    					}
    					isRange = true;
    				}
    			}catch(NumberFormatException nfe){
    			}
    		}
    		if(!isRange){
    			popup.items = popup.message.split(",");
    		}
    		if(popup.items != null){
    			popup.selectedValue = popup.items[selectIndex];
    			setSingleChoiceItems(popup.items, selectIndex, new RadioDialogClickListener(this));
    		}
    		
    	}catch( Exception e) {
    		String error = "error:" +e.toString();
    	}
		return this;
	}
}
