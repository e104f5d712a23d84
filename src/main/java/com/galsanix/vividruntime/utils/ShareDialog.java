/*
 * Lets the user share an app's download link through an installed activity that accepts plain-text
 * ACTION_SEND. showShareDialog queries the package manager, stores the matching activities in
 * targets and lists them through ShareTargetAdapter. shareTo later takes a position in that same
 * list, builds the message from string resources, the app's title and its download URL, and starts
 * a chooser aimed at the chosen package. Both methods catch every exception and only log it.
 */
package com.galsanix.vividruntime.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.galsanix.vividruntime.launcher.AppInfo;
import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.TicketLoaderConfig;
import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;
import java.util.List;

public final class ShareDialog {
    Context context;
    /**
     * Raw list of ResolveInfo objects, null until showShareDialog fills it; shareTo indexes into
     * it, so calling shareTo first throws and is only logged.
     */
    ArrayList targets;
    String appId;
    
    public ShareDialog(Context context, String appId) {
        super();
        this.context = context;
        this.targets = null;
        this.appId = appId;
    }

    /**
     * Shares the app with the chosen target
     */
    static void shareTo(ShareDialog dialog, int index) {
        try {
            AppInfo appInfo = AppRegistry.getAppInfo(dialog.context, dialog.appId);
            String url = TicketLoaderConfig.getInstance().getDownloadUrl(dialog.context, dialog.appId);
            // Placeholders are replaced in turn; for example title Foo, message M, service S,
            // search label Q and URL u give FooM #S u [Q], since $title$ and $msg$ have no space
            // between them.
            String text = "$title$$msg$ $tag$ $url$ $search$"
                    .replace("$search$", "[" + dialog.context.getString(R.string.share_search) + "]")
                    .replace("$tag$", "#" + dialog.context.getString(R.string.service_name))
                    .replace("$msg$", dialog.context.getString(R.string.share_msg)).replace("$title$", appInfo.title).replace("$url$", url);
            ResolveInfo info = (ResolveInfo) dialog.targets.get(index);
            DebugLog.debug("share:" + info.activityInfo.packageName);
            // These targets only get the bare URL
            String shareText = !info.activityInfo.packageName.startsWith("com.facebook")
                    && !info.activityInfo.packageName.startsWith("jp.gree.") ? text : url;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // setPackage limits the send to the package picked from the list.
            intent.setPackage(info.activityInfo.packageName);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.putExtra(Intent.EXTRA_SUBJECT, dialog.context.getString(R.string.share_subject));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            // Log the failure so it is not hidden
            Log.e("ShareDialog", "share failed", e);
        }
    }

    public final void showShareDialog() {
        try{
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            RuntimeUtils.attachBackKeyListener(dialog);
            dialog.setTitle(R.string.share_title);
            
            // Find the apps that can share plain text.
            DialogClickListener listener = new DialogClickListener(this);
            PackageManager packageManager = context.getPackageManager();
            
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as an
            // implicit send would need.
            List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            
            targets = new ArrayList();
            // Copies the results in query order, so a row's position in the dialog matches its
            // index in targets.
            for (int i=0; i!= list.size(); i++) {
                targets.add(list.get(i));
            }
            
            ShareTargetAdapter adapter = new ShareTargetAdapter(this, context, targets);
            // Add the items and impose a listerner
            dialog.setAdapter(adapter, listener);
    
            // Now show the dialog
            dialog.show();
        }catch(Exception e){
            // Log the failure so it is not hidden
            Log.e("ShareDialog", "showing share dialog failed", e);
        }
    }
}
