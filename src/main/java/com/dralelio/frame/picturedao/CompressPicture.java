package com.dralelio.frame.picturedao;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

/**
 * 使用imageio实现图片压缩
 */
public class CompressPicture {

    /**
     * Reads srcPath and writes it to destPath as a baseline JPEG at the given quality (0.0 to
     * 1.0). Returns false if srcPath is null or any step inside the try fails.
     */
    public static boolean compressPic(String srcPath,String  destPath,float quality) throws IOException{


        FileOutputStream out = null;
        ImageOutputStream imageOut = null;
        // This is outside the try, so a missing JPEG writer propagates as an exception instead of
        // returning false.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();

         ImageWriteParam param=new JPEGImageWriteParam(null);
         // Explicit mode must be set before setCompressionQuality, or that call throws
         // IllegalStateException.
         param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
         //set the compress quality metrics
         param.setCompressionQuality(quality);
         param.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
         // 指定压缩时使用的色彩模式
         ColorModel colorModel = ColorModel.getRGBdefault();
         param.setDestinationType(new ImageTypeSpecifier(colorModel, colorModel
         .createCompatibleSampleModel(16, 16)));

         if (srcPath != null) {
              try {
                // An unreadable format yields null here. The IIOImage constructor then throws and
                // the method returns false.
                BufferedImage  image = ImageIO.read(new File(srcPath));
                  out = new FileOutputStream(destPath);
                  writer.reset();
                  // 必须先指定 out值，才能调用write方法, ImageOutputStream可以通过任何
                  // OutputStream构造
                  imageOut = ImageIO.createImageOutputStream(out);
                  // 调用write方法，就可以向输出流写图片
                  writer.setOutput(imageOut);
                  writer.write(null, new IIOImage(image, null, null), param);
                  return true;
              } catch (Exception e) {
                e.printStackTrace();
                return false;
              } finally {
                // The image stream is closed before the file stream so its buffered bytes reach
                // the file first.
                if (imageOut != null) {
                  imageOut.close();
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
