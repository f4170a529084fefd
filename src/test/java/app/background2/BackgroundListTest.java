/*
 * Covers the background pickers: BgResAdapter switching between resource groups, the
 * DefaultBgProvider and TotalBgProvider lists, and BackgroundResourceList reading a downloaded
 * folder. The adapter is sized, then loadResources picks group 0, 1 or 2, and each getView call
 * builds a cell whose U view shows a colour, a gradient or an image. The folder test creates
 * numbered subfolders under the app's files directory and checks which of them become entries.
 */
package app.background2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.background.BackgroundResourceList;
import bgres.ImageBgRes;
import com.miribex.libfotosquare.R;
import java.io.File;
import java.util.Collections;
import material.BgItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundListTest {

  @Test
  public void adapterBindsColoursGradientsAndImages() {
    Context ctx = RuntimeEnvironment.getApplication();
    BgResAdapter adapter = new BgResAdapter(ctx);
    adapter.setSizes(50, 50, 4);
    FrameLayout parent = new FrameLayout(ctx);
    adapter.loadResources(0);
    // Group 0 holds 30 entries, and cell 0 shows the first colour as a ColorDrawable with the
    // label C1.
    assertEquals(30, adapter.getCount());
    FrameLayout cell = (FrameLayout) adapter.getView(0, null, parent);
    assertEquals(ctx.getColor(R.color.x0),
        ((ColorDrawable) cell.findViewById(R.id.U).getBackground()).getColor());
    assertEquals("C1", ((TextView) cell.findViewById(R.id.a0)).getText().toString());
    // Group 1 gives the same cell a GradientDrawable background.
    adapter.loadResources(1);
    cell = (FrameLayout) adapter.getView(0, null, parent);
    assertEquals(GradientDrawable.class, cell.findViewById(R.id.U).getBackground().getClass());
    // Group 2 holds image entries; cell 28 exists there, and its ImageView carries a drawable.
    adapter.loadResources(2);
    cell = (FrameLayout) adapter.getView(28, null, parent);
    assertNotNull(((ImageView) cell.findViewById(R.id.U)).getDrawable());
    DefaultBgProvider tiles = new DefaultBgProvider(ctx);
    // Seven tiles, and entries 1 to 3 read Black, Color and Gradient.
    assertEquals(7, tiles.getCount());
    assertEquals("Black Color Gradient", tiles.getRes(1).getShowText() + " " + tiles.getRes(2).getShowText()
        + " " + tiles.getRes(3).getShowText());
    // Index 14 of the combined list is labelled P15, one higher than the index, and has an icon
    // bitmap.
    WBRes total = new TotalBgProvider(ctx).getRes(14);
    assertEquals("P15", total.getShowText());
    assertNotNull(total.getIconBitmap());
  }

  @Test
  public void downloadedFolderGivesOneCachedImagePerNumberedEntry() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    File dir = new File(ctx.getFilesDir(), "material/background/wood");
    // Of the folders 10, 2 and x, only numeric names become entries, in numeric order, so 2 comes
    // before 10 where plain string order would put 10 first.
    for (String n : new String[] {"10", "2", "x"}) {
      new File(dir, n).mkdirs();
    }
    BgItem item = new BgItem("wood", dir.getPath(), true, new Object[] {"1"});
    BackgroundResourceList list = new BackgroundResourceList(ctx, 4, Collections.singletonList(item));
    assertEquals(2, list.getCount());
    ImageBgRes first = (ImageBgRes) list.getRes(0);
    assertEquals("wood_name_2", first.getName());
    // Downloaded images are read as CACHE, and each one points at main.jdata inside its numbered
    // folder.
    assertEquals(WBRes.LocationType.CACHE, first.getImageType());
    assertEquals(dir.getPath() + "/10/main.jdata", ((ImageBgRes) list.getRes(1)).getImageFileName());
    // With 5 instead of 4 as the second argument, the same item yields no entries.
    assertEquals(0, new BackgroundResourceList(ctx, 5, Collections.singletonList(item)).getCount());
  }
}
