/*
 * Runs the platform face detector once, in the constructor, asking for at most one face, and keeps
 * a rough box around that face, clipped to the picture. The getters only read that box. All four
 * bounds stay 0 when the bitmap is under 2 pixels in either direction or no face is found.
 */
package face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

/** Finds the most confident face of a bitmap with android.media.FaceDetector; all bounds are 0 when none is found. */
public class FaceAnalyzer {
    private int left, top, right, bottom;

    public FaceAnalyzer(Bitmap bitmap) {
        // The detector needs an RGB_565 bitmap of even width.
        int width = bitmap.getWidth() & ~1;
        if (width < 2 || bitmap.getHeight() < 2) {
            return;
        }
        // A cropped RGB_565 copy, so the caller's bitmap is left as it is; the copy is recycled
        // once the bounds are taken.
        Bitmap rgb = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        if (new FaceDetector(width, rgb.getHeight(), 1).findFaces(rgb, faces) > 0 && faces[0] != null) {
            PointF mid = new PointF();
            faces[0].getMidPoint(mid);
            // A face spans about two eye distances across and three down.
            float eyes = faces[0].eyesDistance();
            // For example, midpoint (150,120) and eye distance 40 give left 110, right 190, top 80
            // and bottom 200, each then clipped to the picture.
            left = Math.max(0, (int) (mid.x - eyes));
            right = Math.min(width, (int) (mid.x + eyes));
            top = Math.max(0, (int) (mid.y - eyes));
            bottom = Math.min(rgb.getHeight(), (int) (mid.y + eyes * 2));
        }
        rgb.recycle();
    }

    public int getLeft() { return left; }

    public int getTop() { return top; }

    public int getRight() { return right; }

    public int getBottom() { return bottom; }
}
