/*
 * Passes a boolean to waiting threads. setResult opens the ConditionVariable, and nothing closes
 * it again, so every wait after the first setResult returns at once with the last value stored.
 */
package com.galsanix.vividruntime.utils;

import android.os.ConditionVariable;

/**
 * タイムアウトのある、Condition。単純な実装。
 * 待ち合わせ可能な状態のFlagと、タイムアウトをもつMutexです。
 *
 */
public final class ResultLatch
{
    private ConditionVariable latch;

    private boolean value ;

    public ResultLatch(){
        latch = new ConditionVariable();
        value = false ;
    }

    public final void setResult(boolean result){
        // The value is stored before open(), so a thread released from block() reads it instead of
        // the initial false.
        value = result ;
        latch.open() ;
    }

    public final boolean awaitResult(){
        latch.block() ;
        return value ;
    }

    /**
     * 500ミリ秒のタイムアウト付きで結果を待つ。
     * @return 結果。タイムアウト時false
     */
    public final boolean awaitResultWithTimeout(){
        // To the caller, a timeout looks the same as a real false result.
        if ( latch.block(500) ) {
            return value ;
        }
        return false ;
    }
}
