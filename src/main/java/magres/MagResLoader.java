/*
 * Builds the template list for one photo count. First come the bundled templates, found by listing
 * the asset folder named after the count. After them come the online templates parsed from a JSON
 * list cached in preferences. An online entry is given a local address and marked present when a
 * matching folder holding PuzzleInfo.xml exists on disk. load must run before getResList or getIds
 * return anything. A failure in either part skips that part but keeps the other.
 */
package magres;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miribex.square.mag.res.mag.MagRes;

import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import prefs.PrefsStore;

/**
 * The templates for a photo count: the bundled ones (assets "<n>/<dir>/") first, then those of the
 * cached online list ("mag_prefs" "<n>", a JSON array of MagRes), which count as stored once a
 * "<millis>_<resId>" folder with a PuzzleInfo.xml sits under MagStorage.rootDir + "<n>/".
 */
public class MagResLoader {
    private final Context context;
    private final int photoNum;
    /**
     * Empty until load runs; load replaces it as a whole.
     */
    private List<MagRes> resList = new ArrayList<>();

    public MagResLoader(Context context, int photoNum) {
        this.context = context;
        this.photoNum = photoNum;
    }

    public void load() {
        List<MagRes> list = new ArrayList<>();
        try {
            // The set drops repeated folder names and keeps the order in which they were first
            // listed.
            Set<String> dirs = new LinkedHashSet<>();
            String[] entries = context.getAssets().list(String.valueOf(photoNum));
            for (String entry : entries == null ? new String[0] : entries) {
                // some asset managers list nested paths ("1/PuzzleInfo.xml"): the folder is the first part
                dirs.add(entry.split("/")[0]);
            }
            for (String dir : dirs) {
                MagRes res = new MagRes();
                // For photoNum 3 and folder "2", the name and id are both "32n" and the address is
                // "3/2/".
                res.setResName(photoNum + dir + "n");
                res.setResId(photoNum + dir + "n");
                res.setPhotoNum(String.valueOf(photoNum));
                res.setResAddr(photoNum + "/" + dir + "/");
                res.setIconUrl("file:///android_asset/" + photoNum + "/" + dir + "/thumbnail.post");
                res.setResType(WBRes.LocationType.ASSERT);
                list.add(res);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String online = PrefsStore.getValue(context, "mag_prefs", String.valueOf(photoNum));
        if (online != null) {
            try {
                // The parsed objects get their type and photo count set here, since the stored
                // JSON may not carry them.
                for (MagRes res : JSON.parseArray(online, MagRes.class)) {
                    res.setResType(WBRes.LocationType.ONLINE);
                    res.setPhotoNum(String.valueOf(photoNum));
                    File stored = storedDir(res.getResId());
                    if (stored != null) {
                        res.setResAddr(stored.getAbsolutePath());
                        res.setContentExit(true);
                    }
                    list.add(res);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        resList = list;
    }

    /**
     * Returns the first folder whose name ends with "_" + resId and holds PuzzleInfo.xml.
     * listFiles gives no set order, so if several folders match, any one of them may be chosen.
     */
    private File storedDir(String resId) {
        // listFiles returns null when the folder is missing, and that reads as nothing stored.
        File[] dirs = new File(MagStorage.rootDir + photoNum).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.getName().endsWith("_" + resId) && new File(dir, "PuzzleInfo.xml").isFile()) {
                    return dir;
                }
            }
        }
        return null;
    }

    public List<MagRes> getResList() {
        return resList;
    }

    /** The resIds of the list, comma-separated. */
    public String getIds() {
        StringBuilder ids = new StringBuilder();
        for (MagRes res : resList) {
            // A comma goes before every id but the first, for example "32n,33n,abc".
            ids.append(ids.length() == 0 ? "" : ",").append(res.getResId());
        }
        return ids.toString();
    }
}
