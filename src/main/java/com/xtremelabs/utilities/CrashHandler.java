/*
 * Installs itself as the process-wide default uncaught-exception handler, saves each crash's stack
 * trace to a private app file ending in ".stacktrace", and then passes the exception on to
 * whichever handler was installed before it. In debuggable builds an OutOfMemoryError also writes
 * a heap dump to a numbered hprof file. On a later run, launchEmailDialogIfCrashed finds the saved
 * trace files and asks the user whether to report them. A yes builds an email intent from their
 * contents and then deletes them; a no only deletes them. init has to run before a crash for any
 * trace to be captured.
 */
package com.xtremelabs.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Debug;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs stack traces when a crash occurs.  It also offers to email the stack traces that occurred before this
 * invocation.
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private static final String FILE_EXTENSION = ".stacktrace";
    private Object dumpLock = new Object();
    private int dumpCount = 0;
    
    private Context mContext;
    private Thread.UncaughtExceptionHandler mHandler;
    
    public CrashHandler(Context context, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        mContext = context;
        mHandler = uncaughtExceptionHandler;
        
    }

    public static void init(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Repeated init calls find a CrashHandler already installed and do nothing, so one handler
        // never wraps another and a trace is never written twice.
        if (!(handler instanceof CrashHandler)) {
            // The application context is kept because this handler lives for the whole process.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), handler));
        }
    }
    
    public void uncaughtException(Thread thread, Throwable ex) {
        
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        
        
        // The trace goes to disk first, before the optional heap dump and before control passes to
        // the previous handler.
        writeToFile(sw.toString());
        
        if (DebugUtil.getInstance(mContext).isDebuggable()){
            // The exact class is compared, so only OutOfMemoryError itself triggers a dump and
            // subclasses do not.
            if (ex.getClass().equals(OutOfMemoryError.class)){
                try {
                    String fileName;
                    // The counter is read and incremented under the lock, so two threads crashing
                    // together get different names, such as dump_0.hprof and dump_1.hprof. The
                    // counter starts at zero for each handler instance.
                    synchronized (dumpLock){
                        fileName = String.format("/sdcard/dump_%d.hprof", dumpCount++);
                    }
                    DebugUtil.dumpMemoryInfo();
                    Logger.e("Out of Memory error: Dumping hprof file to " + fileName);
                    Debug.dumpHprofData(fileName);
                    Logger.e("Out of Memory error: finished dumping hprof to file " + fileName);
                }catch (IOException e){
                    Logger.ex("Error dumping hprof file", e);
                }
            }
        }
        mHandler.uncaughtException(thread,ex);

    }
    
    private void writeToFile(String stacktrace){
        FileOutputStream fos = null;
        try{
            // The name is the current time in milliseconds plus the extension, e.g.
            // "12345.stacktrace". Two crashes in the same millisecond use the same name, and
            // MODE_PRIVATE overwrites the earlier file.
            String filename = System.currentTimeMillis() + FILE_EXTENSION;
            fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(stacktrace.getBytes());
            fos.flush();
            fos.close();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {}
            }
        }
    }
    
    
    public static void launchEmailDialogIfCrashed(final Activity context, final int appNameStringResourceId, final int emailAddressStringResourceId){
        String[] allFiles = context.fileList();
        // With no private files at all, no dialog is shown.
        if (allFiles == null || allFiles.length ==0){
            return;
        }
        final ArrayList<String> stackTraces = new ArrayList<String>();
        
        for (String fileName : allFiles){
            // The extension may appear anywhere in the name, not only at its end.
            if (fileName.indexOf(FILE_EXTENSION) != -1){
                stackTraces.add(fileName);
            }
        }
        if (stackTraces.size() == 0){
            return;
        }
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Report crash?");
        builder.setPositiveButton("Yes!", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                // launchEmail reads every file into memory before this call returns, so deleting
                // the files right after it does not affect the email text.
                launchEmail(context, stackTraces, appNameStringResourceId, emailAddressStringResourceId);
                deleteStackTraces(context,stackTraces);
            }
        });
        
        builder.setNegativeButton("No", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                // Declining still deletes the traces, so the dialog is not shown for them again.
                deleteStackTraces(context,stackTraces);
                
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(context);
        dialog.show();
        
    }
    
    private static void deleteStackTraces(Context context, List<String> files){
        for (String fileName : files){
            context.deleteFile(fileName);
        }
    }
    
    /**
     * Builds one text block from all the files, each one preceded by three newlines. A file that
     * can't be opened or read is logged and skipped, and only its separator remains.
     */
    private static void launchEmail(final Context context, List<String> stackTraceFiles, int appNameStringResourceId, int emailAddressStringResourceId) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (String fileName : stackTraceFiles){

            FileInputStream fis = null;
            try {
                outputStream.write(new String("\n\n\n").getBytes());
                fis = context.openFileInput(fileName);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer))!= -1) {
                    outputStream.write(buffer,0,length);
                }
                
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally{
                if (fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {}
                }
            }
            
        }
        
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The bytes are decoded with the platform default charset, the same charset getBytes used
        // when the files were written.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, new String(outputStream.toByteArray()));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + context.getString(appNameStringResourceId) + " Crash");
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL expects an array of recipient addresses, here a single one.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{context.getString(emailAddressStringResourceId)});
        context.startActivity(Intent.createChooser(intent, "Title:"));
        
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
}
