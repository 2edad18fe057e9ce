/*
 * Buffers log lines in a queue and writes them in batches to a text file under
 * Documents/allin_api_monitor, doing all file work on one background HandlerThread. Callers post
 * message codes to that thread: 0 writes queued lines, 1 creates the file, 2 closes the writer,
 * and 3 reopens the file for appending. Because one looper handles the messages in the order they
 * are sent, the create message from start runs before any later write, close or reopen message.
 * start must run first, since it builds the handler and the queue that every other method uses.
 */
package com.teltatra.sdk.allin.comp.tools_mock.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.comp.tools_mock.ToolsMockTemplate;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * api检测日志记录器
 *
 */
public class ApiLogger implements Handler.Callback {
    private Handler mHandler;
    private HandlerThread mThread;
    private Context context;
    private String mLogFileName;
    /**
     * Holds lines that have not been written yet; it is filled by callers' threads and drained
     * only on the worker thread.
     */
    private BlockingQueue<String> mQueue;
    private BufferedWriter writer;
    /**
     * Once flush sets this, it stays true, so every later write drains the whole queue instead of
     * a batch of 50.
     */
    private boolean writeWhole;
    /**
     * Set only when the file was made through MediaStore, which lets case 3 reopen the same entry
     * instead of a plain file path.
     */
    private Uri mLogUri;

    public void start(){
        mLogFileName = String.format("log_%s.txt",System.currentTimeMillis());
        mThread = new HandlerThread("api_monitor_work_thread");
        mThread.start();
        // Passing this class as the callback makes handleMessage run on the worker thread's
        // looper, not on the caller's thread.
        mHandler = new Handler(mThread.getLooper(),this);
        mQueue = new LinkedBlockingQueue<>();
        // These two lines are only queued here, because the file is not created until message 1
        // runs on the worker thread.
        log("开始检测！！！\n");
        log("---------------- 执行日志 --------------\n");
        context = AllinBaseManager.getInstance().getContext();
        sendCreateFileMsg();
    }

    public void release(){
        // Closing the BufferedWriter also flushes lines it has buffered, but lines still in the
        // queue are not written by this message.
        mHandler.sendEmptyMessage(2);
    }

    public void restart(){
        // Reopens the file under external storage Documents/allin_api_monitor and appends to it,
        // or creates it again if it cannot be reopened.
        mHandler.sendEmptyMessage(3);
    }

    public void log(String msg){
        Flog.d("mock_monitor",msg);
        try {
            mQueue.put(msg);
            // The size is checked after the put, so the 50th line sends a write message, and so
            // does every later line while the queue still holds 50 or more.
            if (mQueue.size() >= 50){
                Flog.d("mock_monitor","达到阈值，开始批量写入执行日志");
                sendWriteFileMsg();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void flush(){
        writeWhole = true;
        // Sends the same code as a batch write; only the flag changes how many lines it drains.
        mHandler.sendEmptyMessage(0);
    }

    private void sendWriteFileMsg(){
        mHandler.sendEmptyMessage(0);
    }

    private void sendCreateFileMsg(){
        mHandler.sendEmptyMessage(1);
    }

    private void createLogFile() {
        // API 29 and above get the file through a MediaStore insert with RELATIVE_PATH; older
        // versions build the path directly.
        if(android.os.Build.VERSION.SDK_INT >= 29) {
            //创建content values存储数据
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, mLogFileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            //存放在Documents/allin_api_monitor目录下
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator + "allin_api_monitor");
            //获取文件uri
            Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            Flog.d("mock_monitor","api_monitor日志文件地址："+uri);
            //获取输出流
            try {
                // If the insert returns null, writer stays null and later writes drain the queue
                // without writing anything.
                if (uri != null) {
                    mLogUri = uri;
                    writer = new BufferedWriter(new OutputStreamWriter(context.getContentResolver().openOutputStream(uri)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            /*创建文件并获取文件流*/
            try {
                File parentDir = new File(Environment.getExternalStorageDirectory()+
                        File.separator+Environment.DIRECTORY_DOCUMENTS,"allin_api_monitor");
                if (!parentDir.exists()){
                    parentDir.mkdirs();
                }
                File file = new File(parentDir,mLogFileName);
                if (!file.exists()){
                    file.createNewFile();
                }
                // FileWriter without the append flag starts the file empty, even when it already
                // existed.
                writer = new BufferedWriter(new FileWriter(file));
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        ToolsMockTemplate.getInstance().getToolsMockModel().showLog("检测报告文件已创建，运行时会动态写入日志，文件路径：");
        ToolsMockTemplate.getInstance().getToolsMockModel().showLog("/storage/emulated/0/Documents/allin_api_monitor/"+mLogFileName);
    }

    private void writeLog() {
        try {
            List<String> logs = new ArrayList<>();
            // Example: with 120 queued lines, a batch write takes 50 and leaves 70, while a write
            // after flush takes all 120.
            int maxSize = 50;
            if (writeWhole){
                maxSize = mQueue.size();
            }
            mQueue.drainTo(logs,maxSize);
            if (writer == null) {
                return;
            }
            for (String log : logs){
                writer.write(log);
                writer.newLine();
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0://写执行日志
                Flog.d("mock_monitor","写入文件");
                writeLog();
                break;
            case 1://创建日志文件
                Flog.d("mock_monitor","创建文件");
                createLogFile();
                break;
            case 2://释放资源
                Flog.d("mock_monitor","释放资源");
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3://重新打开已有日志文件，追加写入
                try {
                    if (mLogUri != null) {
                        // Mode "wa" opens the MediaStore entry for writing in append mode, so
                        // earlier output is kept.
                        writer = new BufferedWriter(new OutputStreamWriter(context.getContentResolver().openOutputStream(mLogUri, "wa")));
                        break;
                    }
                    File file = new File(Environment.getExternalStorageDirectory()+
                            File.separator+ Environment.DIRECTORY_DOCUMENTS,"allin_api_monitor");
                    File targetFile = new File(file, mLogFileName);
                    if (targetFile.exists()) {
                        // The true argument makes FileWriter append to the existing file rather
                        // than truncate it.
                        writer = new BufferedWriter(new FileWriter(targetFile, true));
                    } else {
                        createLogFile();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    createLogFile();
                }
                break;
        }
        return true;
    }
}
