/*
 * Turns text into a black-and-white QR Bitmap, using QrCodeEncoder with UTF-8 as the character
 * set. The bitmap is sized from the returned matrix, and null is returned when encoding throws a
 * WriterException.
 */
package com.rennevan.app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;
import java.util.Map;

public class QrBitmapFactory {
    public static Bitmap createQrBitmap(String content,int widthAndHeight) {
        Bitmap bitmap = null;
        QrCodeEncoder qrCodeEncoder = new QrCodeEncoder();
        Map<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try{
            BitMatrix matrix = qrCodeEncoder.encode(
                    content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
            if(matrix!=null){
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                // Row-major pixels: module (x, y) goes to index y * width + x, black when its bit
                // is set and white otherwise.
                int[] pixels = new int[width * height];
                for ( int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y))
                            pixels[y * width + x] = Color.BLACK;
                        else
                            pixels[y * width + x] = Color.WHITE;
                    }
                }
                // The size comes from the matrix, which holds only the scaled modules and can
                // therefore be smaller than widthAndHeight.
                bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            }
        }catch(WriterException we){ }
        return bitmap;
    }
}
