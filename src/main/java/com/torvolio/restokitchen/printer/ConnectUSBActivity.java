/*
 * Builds a code-only screen with a title and two buttons that forward to a PrinterManager owned by
 * this activity. An optional "imagePath" intent extra is decoded once at creation. When it yields
 * a bitmap, the first button prints that bitmap; otherwise it runs the manager's text test. The
 * manager is closed when the activity is destroyed.
 */
package com.torvolio.restokitchen.printer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConnectUSBActivity extends Activity {

    private PrinterManager printerManager;
    /**
     * Null when no path was given or decoding failed; this one check sets both the button label
     * and what a click prints.
     */
    private Bitmap bitmapFromIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printerManager = new PrinterManager(this);

        String imagePath = null;
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("imagePath");
        }
        // Blank or whitespace-only paths are skipped, so the screen falls back to test mode.
        if (imagePath != null && !imagePath.trim().isEmpty()) {
            bitmapFromIntent = BitmapFactory.decodeFile(imagePath);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(this);
        title.setText("USB Printer");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        Button btnPrint = new Button(this);
        btnPrint.setText(bitmapFromIntent == null ? "Print Test" : "Print Receipt");

        Button btnQueue = new Button(this);
        btnQueue.setText("Process Print Queue");

        root.addView(title);
        root.addView(btnPrint);
        root.addView(btnQueue);
        setContentView(root);

        btnPrint.setOnClickListener(v -> {
            if (bitmapFromIntent != null) {
                // The job tag is "USB_" plus the click time in milliseconds, so separate clicks
                // normally get different tags.
                printerManager.printBitmap(bitmapFromIntent, "USB_" + System.currentTimeMillis());
            } else {
                printerManager.testPrintText();
            }
        });
        btnQueue.setOnClickListener(v -> printerManager.pushUnPrintedOrdersForPrint());
    }

    @Override
    protected void onDestroy() {
        // Errors from close are swallowed so super.onDestroy always runs.
        try {
            if (printerManager != null) {
                printerManager.close();
            }
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }
}
