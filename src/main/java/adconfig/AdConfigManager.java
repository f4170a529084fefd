/*
 * Keeps one process-wide instance holding a JSON object parsed from an asset; loadLocal replaces
 * it wholesale, and until then it is an empty object.
 */
package adconfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Holds the ad configuration read from a local JSON asset, and its version. */
public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();
    private JSONObject config = new JSONObject();
    private int version;

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks, decodes it as UTF-8 and parses it; on
     * an I/O or JSON error the previous config stays, and the stream is closed either way.
     */
    public void loadLocal(Context context, String assetName) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        }
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
