/*
 * Handler that runs image picker work on its looper: message 0 shows the selection popup, 1
 * launches the camera and 2 launches the gallery. Each launch starts an activity for result from
 * the picker's activity. If building or starting the intent throws, pendingCallback is completed
 * with false so a waiting caller is still released. Other message codes are ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

final class PickerHandler
    extends Handler {
    /**
     * The owner.
     */
    private MyImagePicker picker;

    /**
     * Constructor.
     * @param picker the owner.
     */
    PickerHandler(MyImagePicker picker) {
    	super();
        this.picker = picker;
    }
    
    /**
     * @see android.os.Handler#handleMessage(Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Show popup.
        case 0:
            this.picker.selectPopup();
            break;
            
            // Camera.
        case 1:
            try{
                String actLog = "mAct:"+this.picker.getActivity();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // An empty image entry is inserted into external storage first, and its Uri is
                // both stored in cameraUri and given to the camera as the output target.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, this.picker.cameraUri = this.picker.getContext()
                        .getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
                
                // The camera uses request code 65536 and the gallery below uses 65537; Android
                // hands the code back with the activity result.
                this.picker.getActivity().startActivityForResult(intent, 65536);
                String afterLog = "aaa mAct:"+this.picker.getActivity();
            } catch (Exception e) {
                String errorLog = "Cameara error:"+e.toString();
                if (this.picker.pendingCallback != null) {
                    this.picker.pendingCallback.setResult(false);
                }//if
            }//try
            break;
            
            // Gallery.
        case 2:
            try{
                String actLog = "mAct:"+this.picker.getActivity();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                
                this.picker.getActivity().startActivityForResult(intent, 65537);
                String afterLog = "aaa mAct:"+this.picker.getActivity();
            } catch (Exception e) {
                String errorLog = "Gallery error:"+e.toString();
                if (this.picker.pendingCallback != null) {
                this.picker.pendingCallback.setResult(false);
                }//if
            }//try
            break;
            
        default:
        	break;
        }//switch
    }//handleMessage

}//PickerHandler
