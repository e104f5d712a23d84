/*
 * Queues install, uninstall and file-download work on a DownloadService and reports queue state
 * and per-item details back through DSInterfaceStub overrides. Two lists on the service are
 * shared: appList holds every queued item in order, while taskList holds only RoDownloader items
 * and is what the index-based getters read. Each add method calls DownloadService.markStopped
 * before it enqueues anything. Only the add that makes appList exactly one item long sends message
 * 4096 to the service's handler; later adds just wait in the list. Other methods flip the
 * service's ready and running flags, or stop the service and kill the process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.os.Process;

import java.net.URL;

final class DownloadListStub extends DSInterfaceStub {
    /**
     * Service whose lists, flags and handler every method here reads or changes; set once by the
     * constructor.
     */
    private DownloadService dLService = null;

    DownloadListStub(DownloadService dLService) {
        this.dLService = dLService;
    }

    /**
     * Queues an InstallTask built in mode 0, passing the caller's title, path, filename, size and
     * type along with the service's directories, with empty strings and null for the rest.
     */
    @Override
    public final void addInstallItem(String title, String path, String filename, String size, String type) {
        String nm = "addInstallList:" + title;
        DownloadService.markStopped(this.dLService);
        InstallTask item = new InstallTask(0);
        item.init(this.dLService.getApplicationContext(), 0, title, path, this.dLService.runtimedirectory, this.dLService.apkPath, this.dLService.rootdirectory, filename, size, type, "", "", null);
        this.dLService.appList.add(item);
        String nm2 = "package size:" + this.dLService.appList.size();
        for (int i = 0; i < this.dLService.appList.size(); i++) {
            if (((StateHolder) this.dLService.appList.get(i)).getState() == 0) {
                String nm3 = "i:" + i + "title : " + ((InstallTask) this.dLService.appList.get(i)).getProductId();
            } else {
                String nm4 = "not install i:" + i;
            }
        }
        // Example: appList empty, one add makes the size 1 and the message is sent; a second add
        // makes it 2 and sends nothing.
        if (this.dLService.appList.size() == 1) {
            this.dLService.handler.sendMessage(this.dLService.handler.obtainMessage(4096));
        }
    }

    /**
     * Queues an InstallTask in mode 1, carrying packageName where addInstallItem passes filename,
     * with path, size and type left empty.
     */
    @Override
    public final void addUninstallItem(String title, String packageName) {
        new StringBuilder().append("addUninstallList title:").append(title).append(" appid:").append(packageName).toString();
        DownloadService.markStopped(this.dLService);
        InstallTask item = new InstallTask(1);
        item.init(this.dLService.getApplicationContext(), 1, title, "", this.dLService.runtimedirectory, this.dLService.apkPath, this.dLService.rootdirectory, packageName, "", "", "", "", null);
        this.dLService.appList.add(item);
        if (this.dLService.appList.size() == 1) {
            this.dLService.handler.sendMessage(this.dLService.handler.obtainMessage(4096));
        }
    }

    /**
     * Queues a RoDownloader on both lists unless taskList already holds one with the same id, in
     * which case it returns without queuing anything.
     */
    @Override
    public final void addFileDownload(String filename, String id, String type, String mime, String product, String size) {
        try {
            String nm = "addFileDownloadlist:" + filename;
            DownloadService.markStopped(this.dLService);
            // ready is set before the duplicate check, so a duplicate or a failing request still
            // leaves getQueueState returning 0.
            this.dLService.ready = true;
            int num = this.dLService.taskList.size();
            for (int i = 0; i < num; i++) {
                // The duplicate test compares ids only; the URL, type and size of the new request
                // play no part.
                if (id.equals(((RoDownloader) this.dLService.taskList.get(i)).getAppId())) {
                    return;
                }
            }
            // new URL throws MalformedURLException for a filename that is not a valid URL; the
            // catch below takes it and nothing is queued.
            RoDownloader roDownloader = new RoDownloader(this.dLService.getApplicationContext(), new URL(filename), id, type, mime, product, "", size);
            // This runs before the item is added, so the registry call for this id happens even if
            // a later step fails.
            AppRegistry.removeFailedDownload(this.dLService.getApplicationContext(), id);
            this.dLService.appList.add(roDownloader);
            // The same object goes into both lists, so status read through taskList reflects the
            // item processed from appList.
            this.dLService.taskList.add(roDownloader);
            if (this.dLService.appList.size() == 1) {
                this.dLService.handler.sendMessage(this.dLService.handler.obtainMessage(4096));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Delegates to addUninstallItem, so markStopped runs twice: once inside that call and once
     * after it.
     */
    @Override
    public final void addFileUninstallItem(String title, String packageName) {
        String nm = "addFileUninstallList title:" + title + " appid:" + packageName;
        addUninstallItem(title, packageName);
        DownloadService.markStopped(this.dLService);
    }

    /**
     * Cancels the notification and stops the service, then kills the current process, so items
     * still held in appList go with it.
     */
    @Override
    public final void stopService() {
        DownloadService.cancelNotification(this.dLService);
        this.dLService.stopSelf();
        Process.killProcess(Process.myPid());
    }

    /**
     * Sets running, which getPausedState reports as 1; resumeDownloads clears it back to 0.
     */
    @Override
    public final void pauseDownloads() {
        this.dLService.running = true;
    }

    @Override
    public final void resumeDownloads() {
        this.dLService.running = false;
    }

    /**
     * Stops only when appList is empty; any queued item of any kind keeps the service and process
     * alive.
     */
    @Override
    public final void stopIfIdle() {
        if (this.dLService.appList.size() == 0) {
            this.dLService.stopSelf();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public final int getQueueState() {
        // 0 once addFileDownload has set ready, 1 otherwise.
        return this.dLService.ready ? 0 : 1;
    }

    @Override
    public final int getPausedState() {
        return this.dLService.running ? 1 : 0;
    }

    /**
     * Counts taskList only, so install and uninstall tasks are not included; the pos getters below
     * index this list, so valid pos values run from 0 to this count minus one.
     */
    @Override
    public final int getDownloadCount() {
        return this.dLService.taskList.size();
    }

    @Override
    public final int getDownloadStatus(int pos) {
        RoDownloader roDownloader = (RoDownloader) this.dLService.taskList.get(pos);
        String nm = "getDownloadlistSize pos:" + pos + " status:" + roDownloader.getStatus();
        return roDownloader.getStatus();
    }

    @Override
    public final int getDownloadProgress(int pos) {
        return ((RoDownloader) this.dLService.taskList.get(pos)).getDownloaded();
    }

    @Override
    public final int getDownloadType(int pos) {
        return ((RoDownloader) this.dLService.taskList.get(pos)).getSize();
    }

    @Override
    public final int getDownloadSize(int pos) {
        return (int) ((RoDownloader) this.dLService.taskList.get(pos)).getProgress();
    }

    @Override
    public final String getDownloadTitle(int pos) {
        RoDownloader roDownloader = (RoDownloader) this.dLService.taskList.get(pos);
        String nm = "getDownloadTitle pos:" + pos + " title:" + roDownloader.getProductId();
        return roDownloader.getProductId();
    }

    @Override
    public final String getDownloadDeveloper(int pos) {
        RoDownloader roDownloader = (RoDownloader) this.dLService.taskList.get(pos);
        String nm = "getDownloadDeveloper pos:" + pos + " Developer:" + roDownloader.getStoreId();
        return roDownloader.getStoreId();
    }

    @Override
    public final String getDownloadArg1(int pos) {
        RoDownloader roDownloader = (RoDownloader) this.dLService.taskList.get(pos);
        String nm = "getDownloadArg1 pos:" + pos + " arg1:" + roDownloader.getMode();
        return roDownloader.getMode();
    }

    @Override
    public final String getDownloadAppId(int pos) {
        return ((RoDownloader) this.dLService.taskList.get(pos)).getAppId();
    }

    @Override
    public final String getDownloadFilename(int pos) {
        RoDownloader roDownloader = (RoDownloader) this.dLService.taskList.get(pos);
        String nm = "getDownloadFilename pos:" + pos + " filename:" + roDownloader.getFileName();
        return roDownloader.getFileName();
    }

    /**
     * Counts appList entries of every kind whose state is 1.
     */
    @Override
    public final int getPendingCount() {
        int count = 0;
        for (int i = 0; i < this.dLService.appList.size(); i++) {
            if (((StateHolder) this.dLService.appList.get(i)).getState() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the app id of the pos-th appList entry in state 1, numbered as getPendingCount
     * counts them, or an empty string when pos is past the last one. Example: states [2, 1, 0, 1]
     * and pos 1 skip indexes 0 and 2, count index 1 as 0, and return the id at index 3.
     */
    @Override
    public final String getPendingAppId(int pos) {
        int count = 0;
        String appid = "";
        for (int i = 0; i < this.dLService.appList.size(); i++) {
            if (((StateHolder) this.dLService.appList.get(i)).getState() == 1) {
                if (count == pos) {
                    return ((InstallTask) this.dLService.appList.get(i)).getAppId();
                }
                count++;
            }
        }
        return appid;
    }

    /**
     * Handles the head of appList separately from the rest: a matching head is never removed, only
     * toggled, while a matching later item is removed. An empty appList makes get(0) throw, which
     * the catch takes, so nothing happens.
     */
    @Override
    public final void cancelDownload(String appid) {
        String nm = "cancelDownload appid:" + appid;
        try {
            // A head that is not a RoDownloader gives null here, and the scan below then runs.
            RoDownloader first = this.dLService.appList.get(0) instanceof RoDownloader ? (RoDownloader) this.dLService.appList.get(0) : null;
            String nm1 = "getid : " + (first == null ? "" : first.getAppId());
            if (first != null && first.getAppId().equals(appid)) {
                String nm2 = "type:" + ((StateHolder) this.dLService.appList.get(0)).getState();
                // A matching head is toggled only when its state is 2; in any other state the call
                // returns with no change.
                if (((StateHolder) this.dLService.appList.get(0)).getState() == 2) {
                    String nm3 = "status:" + first.getStatus();
                    first.toggleStatus();
                    return;
                }
                return;
            }
            // Starting at 1 keeps the head out of the scan, so the head is never removed by this
            // path.
            for (int i = 1; i < this.dLService.appList.size(); i++) {
                // Both conditions must hold: an entry in a state other than 2 with the same id is
                // left alone.
                if (((StateHolder) this.dLService.appList.get(i)).getState() == 2 && ((RoDownloader) this.dLService.appList.get(i)).getAppId().equals(appid)) {
                    this.dLService.appList.remove(i);
                    // Removing the same id from taskList keeps the two lists in step; only the
                    // first match there is removed.
                    for (int j = 0; j < this.dLService.taskList.size(); j++) {
                        if (((RoDownloader) this.dLService.taskList.get(j)).getAppId().equals(appid)) {
                            this.dLService.taskList.remove(j);
                            break;
                        }
                    }
                    // Broadcasts the installerror action after a successful removal; no broadcast
                    // is sent when nothing matched.
                    this.dLService.sendBroadcast(new Intent("android.intent.action.vividruntime.installerror"));
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final int getNotificationId() {
        return this.dLService.progress;
    }
}
