/*
 * Fills a two-column staggered grid with templates from the shared MagDataWrapper and keeps the
 * grid current by observing it. A tapped template that is already present is handed to the
 * listener at once. A missing one is downloaded through a new MagStore, the grid is refreshed, and
 * then the template is handed over. init must run after the activity's layout is set, because it
 * looks up the list view. release must run before the activity goes away, because the singleton
 * keeps its observers.
 */
package material;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.mag.material.store.mag.MagDataWrapper;
import com.miribex.fotocollage.mag.material.store.mag.MagStore;
import com.miribex.fotocollage.mag.theme.MagAdapter;
import com.miribex.square.mag.res.mag.MagRes;

import java.util.Observable;
import java.util.Observer;

/**
 * The magazine template library's list: a two-column grid of MagDataWrapper's templates in the
 * activity's mag_material_list. A tap on a template that is here reports it at once; one that
 * isn't is downloaded through MagStore first, and reported once the store has set its folder.
 */
public class MaterialLoader implements Observer {

    public interface OnMaterialClickListener {
        void onMaterialClick(MagRes res);
    }

    private final Activity activity;
    /**
     * Passed unchanged to MagAdapter.
     */
    private final boolean isVes;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MagAdapter adapter;
    private OnMaterialClickListener listener;

    public MaterialLoader(Activity activity, boolean isVes) {
        this.activity = activity;
        this.isVes = isVes;
    }

    public void init(Bundle savedInstanceState) {
        // The adapter is an anonymous subclass: a tap on a missing template comes back here as a
        // download, and a tap on a present one goes straight to the listener.
        adapter = new MagAdapter(activity, null, isVes) {
            @Override
            public void openMaterial(MagRes res) {
                download(res);
            }

            @Override
            public void onMagAvailable(MagRes res) {
                if (listener != null) {
                    listener.onMaterialClick(res);
                }
            }
        };
        RecyclerView list = activity.findViewById(R.id.mag_material_list);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(adapter);
        MagDataWrapper data = MagDataWrapper.getInstance();
        // The current items show at once. The observer is added before getData so a refresh it
        // triggers is not missed.
        adapter.setItems(data.getMagResList());
        data.addObserver(this);
        data.getData(activity);
    }

    private void download(final MagRes res) {
        // A new store per download, so several downloads can overlap.
        final MagStore store = new MagStore(activity);
        store.save(activity, res, new MagStore.StoreCallback() {
            @Override
            public void progress(int len, int progress) {
            }

            @Override
            public void downloadDone() {
                // Runs before the refresh so the cell redraws as stored and not as downloadable.
                store.isMagExist(res);
                adapter.notifyDataSetChanged();
                // The listener is skipped once the activity is finishing, so a late download does
                // not act on a closing screen.
                if (listener != null && !activity.isFinishing()) {
                    listener.onMaterialClick(res);
                }
            }

            @Override
            public void error() {
                // Assumes this callback runs on the main thread, because a Toast needs a looper
                // thread.
                Toast.makeText(activity, R.string.mag_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // The observable may notify on any thread, so the adapter is touched only through the main
        // handler.
        main.post(() -> {
            // After release the adapter is null, and an update already posted does nothing.
            if (adapter != null) {
                adapter.setItems(MagDataWrapper.getInstance().getMagResList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        this.listener = listener;
    }

    public void release() {
        // Without this, the singleton would keep this loader, and with it the activity, alive.
        MagDataWrapper.getInstance().deleteObserver(this);
        adapter = null;
    }
}
