/*
 * Installs itself as the default uncaught-exception handler, keeping the handler it replaced. On a
 * crash it writes the stack trace to a timestamped file under Constants.TT_CRASH, then forwards
 * the same thread and exception to the kept handler. init has to be called before any crash for
 * this to take effect.
 */
package cn.zalteno.floathotel.manager;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.zalteno.floathotel.constants.Constants;
import cn.zalteno.floathotel.utils.FileUtils;

/**
 * Writes the stack trace of an uncaught exception to a file under Constants.TT_CRASH, then hands
 * the exception on to the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * The handler in place before init, or null when there was none.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Call once: a second call would store this handler as its own previous one, and
     * uncaughtException would then call itself again.
     */
    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written first because the previous handler commonly ends the process.
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        // One-second resolution, so two crashes in the same second share a file name and the later
        // one overwrites the earlier.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        try {
            // The directory is created first so that opening the file doesn't fail for a missing
            // folder.
            FileUtils.createDirs(Constants.TT_CRASH, true);
            // The name is appended straight to Constants.TT_CRASH, which therefore has to end with
            // a path separator.
            FileOutputStream fos = new FileOutputStream(Constants.TT_CRASH + "crash-" + time + ".log");
            fos.write(writer.toString().getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
