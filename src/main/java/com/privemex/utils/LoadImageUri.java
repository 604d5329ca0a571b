package com.privemex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.privemex.view.RoundImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.EnumMap;
import java.util.Map;

/**
 * Image helpers: QR codes drawn with zxing, and Picasso loads scaled to a view's width.
 */
public class LoadImageUri {

    /**
     * A w x h QR code of content; logo, when not null, is drawn in the middle at a fifth of the
     * width (high error correction keeps the code readable under it).
     */
    public static Bitmap Create2DCode(String content, int w, int h, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int half = w / 10;
            Rect dst = new Rect(w / 2 - half, h / 2 - half, w / 2 + half, h / 2 + half);
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }

    /**
     * Loads url into view, scaled to the view's width with the image's aspect ratio kept.
     */
    public static void loadIntoUseFitWidth(Context context, String url, final RoundImageView view) {
        Picasso.with(context).load(url).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int width = view.getWidth();
                // Not laid out yet: nothing to fit to.
                if (width == 0 || source.getWidth() == 0) {
                    return source;
                }
                int height = (int) ((long) source.getHeight() * width / source.getWidth());
                Bitmap result = Bitmap.createScaledBitmap(source, width, Math.max(height, 1), true);
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return "fitWidth" + view.getWidth();
            }
        }).into(view);
    }
}
