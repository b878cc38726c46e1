/*
 * Runs a dedicated looper thread that executes queued GATT tasks one at a time, using
 * BleService.mBusy as the signal that an operation is in flight. queueTask posts each task as a
 * message. The handler waits until mBusy clears or a 3000 ms timeout passes, then runs the task.
 * The thread must be started and its handler created before queueTask can succeed. After cancel
 * quits the looper, run sends an ACTION_CANCELED local broadcast.
 */
package com.ixreno.ble;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

class GattTaskHandler extends Thread {

    private static final String TAG = "GattTaskHandler";
    static final String ACTION_CANCELED = "com.ixreno.ble.GattTaskHandler.ACTION_CANCELED";

    private Handler mHandler;
    private BleService mBleService;
    private List<GattTask> mTaskList = new ArrayList<>();
    private final Object mLock = new Object();
    /**
     * Time of the last executed task or of the last forced timeout; TIMEOUT is measured from it.
     */
    private long mTime;
    private long mIdleTime;
    private boolean mRunning = true;
    private static final long PERIOD = 100; // 单步执行延时
    private static final long TIMEOUT = 3000; // 从操作指令发出，判断操作完成的等待时间


    GattTaskHandler(BleService bleService) {
        mBleService = bleService;
    }

    @Override
    public void run() {
        Log.d(TAG, "Task handler thread run!");
        try {
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    mTaskList.add((GattTask) msg.obj);// 添加一个gatt操作指令到队列中
                    // Polls every 100 ms while this thread blocks, so newer tasks wait in the
                    // message queue. If a task ran at t=0 and nothing clears mBusy, the flag is
                    // forced false at about 3000 to 3100 ms and the next task goes ahead.
                    while (mBleService.mBusy) {
                        try {
                            Thread.sleep(PERIOD);
                            if (System.currentTimeMillis() - mTime > TIMEOUT) {
                                Log.w(TAG, "Task rsp timeout!");
                                mBleService.mBusy = false;
                                mTime = System.currentTimeMillis();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 串行执行队列中的gatt操作命令
                    if (mTaskList.size() > 0) {
                        mTime = System.currentTimeMillis();
                        mIdleTime = 0;
                        GattTask task = mTaskList.get(0);
                        // mBusy is set before execute, so a quick callback that clears it is not
                        // overwritten. A rejected task sets it back to false, so the next task runs
                        // without waiting.
                        mBleService.mBusy = true;
                        if (!task.execute()) {
                            mBleService.mBusy = false;
                        }
                        mTaskList.remove(0);
                    }
                }
            };
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached once the loop ends, whether through cancel or an exception.
        LocalBroadcastManager.getInstance(mBleService).sendBroadcast(new Intent(GattTaskHandler.ACTION_CANCELED));
        Log.w(TAG, "Task handler thread canceled!");
    }

    /**
     * Returns false until run has created the handler on the worker thread.
     */
    boolean queueTask(GattTask task) {
        boolean isSuccess = false;
        if (mHandler != null) {
            Message message = new Message();
            message.obj = task;
            mHandler.sendMessage(message);
            isSuccess = true;
        }
        return isSuccess;
    }

    void cancel() {
        mRunning = false;
        if (mHandler != null) {
            // Quitting the looper discards messages that have not been handled yet, so their tasks
            // never run.
            mHandler.getLooper().quit();
        }
    }
}
