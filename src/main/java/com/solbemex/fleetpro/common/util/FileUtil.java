/*
 * Reads and writes files on local storage: checks existence, writes text or bytes to a path,
 * creates directories and deletes files or whole trees. It also reads a file fully into bytes,
 * reads lines from an app raw resource and writes a bitmap's bytes. Failures are logged or printed
 * rather than thrown, so save, createDir and delete give callers no signal. bitmap2file reports
 * success as a boolean, and read returns an empty buffer when the file can't be opened. Every
 * stream opened here is closed through closeQuietly in a finally block.
 */
package com.solbemex.fleetpro.common.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * 对于文件的读取与写入操作
 */
public class FileUtil {

    /**
     * 判断指定路径的文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean isExit(String fileName) {
        File f = new File(fileName);
        return f.exists();
    }

    /**
     * 保存String格式的内容到指定的文件中
     *
     * @param fileName
     * @param content
     */
    public static void save(String fileName, String content) {
        // Encodes with the platform default charset; a null content throws NullPointerException
        // before any file is touched.
        save(fileName, content.getBytes());
    }

    /**
     * 保存byte格式的内容到指定的文件中
     *
     * @param fileName
     * @param content
     */
    public static void save(String fileName, byte[] content) {
        File f = new File(fileName);
        // An existing file is deleted first, so the new content fully replaces it.
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fop = null;

        try {
            fop = new FileOutputStream(f);

            fop.write(content);

            fop.close();
        } catch (Exception e) {
            // Errors are only logged at debug level; the method returns normally either way.
            Log.d("FileUtil", e.getMessage());
        } finally {
            closeQuietly(fop);
        }
    }

    /**
     * 保存byte格式的内容到指定的文件夹中的文件中
     *
     * @param filePath
     * @param fileName
     * @param content
     */
    public static void save(String filePath, String fileName, byte[] content) {
        createDir(filePath);
        // The two parts are joined without a separator, so filePath must end with one:
        // "/data/out/" and "a.png" give "/data/out/a.png".
        save(filePath + fileName, content);
    }

    /**
     * 创建指定名字的文件夹。
     *
     * @param directory
     */
    public static void createDir(String directory) {
        File dirFile = new File(directory);
        // 判断文件夹是否存在,如果不存在则新建文件夹
        if (!dirFile.exists()) {
            try {
                // mkdirs also creates missing parent directories; its result is not checked.
                dirFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 从Raw目录中逐行读取文件内容
     *
     * @param rawRes
     * @return
     */
    public static Vector<String> readLineTextFromRaw(int rawRes) {
        // Reads through the app singleton's resources, so the application must exist before this
        // is called.
        InputStream is = MobileNowApp.getInstance().getResources().openRawResource(rawRes);
        Vector<String> lines = new Vector<String>();
        try {
            // Decodes with the charset named "Unicode" instead of the platform default, so the
            // resource must be stored in that encoding. If a read fails, the lines read so far are
            // still returned.
            InputStreamReader isr = new InputStreamReader(is, "Unicode");
            BufferedReader br = new BufferedReader(isr);
            String s = br.readLine();
            while (s != null) {
                lines.add(s);
                s = br.readLine();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return lines;

    }

    /**
     * 删除特定的文件
     * @param filePath
     */
    public static void delete(String filePath){
        delete(new File(filePath));
    }

    /**
     * 删除文件或者文件夹
     *
     * @param f
     */
    public static void delete(File f) {
        // A null or nonexistent path matches neither branch, and nothing happens.
        if (f != null && f.isFile()) {// 如果是文件,直接删除
            f.delete();
        } else if (f != null && f.isDirectory()) {// 如果是文件夹列出文件夹下的文件再判断
            // listFiles returns null on an I/O error; that case is handled like an empty
            // directory.
            File[] fileArray = f.listFiles();
            if (fileArray == null || fileArray.length == 0) {
                f.delete();
                return;
            }
            // Children are deleted depth-first before the directory itself, because File.delete
            // removes only empty directories.
            for (int i = 0; i < fileArray.length; i++)
                delete(fileArray[i]);
            f.delete();
        }
    }

    /**
     * 返回指定文件的字节内容
     *
     * @param filePath
     * @return
     */
    public static byte[] read(String filePath) {
        File file = new File(filePath);
        // The buffer length is the file's size at this moment; a missing file has length 0, so the
        // open fails and an empty array is returned.
        byte[] buffer = new byte[(int) file.length()];
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(
                    new FileInputStream(file));
            bis.read(buffer, 0, buffer.length);
            bis.close();
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            closeQuietly(bis);
        }
        return buffer;
    }

    /**
     * Bitmap Write to File
     *
     * @param bitmap
     * @param path
     */
    public static boolean bitmap2file(Bitmap bitmap, File path) {
        // Returns true only when the bytes from Util.bitmap2Bytes were written and the stream
        // closed without error; an existing file is overwritten.
        if (bitmap == null || path == null) {
            return false;
        }
        byte[] result = Util.bitmap2Bytes(bitmap);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(result);
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * Ignores null, so callers can pass a stream that was never opened, and prints a failed close
     * rather than throwing it.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
