/*
 * Lazily created process-wide singleton that hands work to the main thread, to one shared IO
 * thread, or to a fresh thread per call. The IO thread is started in the constructor, so its
 * handler exists before getInstance returns.
 */
package com.prisato.game.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 非UI相关的后台任务工具类
 */
public class BackgroundTasks {

    private static volatile BackgroundTasks instance = null;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mIOHandler;
    /**
     * One looper thread serves all IO tasks, so runnables posted through mIOHandler run one at a
     * time in posting order.
     */
    private HandlerThread mIOThread = new HandlerThread("IOThread");

    private BackgroundTasks(){
        mIOThread.start();
        mIOHandler = new Handler(mIOThread.getLooper());
    }

    public static BackgroundTasks getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (BackgroundTasks.class) {
                if (instance == null) {
                    instance = new BackgroundTasks();
                }
            }
        }
        return instance;
    }

    /**
     * 主线程运行任务
     */
    public void runOnUiThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * 延迟主线程运行任务
     */
    public boolean postDelayed(Runnable r, long delayMillis) {
        return mMainHandler.postDelayed(r, delayMillis);
    }

    /**
     * IO线程运行任务
     */
    public void runOnIOThread(Runnable runnable) {
        mIOHandler.post(runnable);
    }


    /**
     * 在新线程中执行后台任务
     */
    public void executeInBackground(Runnable runnable){
        new Thread(runnable).start();
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public Handler getIOHandler() {
        return mIOHandler;
    }


}
