/*
 * Stores serializable objects as files in the app cache directory, one file per key, through a
 * lazily created singleton that saveObject, readObject and removeObject all share.
 */
package com.iflytek.cip.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据缓存：对象序列化保存在应用的缓存目录下，按key存取
 */
public class DataCacheUtils {

    private static DataCacheUtils instance;
    private final File dir;

    private DataCacheUtils(Context context) {
        dir = context.getCacheDir();
    }

    public static synchronized DataCacheUtils getAppConfig(Context context) {
        // Rebuilt when the given context reports a different cache directory from the one held.
        if (instance == null || !instance.dir.equals(context.getCacheDir())) {
            instance = new DataCacheUtils(context.getApplicationContext());
        }
        return instance;
    }

    public boolean saveObject(Serializable object, String key) {
        // Any failure, including an object that cannot be serialized or a key that is not a valid
        // file name, returns false.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 没有缓存或读取失败时返回null */
    public Serializable readObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void removeObject(String key) {
        // A missing file is ignored.
        new File(dir, key).delete();
    }
}
