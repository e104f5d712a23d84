/*
 * Runs the launcher's UI steps, chosen by message.what, and ends most paths by releasing resources
 * and killing the process. Messages 0 and 4 swap in a wait or version-check progress dialog, 1
 * schedules the delayed start, and 2 starts the runtime or a ticket loader for the app id in obj.
 * Message 3 goes to an app's top or a store page, 5 asks about a version update, 6 exits and 7
 * opens this package's ticket loader. launchRuntime and launchTicketLoader both copy playtype and
 * arguments from the launcher's pending intent, then clear it so it is used once.
 */
package com.galsanix.vividruntime.launcher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.galsanix.vividruntime.utils.RuntimeUtils;

import com.norratro.vividruntime.gg_1249.R;

import java.util.Timer;

final class LauncherHandler extends Handler {
    /**
     * Also handed to the dialogs, listeners and timer task built below, which take this handler as
     * an argument.
     */
    final Launcher launcher;

    LauncherHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void handleMessage(Message message) {
        new StringBuilder("Launcher handleMessage what:").append(message.what);
        switch (message.what) {
            case 0:
                try {
                    // Any earlier dialog is dismissed first, so progressDialog holds at most one
                    // dialog. If dismiss throws, the reference is simply dropped.
                    if (this.launcher.progressDialog != null) {
                        this.launcher.progressDialog.dismiss();
                        this.launcher.progressDialog = null;
                    }
                } catch (Exception e) {
                    this.launcher.progressDialog = null;
                }
                this.launcher.progressDialog = new WaitDialog(this, this.launcher);
                this.launcher.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.launcher.progressDialog.setMessage(this.launcher.getString(R.string.MainWait_Title, this.launcher.getString(R.string.application_name)));
                // The back key cannot close it. It stays until a later message, such as 1 or 4,
                // dismisses or replaces it.
                this.launcher.progressDialog.setCancelable(false);
                this.launcher.progressDialog.show();
                return;
            case 2:
                try {
                    // When isNotLauncherPackage returns false, the runtime is started in this
                    // package with obj as the app id. When it returns true, the ticket loader
                    // package for that id is started instead, and a null obj does nothing.
                    if (!RuntimeUtils.isNotLauncherPackage(this.launcher.getApplicationContext())) {
                        launchRuntime(message.obj);
                        return;
                    } else if (message.obj != null) {
                        launchTicketLoader(message.obj);
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e2) {
                    new StringBuilder("HANDLER_TYPE_LAUNCH_RUNTIME error:").append(e2.toString());
                    return;
                }
            case 3:
                try {
                    // Case 3 with no ggee URL restarts at the top of the given app through
                    // IntentReceiverActivity and ends this process.
                    if (this.launcher.ggeeUrl == null) {
                        this.launcher.releaseResources();
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.setComponent(new ComponentName(this.launcher.getPackageName(), IntentReceiverActivity.class.getName()));
                        if (message.obj != null) {
                            intent.putExtra("arguments", new String[]{(String) message.obj, "gototop"});
                        }
                        this.launcher.startActivity(intent);
                        Process.killProcess(Process.myPid());
                        return;
                    }
                    try {
                        // With a ggee URL set and a non-null obj, only the store page for the
                        // ticket loader package of that id is opened. If that throws, control
                        // falls through to the steps below.
                        if (message.obj != null) {
                            Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(RuntimeConstants.marketPrefix + TicketLoaderConfig.getTicketLoaderPackageBase(this.launcher) + ((String) message.obj)));
                            this.launcher.startActivity(intent2);
                            return;
                        }
                    } catch (Exception e3) {
                    }
                    try {
                        // ggeePackage holds "package class" separated by one space. If parsing
                        // or starting fails, the ggee URL is opened instead.
                        String[] split = this.launcher.ggeePackage.split(" ");
                        Intent intent3 = new Intent("android.intent.action.MAIN");
                        // For example, "pkg.name pkg.name.Main" splits into a package and a class.
                        // A value with no space throws an index exception and drops to the catch.
                        intent3.setClassName(split[0], split[1]);
                        this.launcher.startActivity(intent3);
                        this.launcher.releaseResources();
                        Process.killProcess(Process.myPid());
                    } catch (Exception e4) {
                    }
                    Intent intent4 = new Intent("android.intent.action.VIEW", Uri.parse(this.launcher.ggeeUrl));
                    // The viewer opens in a new task. The extension manager, if there is one, is
                    // stopped before resources are released and the process ends.
                    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.launcher.startActivity(intent4);
                    if (this.launcher.extensionManager != null) {
                        this.launcher.extensionManager.stop();
                    }
                    this.launcher.releaseResources();
                    Process.killProcess(Process.myPid());
                    return;
                } catch (Exception e5) {
                    new StringBuilder("HANDLER_TYPE_LAUNCH_MARKET error:").append(e5.toString());
                    return;
                }
            case 4:
                try {
                    if (this.launcher.progressDialog != null) {
                        this.launcher.progressDialog.dismiss();
                        this.launcher.progressDialog = null;
                    }
                } catch (Exception e6) {
                    this.launcher.progressDialog = null;
                }
                try {
                    // Same replace-then-show steps as case 0, with the version-check message. A
                    // failure while building or showing the dialog is ignored.
                    this.launcher.progressDialog = new VersionCheckDialog(this, this.launcher);
                    this.launcher.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.launcher.progressDialog.setMessage(this.launcher.getString(R.string.Main_version_check, this.launcher.getString(R.string.application_name)));
                    this.launcher.progressDialog.setCancelable(false);
                    this.launcher.progressDialog.show();
                    return;
                } catch (Exception e7) {
                    return;
                }
            case 1:
                try {
                    // Dismisses any wait or version-check dialog before the start is scheduled.
                    if (this.launcher.progressDialog != null) {
                        this.launcher.progressDialog.dismiss();
                        this.launcher.progressDialog = null;
                    }
                } catch (Exception e8) {
                    this.launcher.progressDialog = null;
                }
                // Case 1 starts the launch one second later unless the activity is finishing.
                if (!this.launcher.isFinishing()) {
                    // The Timer runs on a daemon thread. DelayedStartTask is given this handler to
                    // act on when it fires.
                    new Timer(true).schedule(new DelayedStartTask(this), 1000);
                }
                return;
            case 5:
                // While the launcher is paused, the update question is put off by re-posting
                // message 5 every 1000 ms until paused is false.
                if (this.launcher.paused) {
                    this.launcher.handler.sendMessageDelayed(this.launcher.handler.obtainMessage(5, null), 1000);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this.launcher);
                RuntimeUtils.attachBackKeyListener(builder);
                builder.setMessage(this.launcher.getString(R.string.Main_versionup_msg, this.launcher.getString(R.string.application_name)));
                // The Yes and No listeners each get this handler to act on the user's choice.
                builder.setPositiveButton(this.launcher.getString(R.string.Main_Yes), new YesClickListener(this));
                builder.setNegativeButton(this.launcher.getString(R.string.Main_No), new NoClickListener(this));
                AlertDialog create = builder.create();
                create.setCancelable(false);
                create.show();
                return;
            case 6:
                try {
                    // Plain exit: resources are released, then the process is killed. An exception
                    // from either step is ignored.
                    this.launcher.releaseResources();
                    Process.killProcess(Process.myPid());
                    return;
                } catch (Exception e9) {
                    return;
                }
            case 7:
                try {
                    this.launcher.releaseResources();
                    Intent intent5 = new Intent("android.intent.action.MAIN");
                    // Unlike launchTicketLoader, the component is looked up in this app's own
                    // package, and no extras are copied from the pending intent.
                    intent5.setComponent(new ComponentName(this.launcher.getApplicationContext().getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader"));
                    intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.launcher.startActivity(intent5);
                    Process.killProcess(Process.myPid());
                    return;
                } catch (Exception e10) {
                    new StringBuilder("HANDLER_TYPE_LAUNCH_TICKET error:").append(e10.toString());
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Starts the ticket loader activity in the package named by the configured base plus the app
     * id. For example, base "x.loader." and id "42" give package "x.loader.42". If that start
     * fails, the store page for the same package is opened. A failure there, or an obj that is not
     * a String, is ignored.
     */
    private void launchTicketLoader(Object obj) {
        Intent intent;
        try {
            String packageBase = TicketLoaderConfig.getTicketLoaderPackageBase(this.launcher);
            String appId = (String) obj;
            try {
                intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName(packageBase + appId, "com.galsanix.vividruntime.ticketloader.TicketLoader"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // The pending intent's playtype and arguments are copied only when present. The
                // pending intent is then cleared so a later launch does not reuse them.
                if (this.launcher.pendingIntent != null) {
                    new StringBuilder("mResultIntent:").append(this.launcher.pendingIntent);
                    if (this.launcher.pendingIntent.hasExtra("playtype")) {
                        intent.putExtra("playtype", this.launcher.pendingIntent.getStringExtra("playtype"));
                    }
                    if (this.launcher.pendingIntent.hasExtra("arguments")) {
                        intent.putExtra("arguments", this.launcher.pendingIntent.getStringArrayExtra("arguments"));
                    }
                    this.launcher.pendingIntent = null;
                }
                this.launcher.startActivity(intent);
            } catch (Exception e) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(RuntimeConstants.marketPrefix + packageBase + appId));
                this.launcher.startActivity(intent);
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Starts IntentReceiverActivity in this package with the runtime apps directory, the app id
     * and an empty arguments array, then kills the process. Resources are released first, on every
     * path.
     */
    private void launchRuntime(Object obj) {
        String appId = (String) obj;
        String rootDirectory = Launcher.getRuntimeAppsDir();
        this.launcher.releaseResources();
        // "finish" only ends the process; anything else (also null) starts the runtime.
        boolean z = true;
        try {
            if (appId.equals("finish")) {
                z = false;
            }
        } catch (Exception e) {
            z = true;
        }
        if (z) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName(this.launcher.getPackageName(), IntentReceiverActivity.class.getName()));
            intent.putExtra("rootdirectory", rootDirectory);
            intent.putExtra("appid", appId);
            intent.putExtra("arguments", new String[0]);
            // Extras from the pending intent overwrite the defaults set above, so its arguments
            // replace the empty array.
            if (this.launcher.pendingIntent != null) {
                new StringBuilder("mResultIntent:").append(this.launcher.pendingIntent);
                if (this.launcher.pendingIntent.hasExtra("playtype")) {
                    intent.putExtra("playtype", this.launcher.pendingIntent.getStringExtra("playtype"));
                }
                if (this.launcher.pendingIntent.hasExtra("arguments")) {
                    intent.putExtra("arguments", this.launcher.pendingIntent.getStringArrayExtra("arguments"));
                }
                this.launcher.pendingIntent = null;
            }
            // Only when the launcher's own intent has playtype "manager" are playtype and the
            // display extras copied from it. This step runs after the pending intent, so its
            // playtype wins.
            if (this.launcher.getIntent().hasExtra("playtype") && this.launcher.getIntent().getStringExtra("playtype").equals("manager")) {
                intent.putExtra("playtype", this.launcher.getIntent().getStringExtra("playtype"));
                if (this.launcher.getIntent().hasExtra("orientation")) {
                    intent.putExtra("orientation", this.launcher.getIntent().getStringExtra("orientation"));
                }
                if (this.launcher.getIntent().hasExtra("fixedsize")) {
                    intent.putExtra("fixedsize", this.launcher.getIntent().getStringExtra("fixedsize"));
                }
                if (this.launcher.getIntent().hasExtra("aspect")) {
                    intent.putExtra("aspect", this.launcher.getIntent().getStringExtra("aspect"));
                }
                if (this.launcher.getIntent().hasExtra("fullscreen")) {
                    intent.putExtra("fullscreen", this.launcher.getIntent().getStringExtra("fullscreen"));
                }
                if (this.launcher.getIntent().hasExtra("debug")) {
                    intent.putExtra("debug", this.launcher.getIntent().getStringExtra("debug"));
                }
                if (this.launcher.getIntent().hasExtra("reschk")) {
                    // reschk is passed on as boolean true, whatever type or value the incoming
                    // extra had.
                    intent.putExtra("reschk", true);
                }
            }
            this.launcher.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }
}
