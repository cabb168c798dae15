/*
 * Shrinks an image file and writes it back out, using settings held in instance fields.
 * compressAndResizeImage first reads only the source dimensions, turns them and the width and
 * height limits into an integer sample size, then decodes at that size. When rotation is on, it
 * turns a landscape bitmap 90 degrees, then passes it to savePicture. savePicture encodes the
 * bitmap in memory with the configured format and quality and copies the bytes to the target file.
 * The setters change the shared settings, so they must be called before compressing for the new
 * values to apply.
 */
package com.dralelio.frame.picturedao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {

    /**
     * Encoding format that savePicture passes to Bitmap.compress.
     */
    private Bitmap.CompressFormat fomart = Bitmap.CompressFormat.JPEG;

    /**
     * Encoder quality on Bitmap.compress's 0 to 100 scale; PNG ignores it.
     */
    private int quality = 60;

    /**
     * The width limit is compared with the longer side only when the image is wider than tall.
     */
    private float width = 480.0f;

    private float height = 800.0f;

    /**
     * When set, the sample size is computed on the portrait orientation and a landscape bitmap is
     * rotated before saving.
     */
    private boolean needRotate = false;

    public Bitmap.CompressFormat getFomart() {
        return fomart;
    }

    public int getQuality() {
        return quality;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setFomart(Bitmap.CompressFormat fomart) {
        this.fomart = fomart;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setNeedRotate(boolean needRotate) {
        this.needRotate = needRotate;
    }

    public boolean compressAndResizeImage(String path, String compressPath) throws IOException {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight; it normally
        // returns null, so the real decode happens further down.
        Bitmap bmp = BitmapFactory.decodeFile(path,newOpts);
        try {
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            if(w>h&&needRotate){
                w = newOpts.outHeight;
                h = newOpts.outWidth;
            }
            //get the limit metrics from config  define
            float hh = this.getHeight();
            float ww = this.getWidth();

            //计算缩放比
            int be = 1;
            // A square image matches neither branch and keeps be = 1. Example: 1080 x 1920 gives
            // (int)(1920 / 800) = 2, so the height and width are each decoded at about half.
            if (w > h && w > ww) {
                // The divisions use the sizes as measured above (turned with needRotate). Example:
                // 1920 x 1080 without rotation gives (int)(1920 / 480) = 4.
                be = (int)(w / ww);
            } else if (w < h && h >hh) {
                be = (int)(h / hh);
            }
            if (be <= 0) be = 1;
            newOpts.inSampleSize = be;
            if(bmp==null){
                bmp = BitmapFactory.decodeFile(path, newOpts);
            }

            // The check uses the decoded bitmap's own sizes, so an image that is already portrait
            // is left unturned.
            if (needRotate && bmp != null && bmp.getWidth() > bmp.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postRotate(90);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            return savePicture(bmp, compressPath);
        }finally {
            // This runs after savePicture has finished writing, so the bitmap is no longer needed
            // here.
            if(bmp!=null) {
                bmp.recycle();
            }
        }
    }


   /**
    * Returns false for a null bitmap or any exception while writing.
    */
   public boolean savePicture(Bitmap photo, String filePath) throws IOException{
       FileOutputStream out = null;
       ByteArrayInputStream isBm = null;
       ByteArrayOutputStream baos = null;
       if(photo!=null){
           try {

               File file = new File(filePath);//将要保存图片的路径
               if (file.exists())
                   file.createNewFile();
               baos = new ByteArrayOutputStream();
               // The result of compress is not checked; the encoded bytes are buffered in memory
               // before any file is opened.
               photo.compress(getFomart(), getQuality(), baos);

               isBm = new ByteArrayInputStream(baos.toByteArray());
               out = new FileOutputStream(file);
               byte[] buffer = new byte[4096];
               int count = 0;
               // read returns -1 at the end of the buffer, which ends the loop; the count > 0
               // check keeps that -1 out of write.
               while (count != -1) {
                   count = isBm.read(buffer);
                   if (count > 0) {
                       out.write(buffer, 0, count);
                   }
               }
               return true;
           } catch (Exception e) {
               e.printStackTrace();
               return false;
           } finally {
               if (baos != null) {
                   baos.close();
               }

               if (isBm != null) {
                   isBm.close();
               }

               if (out != null) {
                   out.flush();
                   out.close();
               }
           }
       }
       return false;
   }

}
