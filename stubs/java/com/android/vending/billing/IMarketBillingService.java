/*
 * Stand-in for the old Market (Play Store) in-app billing interface IMarketBillingService (billing API v1/v2, an AIDL
 * file of Google's sample; no Maven package serves it). Only the members the app calls; the binder is looked up in
 * this process (the stand-in MarketBillingService).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMarketBillingService asInterface(IBinder binder) {
            return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
