package com.galsanix.vividruntime.purchase;

final class PurchaseTaskLauncher implements Runnable {

    private PurchaseResultRunnable owner;

    PurchaseTaskLauncher(PurchaseResultRunnable target) {
        owner = target;
    }
    
    @Override
    public final void run() {
        owner.jsObj.activity.purchaseTask = new PurchaseTask2(owner.jsObj.activity);
        owner.jsObj.activity.purchaseTask.execute();
    }

}
