/*
 * A Runnable that builds a new PurchaseTask2 for the activity reached through the owner's bridge
 * object. It stores the task in purchaseTask before starting it, so back-key checks can see its
 * status.
 */
package com.galsanix.vividruntime.purchase;

final class PurchaseTaskLauncher implements Runnable {

    private PurchaseResultRunnable owner;

    PurchaseTaskLauncher(PurchaseResultRunnable target) {
        owner = target;
    }
    
    @Override
    public final void run() {
        owner.obj.activity.purchaseTask = new PurchaseTask2(owner.obj.activity);
        owner.obj.activity.purchaseTask.execute();
    }

}
