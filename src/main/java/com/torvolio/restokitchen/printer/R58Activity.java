/*
 * Shows a code-built screen titled for a 58mm printer, with two buttons that forward to a
 * PrinterManager owned by this activity. One runs the text test and the other calls
 * pushUnPrintedOrdersForPrint. The screen itself makes no connect call.
 */
package com.torvolio.restokitchen.printer;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class R58Activity extends AppCompatActivity {

    private PrinterManager printerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created here and closed in onDestroy, which ties its lifetime to this
        // screen.
        printerManager = new PrinterManager(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(this);
        title.setText("58mm Printer");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        Button btnPrint = new Button(this);
        btnPrint.setText("Print Test");

        Button btnQueue = new Button(this);
        btnQueue.setText("Process Queue");

        root.addView(title);
        root.addView(btnPrint);
        root.addView(btnQueue);
        setContentView(root);

        btnPrint.setOnClickListener(v -> printerManager.testPrintText());
        btnQueue.setOnClickListener(v -> printerManager.pushUnPrintedOrdersForPrint());
    }

    @Override
    protected void onDestroy() {
        // Close failures are ignored so super.onDestroy is still reached.
        try {
            if (printerManager != null) {
                printerManager.close();
            }
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }
}
