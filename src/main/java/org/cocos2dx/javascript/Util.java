/*
 * Helpers that read and write UTF-8 text, fetch a zip over HTTP, and unpack or delete directory
 * trees. Every public method catches IOException itself, so a failure is logged and becomes null,
 * false, or a handler message with arg1 0 rather than a thrown exception. All byte transfer goes
 * through copy. downloadZipFile is the only asynchronous step, and its result arrives later on the
 * handler's thread.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Util {
    private static final String TAG = "Util";

    public static boolean isExist(String path, boolean isDir) {
        File file = new File(path);
        return isDir ? file.isDirectory() : file.isFile();
    }

    /**
     * A missing or unreadable file gives null, just as an error part way through the read does.
     */
    public static String readTextFile(String path) {
        try {
            return readText(new FileInputStream(path));
        } catch (IOException e) {
            Log.e(TAG, "readTextFile " + path, e);
            return null;
        }
    }

    public static String readTextFileFromeAssets(String name, Context context) {
        try {
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            Log.e(TAG, "readTextFileFromeAssets " + name, e);
            return null;
        }
    }

    /**
     * Replaces any existing file; an IOException is only logged, so the caller cannot tell that
     * the write failed.
     */
    public static void writeTextFile(String path, String text) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "writeTextFile " + path, e);
        }
    }

    /**
     * Returns false on the first IOException, such as a file that is not a zip, and leaves any
     * files already unpacked in place; the zip is deleted only after full success.
     */
    public static boolean unZipFile(String zipPath, String outDir, boolean deleteZip) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created for each file because an archive need not list its directory
                // entries first, or at all.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "unZipFile " + zipPath, e);
            return false;
        }
        if (deleteZip)
            new File(zipPath).delete();
        return true;
    }

    /**
     * Deletes depth first because File.delete fails on a directory that still has children. For a
     * missing path or a plain file, listFiles gives null, so only the final delete runs, and every
     * failed delete is ignored.
     */
    public static void deleteDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    deleteDirectory(file.getPath());
                else
                    file.delete();
            }
        }
        dir.delete();
    }

    public static void downloadZipFile(final String url, final String dir, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ok = 0;
                // The local name is the text after the last slash, so ".../files/game.zip" saves
                // to dir/game.zip; with no slash, -1 + 1 is 0 and the whole url is used.
                File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                    ok = 1;
                } catch (IOException e) {
                    Log.e(TAG, "downloadZipFile " + url, e);
                }
                // Sent on success and failure alike, with arg1 1 or 0, so the handler's thread
                // always hears back.
                handler.sendMessage(handler.obtainMessage(what, ok, 0));
            }
        }).start();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // Decoding only after the whole stream is buffered keeps a multibyte character that was
        // split across two reads intact.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Only the n bytes read are written, since a read may fill less than the buffer; neither
        // stream is closed here.
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
    }
}
