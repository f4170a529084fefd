/*
 * Base for material stores: the constructor fixes the folder and config file and creates the
 * folder, and subclasses define save and delete. The cleanup helpers walk the folder tree after an
 * unzip.
 */
package com.miribex.fotocollage.mag.material.store;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A store of downloaded material under one folder, described by a config file there. Writes and
 * deletes run one at a time on SERIAL_EXECUTOR.
 */
public abstract class ConfigStore {

    public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    protected final Context context;
    protected final File storeDir;
    protected final File configFile;

    public ConfigStore(Context context, File storeDir, String configName) {
        this.context = context;
        this.storeDir = storeDir;
        this.configFile = new File(storeDir, configName);
        // mkdirs creates any missing parents and its result is ignored, so an existing folder
        // causes no error.
        storeDir.mkdirs();
    }

    public abstract void save();

    protected abstract void delete();

    /** Removes what an unzip leaves that isn't material: __MACOSX folders and hidden files. */
    protected void deleteUselessFile(String dir) {
        File[] children = new File(dir).listFiles();
        // listFiles gives null for a non-directory or a read error, which ends the walk there.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().equals("__MACOSX") || child.getName().startsWith(".")) {
                deleteDirectory(child);
            } else if (child.isDirectory()) {
                // Other folders are searched recursively; plain files stay.
                deleteUselessFile(child.getPath());
            }
        }
    }

    /** Deletes dir and everything in it (or the file dir names). */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        // Children are deleted first because File.delete fails on a non-empty folder; only the
        // final delete's result is returned.
        return dir.delete();
    }
}
