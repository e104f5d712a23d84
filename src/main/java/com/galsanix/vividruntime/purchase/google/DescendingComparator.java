/*
 * Orders PurchaseOrder objects newest first. For example, times 200 and 100 give a difference of
 * 100 and a signum of 1, which is negated to -1, so 200 sorts ahead.
 */
package com.galsanix.vividruntime.purchase.google;

import java.util.Comparator;

final class DescendingComparator
    implements Comparator
{

    DescendingComparator()
    {
    }

    @Override
    public int compare(Object a, Object b)
    {
        PurchaseOrder x = (PurchaseOrder) a;
        PurchaseOrder y = (PurchaseOrder) b;
        long timeDiff = x.getPurchaseTime() - y.getPurchaseTime();
        return -Long.signum(timeDiff);
    }
}
