package com.gd.platform.util;

import android.content.Context;

import com.gd.gdinfo.utils.GDInfoIOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The local behaviour-log file (one event JSON object a line, under getFilesDir()) that is kept
 * until an upload succeeds, and reading of crash-log files.
 */
public class GDIOUtil {
    private static final String LOG_FILE = "gd_event_log.txt";

    private static File getLogFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE);
    }

    /**
     * Appends the line when append is true; otherwise replaces the whole file with it, so
     * (context, false, "") clears the log after an upload.
     */
    public static synchronized void addLogToFile(Context context, boolean append, String line) {
        // Synchronized on the class together with readLog, so within this process a read never
        // runs during a write.
        Writer writer = null;
        try {
            // With append false the file is truncated on opening, before anything is written; that
            // is how an empty line clears the log.
            writer = new OutputStreamWriter(new FileOutputStream(getLogFile(context), append), StandardCharsets.UTF_8);
            // An empty line writes nothing, so a clear leaves a zero-length file. A line
            // containing '\n' would be read back as two entries.
            if (!line.isEmpty()) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every stored line that is not blank, oldest first; empty when nothing is stored.
     */
    public static synchronized List<String> readLog(Context context) {
        List<String> lines = new ArrayList<>();
        File file = getLogFile(context);
        if (!file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped, so an empty or cleared file gives an empty list.
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    /**
     * The whole crash file as text.
     */
    public static String readCrashLog(Context context, File file) {
        // Split into the parent directory and the name; file must have a parent path.
        return GDInfoIOUtil.readFile(file.getParent(), file.getName());
    }
}
