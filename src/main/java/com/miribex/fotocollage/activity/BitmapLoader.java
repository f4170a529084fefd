package com.miribex.fotocollage.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import com.miribex.fotocollage.levelpart.AdAnalytics;

import photo.media.BitmapUtils;

public class BitmapLoader {
   private List<Uri> uris;
   private Context context;
   private BitmapLoadCallback callback;
   private int maxSize;

   public BitmapLoader(Context context, List<Uri> uris,int maxSize) {
      this.context=context;
      this.uris=uris;
      this.maxSize=maxSize;
   }

   /**
    * Builds a loader, attaches the callback and starts the worker thread, then returns at once;
    * results arrive later through the callback.
    */
   public static void load(Context context,List<Uri> uris,int maxSize,BitmapLoadCallback callback){
      BitmapLoader bitmapLoader=new BitmapLoader(context,uris,maxSize);
      bitmapLoader.setCallback(callback);
      bitmapLoader.startLoading();
   }

   /**
    * Reads the DATA path and ORIENTATION degrees from the first row of the query, decodes the path
    * with maxSize sampling and rotates it by those degrees. It returns null when the query has no
    * row or the path is null. Any exception is printed and the bitmap decoded so far is returned,
    * so an unparsable orientation value yields the decoded but unrotated image.
    */
   private Bitmap loadBitmapFromUri(Uri sourceUri) {
      Bitmap bitmap = null;
      Cursor cursor = null;
      try {
         ContentResolver resolver = context.getContentResolver();
         cursor = resolver.query(sourceUri, null, null, null, null);
         if (cursor != null && cursor.moveToFirst()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            String orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
            // Closed as soon as both columns are read; the finally block also covers the no-row
            // and exception paths.
            cursor.close();

            if(path!=null){
               bitmap=BitmapUtils.decodeSampledBitmap(path,maxSize);
               int degree=0;
               // A missing or empty ORIENTATION value means no rotation; for example "90" gives
               // degree 90.
               if(orientation!=null&&!"".equals(orientation)) {
                  degree = Integer.parseInt(orientation);
               }
               if(degree!=0){
                  //旋转图片 动作
                  Matrix m = new Matrix();
                  int width = bitmap.getWidth();
                  int height = bitmap.getHeight();
                  // 设置旋转角度
                  m.setRotate(degree);
                  // 得到新的图片
                  Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
                  // createBitmap can hand back the source itself, so the source is recycled only
                  // when a distinct copy was made.
                  if(bitmap!=rotated&&!bitmap.isRecycled()){
                     bitmap.recycle();
                  }

                  bitmap=rotated;
               }
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return bitmap;
   }
   /**
    * Returns an ExifInterface constant, not degrees, and falls back to ORIENTATION_NORMAL when the
    * file cannot be opened or has no tag; rotateBitmap converts the constant into degrees.
    */
   public static int getExifOrientation(String filepath) {
      int orientation = ExifInterface.ORIENTATION_NORMAL;

      ExifInterface exif = null;
      try {
         exif = new ExifInterface(filepath);
      } catch (IOException ex) {
         ex.printStackTrace();
      }
      if (exif != null) {
         orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      }

      return orientation;
   }
   /**
    * 旋转bitmap
    * @param sourceUri 原始图片的Uri
    * @param bitmap 原始的bitmap对象
    * @return 返回旋转后的bitmap对象
    */
   private Bitmap rotateBitmapByExif(Uri sourceUri,Bitmap bitmap) {
      // Only the URI's path component is read, which fits file URIs; a null URI returns the bitmap
      // untouched.
      if (sourceUri != null) {
         Bitmap returnBm = bitmap;
         int orientation = getExifOrientation(sourceUri.getPath());
         // A failed decode arrives here as null and is passed on as null.
         if(returnBm==null){
            return null;
         }
         switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
               returnBm = rotateBitmap(returnBm,ExifInterface.ORIENTATION_ROTATE_90);
               break;
            case ExifInterface.ORIENTATION_ROTATE_180:
               returnBm = rotateBitmap(returnBm,ExifInterface.ORIENTATION_ROTATE_180);
               break;
            case ExifInterface.ORIENTATION_ROTATE_270:
               returnBm = rotateBitmap(returnBm,ExifInterface.ORIENTATION_ROTATE_270);
               break;
            // NORMAL, UNDEFINED and the flip and transpose tags land here; rotateBitmap treats 0
            // as no rotation and returns the same object.
            default:
               returnBm = rotateBitmap(returnBm,0);
               break;
         }
         return returnBm;
      }
      return bitmap;
   }
   /**
    * Rotates the bitmap according to an EXIF orientation flag.
    */
   Bitmap rotateBitmap(Bitmap bm,int flag) {
      // Example: ROTATE_270 gives 270 degrees, and a 400x300 bitmap comes back 300x400.
      int degree;
      if (flag == ExifInterface.ORIENTATION_ROTATE_90) {
         degree = 90;
      } else if (flag == ExifInterface.ORIENTATION_ROTATE_180) {
         degree = 180;
      } else if (flag == ExifInterface.ORIENTATION_ROTATE_270) {
         degree = 270;
      } else {
         degree = 0;
      }
      if(degree != 0) {
         // 旋转图片 动作
         Matrix m = new Matrix();
         int width = bm.getWidth();
         int height = bm.getHeight();
         // 设置旋转角度
         m.setRotate(degree);
         // 得到新的图片
         Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, width, height, m, true);
         // The input is recycled once the rotated copy exists, so callers must not use the bitmap
         // they passed in after a rotation.
         if(bm!=rotated&&!bm.isRecycled()){
            bm.recycle();
         }
         bm=rotated;
      }
      return bm;
   }

   /**
    * Bound to the Looper of the thread that constructs the loader, so constructing one on a thread
    * without a Looper throws.
    */
   private final Handler handler=new Handler();
   public void startLoading(){

      new Thread(new Runnable() {
         @Override
         public void run() {
            try {
               handler.post(new Runnable() {
                  @Override
                  public void run() {
                     if (callback != null) {
                        callback.onBitmapCropStart();
                     }
                  }
               });

               // Only URIs that decode to a live bitmap are added, so the list can be shorter than
               // uris while keeping their order.
               final List<Bitmap> bitmaps = new ArrayList<>();

               for (Uri uri : uris) {
                  Bitmap bitmap = null;
                  // Decoded at full resolution with BitmapFactory, without the maxSize sampling
                  // the other branches use.
                  if (uri.toString().startsWith("file:///")) {
                     // an invalid file URI fails the whole load through the outer catch
                     try {
                        InputStream stream = new FileInputStream(new File(new URI(uri.toString())));
                        bitmap = BitmapFactory.decodeStream(stream);
                        bitmap = rotateBitmapByExif(uri, bitmap);
                        AdAnalytics.logBitmapScale(bitmap, "album_collage");
                        stream.close();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }
                  } else {

                     String selectedImagePath = uri.toString();
                     // A raw path such as /storage/emulated/0/a.jpg is wrapped into a file URI so
                     // rotateBitmapByExif can read its path.
                     if (!TextUtils.isEmpty(selectedImagePath) && selectedImagePath.startsWith("/storage/")) {
                        uri = Uri.fromFile(new File(selectedImagePath));
                        // A plain path has no MediaStore row to query, so it is decoded directly.
                        bitmap = rotateBitmapByExif(uri, BitmapUtils.decodeSampledBitmap(selectedImagePath, maxSize));
                     } else {
                        bitmap = loadBitmapFromUri(uri);
                     }
                     AdAnalytics.logBitmapScale(bitmap, "album_collage");
                  }
                  if (bitmap != null && !bitmap.isRecycled()) {
                     bitmaps.add(bitmap);
                  }
               }
               handler.post(new Runnable() {
                  @Override
                  public void run() {
                     if (callback != null) {
                        callback.onBitmapCropSuccess(bitmaps);
                     }
                  }
               });
            }catch (Exception e){
               // Any exception outside the inner IOException catch, including a null uris list,
               // ends the loop and reports failure; bitmaps already decoded are not delivered.
               handler.post(new Runnable() {
                  @Override
                  public void run() {
                     if (callback != null) {
                        callback.onBitmapCriopFaile();
                     }
                  }
               });
            }
         }
      }).start();


   }



   /**
    * Every callback runs on the Handler's thread.
    */
   public interface BitmapLoadCallback {
      void onBitmapCropSuccess(List<Bitmap> bitmaps);
      void onBitmapCriopFaile();
      void onBitmapCropStart();
   }

   /**
    * The field is read when each posted notice runs, not when it is posted; null silences all
    * three notices.
    */
   public void setCallback(BitmapLoadCallback callback){
      this.callback=callback;
   }
}
