/*
 * Searches the app's files directory for material info files and keeps the results per name in a
 * static map. preload creates the map on first use, runs loadMaterials and stores the returned
 * list under the given name. getMaterials reads that map and returns null until preload has run
 * for that name. loadMaterials walks <files>/material/<itemName>, or /material alone, recursively
 * and logs each file whose name contains "JSONInfo.txt".
 */
package app.background;

import android.content.Context;
import android.util.Log;

import material.BgItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialLoader {

	/**
	 * Shared by every caller and null until the first preload.
	 */
	private static Map<String, List<BgItem>> cache;

	public static List<BgItem> loadMaterials(Context context,String itemName) {
		List<String> infoPaths = new ArrayList<String>();
		List<BgItem> items = new ArrayList<BgItem>();

		File filesDir = context.getFilesDir();

		if (filesDir == null) {
			// Used when getFilesDir gives null: a relative folder named after the package with
			// dots turned into underscores, created if it is absent.
			filesDir = new File(context.getPackageName().replace('.', '_') + "/");

			if (!filesDir.exists()) {
				filesDir.mkdirs();
			}
		}

		String filesPath = filesDir.getAbsolutePath();
		String materialPath = "/material";
		String filePath = null;

		try {
			if (itemName =="" || itemName ==null ){
				filePath = filesPath + materialPath;
			}else{
				filePath = filesPath + materialPath+ "/" + itemName;
			}
			collectInfoFiles(filePath, infoPaths);

			for (String path : infoPaths) {
				Log.i("SquareMaker", "pathName:" + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

	public static void preload(Context context, String materialName) {
		if (cache == null) {
			cache = new HashMap<String, List<BgItem>>();
		}
		List<BgItem> list = loadMaterials(context, materialName);
		cache.put(materialName, list);
	}

	public static List<BgItem> getMaterials(String materialName) {
		return cache == null ? null : cache.get(materialName);
	}

	private static void collectInfoFiles(String path, List<String> infoPaths) {
		if (infoPaths == null) return;

		try {
			File file = new File(path);
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						collectInfoFiles(f.getAbsolutePath(), infoPaths);
					} else {
						if (f.getName().contains("JSONInfo.txt")) {
							infoPaths.add(f.getAbsolutePath());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
