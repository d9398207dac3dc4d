/*
 * Builds a code-only screen for an 80mm network printer: an IP field prefilled from
 * AppPreferences, followed by Connect, Print Test and Process Queue buttons. Each button forwards
 * to a PrinterManager owned by this activity. Nothing connects automatically at start, because
 * only the Connect button calls connectNet. The manager is closed in onDestroy.
 */
package com.torvolio.restokitchen.printer;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences;

public class R80Activity extends AppCompatActivity {

    private PrinterManager printerManager;
    private AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printerManager = new PrinterManager(this);
        appPreferences = AppPreferences.Companion.getInstance(getApplicationContext());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(this);
        title.setText("80mm Network Printer");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        EditText ipInput = new EditText(this);
        ipInput.setHint("Printer IP Address");
        ipInput.setSingleLine(true);
        // The field is prefilled from the "PRINTER_IP_ADDRESS" key and left empty when the key is
        // unset. This screen reads the key but never writes it back.
        ipInput.setText(appPreferences.getString("PRINTER_IP_ADDRESS", ""));

        Button btnConnect = new Button(this);
        btnConnect.setText("Connect");

        Button btnPrint = new Button(this);
        btnPrint.setText("Print Test");

        Button btnQueue = new Button(this);
        btnQueue.setText("Process Queue");

        root.addView(title);
        root.addView(ipInput);
        root.addView(btnConnect);
        root.addView(btnPrint);
        root.addView(btnQueue);
        setContentView(root);

        btnConnect.setOnClickListener(v -> {
            // Guards against a null Editable and trims surrounding spaces. An empty field is still
            // passed to connectNet as an empty string.
            String ip = ipInput.getText() == null ? "" : ipInput.getText().toString().trim();
            printerManager.connectNet(ip);
        });
        btnPrint.setOnClickListener(v -> printerManager.testPrintText());
        btnQueue.setOnClickListener(v -> printerManager.pushUnPrintedOrdersForPrint());
    }

    @Override
    protected void onDestroy() {
        // Close failures are swallowed so the framework teardown in super.onDestroy always runs.
        try {
            if (printerManager != null) {
                printerManager.close();
            }
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }
}
