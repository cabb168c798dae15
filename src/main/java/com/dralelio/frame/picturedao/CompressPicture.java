package com.dralelio.frame.picturedao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 使用 Bitmap.compress 实现图片压缩（JPEG）
 */
public class CompressPicture {

    /**
     * Reads srcPath and writes it to destPath as a JPEG at the given quality (0.0 to
     * 1.0). Returns false if srcPath is null, cannot be decoded or any step inside the try fails.
     */
    public static boolean compressPic(String srcPath,String  destPath,float quality) throws IOException{

        FileOutputStream out = null;
        if (srcPath != null) {
            Bitmap image = null;
            try {
                image = BitmapFactory.decodeFile(srcPath);
                if (image == null) {
                    return false;
                }
                out = new FileOutputStream(destPath);
                return image.compress(Bitmap.CompressFormat.JPEG, (int) (quality * 100), out);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (image != null) {
                    image.recycle();
                }
            }
        }
        return false;
    }

}
