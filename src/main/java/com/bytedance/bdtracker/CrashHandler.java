/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, appends
 * a report to errorlog.log under the external cache directory before passing the throwable on.
 * getInstance() hands out one lazily created instance. init() must run before any crash because it
 * records the package info, creates the lock and captures the previously installed handler.
 * uncaughtException() logs to Logcat and writes the report only when external storage is mounted.
 * It then calls callDefaultHandler(), which delegates to the captured handler or kills the
 * process. The log file is reset once it grows past maxLogSize.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import com.obraren.callshow.base.CallShowApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created on the first getInstance() call and returned by every later call.
     */
    private static CrashHandler instance;
    private final String dirName = "CallShow";
    private Context context;
    /**
     * Handler that was installed before init() ran; crashes are forwarded to it so it still sees
     * them. When it is null, callDefaultHandler() kills the process instead.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Formats the time line of each report in the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
    /**
     * Stays null if the package lookup in init() fails; the version line is then left out of the
     * report.
     */
    private PackageInfo packageInfo;
    /**
     * Size cap in bytes: 52,480,000 / 1,048,576 ≈ 50.05, so a little over 50 MB. A file larger
     * than this is deleted and recreated empty before the next report is appended.
     */
    private long maxLogSize = 52480000L;
    private Lock lock = null;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;

        PackageManager packageManager = context.getPackageManager();

        try {
            // Only versionName and versionCode are read from this later, when the report is
            // written.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A fair lock. It is created here, so a crash before init() fails at lock.tryLock().
        lock = new ReentrantLock(true);
        // Order matters: the current default is read before this instance replaces it. Reading it
        // afterwards would make defaultHandler point back at this object, and forwarding would
        // call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        boolean locked = false;
        try {
            // Logging to Logcat comes first, so the crash is recorded even if every file step
            // below fails.
            Log.e("CrashHandler", "error=" + e.toString() + "\n" + e.getMessage() + "\n" + e.getCause() + "\n" + e.getStackTrace());
            // The result of tryLock() only decides the unlock, so writing goes ahead even when
            // another thread holds the lock.
            locked = lock.tryLock();

            // Without mounted external storage no report is written, and control goes straight to
            // printing the trace and forwarding.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The directory comes from the application instance, not from the context given to
                // init().
                String logDir = getLogDir(CallShowApplication.getInstance());
                File dir = new File(logDir);

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String outputFile = logDir + File.separator + "errorlog.log";
                File file = new File(outputFile);
                // getFileSize() creates the file when it is missing and then returns 0, so the
                // first crash starts a fresh log.
                long fileSize = getFileSize(file);
                if (fileSize > maxLogSize) {
                    //超过上限的话删除掉旧的日志重新创建文件
                    file.delete();
                    file.createNewFile();
                }
                try {
                    // Append mode adds each report after earlier ones. A report is framed by star
                    // lines. It holds the app version (when known), OS release and SDK level,
                    // manufacturer, model, CPU ABI, time and the throwable's toString(), then one
                    // dashed block per stack frame with file, class, method and line.
                    FileWriter out = new FileWriter(file, true);
                    out.write("*********************************************\n");
                    if (packageInfo != null) {
                        out.write("当前版本号：" + packageInfo.versionName + "_" + packageInfo.versionCode + "\n");
                    }
                    out.write("当前系统：" + android.os.Build.VERSION.RELEASE + "_" + android.os.Build.VERSION.SDK_INT + "\n");
                    out.write("制造商：" + Build.MANUFACTURER + "\n");
                    out.write("手机型号：" + android.os.Build.MODEL + "\n");
                    out.write("CPU架构：" + android.os.Build.CPU_ABI + "\n");
                    out.write("错误时间：" + dateFormat.format(new Date()) + "\n");

                    StackTraceElement[] traceElements = e.getStackTrace();

                    out.write("错误原因：" + e.toString() + "\n");
                    for (int i = 0; i < traceElements.length; i++) {
                        out.write("----------------------------------------\n");
                        out.write("错误文件:" + traceElements[i].getFileName() +
                                "\n错误类名:" + traceElements[i].getClassName() +
                                "\n错误方法:" + traceElements[i].getMethodName() +
                                "\n错误行数:" + traceElements[i].getLineNumber() + "\n");
                        out.write("----------------------------------------\n");
                    }
                    out.write("**********************************************");
                    out.write("\n\n");
                    out.close();
                } catch (Exception ex) {
                    // A write failure is only logged; control still reaches the trace print and
                    // the forwarding below.
                    Log.e("crash handler", "load file failed...", ex.getCause());
                }
            }

            e.printStackTrace();

            // Forwarding comes last so the report is on disk before the previous handler runs or
            // the process is killed.
            callDefaultHandler(t, e);
        } catch (Exception ex) {
            ex.printStackTrace();
            callDefaultHandler(t, e);
        } finally {
            // Unlocks only after a successful tryLock(), since unlocking a ReentrantLock the
            // thread does not hold throws IllegalMonitorStateException.
            if (locked) {
                lock.unlock();
            }
        }
    }

    /**
     * Hands the crash to the handler captured in init(). When there was none, it ends the process
     * itself so the app does not keep running after the crash.
     */
    private void callDefaultHandler(@NonNull Thread t, @NonNull Throwable e) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // 杀死该应用进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Takes the size from available() on a freshly opened stream, so it is the whole file length.
     * A missing file is created empty, and 0 is returned.
     */
    private long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }

        return size;
    }

    /**
     * Builds the CallShow folder under the external cache directory, creating it with any missing
     * parents when it is not already a directory, and returns its absolute path.
     */
    private String getLogDir(Context context) {
        File dir = new File(context.getExternalCacheDir().getAbsoluteFile() + File.separator + dirName);
        if (!dir.isDirectory() || !dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }
}
