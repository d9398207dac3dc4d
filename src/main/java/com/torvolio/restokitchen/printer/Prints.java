/*
 * Static helpers for printer output. One draws a small black-on-white test image holding a title,
 * an order line and the current time in milliseconds. The other turns an integer printer result
 * code into a readable message.
 */
package com.torvolio.restokitchen.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class Prints {
    private Prints() {
    }

    public static Bitmap createTestBitmap(int widthDots, String title, String orderId) {
        // Width is at least 384 dots: 576 stays 576, while 200 or 0 becomes 384. Height is fixed
        // at 220.
        int w = Math.max(widthDots, 384);
        int h = 220;

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);

        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(34);
        titlePaint.setFakeBoldText(true);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(26);

        // A null title or orderId is replaced by fixed fallback text, and the three lines sit on
        // baselines 60, 110 and 160.
        canvas.drawText(title != null ? title : "Resto Kitchen", 20, 60, titlePaint);
        canvas.drawText(orderId != null ? orderId : "Printer Test OK", 20, 110, textPaint);
        canvas.drawText(String.valueOf(System.currentTimeMillis()), 20, 160, textPaint);

        return bmp;
    }

    public static String ResultCodeToString(int rc) {
        switch (rc) {
            case 0:
                return "Success";
            case -2:
                return "Cutter error";
            case -3:
                return "Print head error";
            case -5:
                return "Paper empty";
            case -6:
                return "Cover open";
            default:
                // Unlisted codes fall through here, so -4 gives "Printer result: -4".
                return "Printer result: " + rc;
        }
    }
}
