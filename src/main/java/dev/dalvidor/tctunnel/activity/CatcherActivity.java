/*
 * Shows an error text taken from the launching intent's EXTRA_TEXT together with three numbers
 * derived from a config value, or an unroot request on rooted devices, plus a button that erases
 * the app's user data. The data is also erased at once when the shown text names either of two
 * Activity methods.
 */
package dev.dalvidor.tctunnel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.main.MainActivity2;

import app.tunnel2.ConfigStore;
import app.tunnel2.RootDetector;

import dev.dalvidor.tctunnel.R;

public class CatcherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();

        // The intent extras are passed where saved state normally goes, and they are read without
        // a null check further down, so the launching intent must carry extras.
        super.onCreate(extras);

        setContentView(R.layout.activity_catch);

        long b;
        long m;
        long k;

        b = ConfigStore.defaultInstance.getEFxInt();

        // Both are whole-number divisions by the same version code: with b = 1000 and a code of
        // 10, k = 100 and m = 10; a code of 0 throws ArithmeticException.
        k = b / MainActivity2.parsedVersionCode;
        m = k / MainActivity2.parsedVersionCode;

        final TextView textView = findViewById(R.id.error);
        Button button = findViewById(R.id.cbtn);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearAppData();
            }
        });

        if (!RootDetector.isRooted()) {

            textView.setText(extras.getString(Intent.EXTRA_TEXT) + "\nB= " + b + "\nM= " + m + "\nK= " + k);

        } else {

            textView.setText("Please UnRoot Your Device");
        }


        // The match runs on the displayed text, so on rooted devices, where the fixed unroot
        // message is shown, neither branch fires.
        if (textView.getText().toString().contains("android.app.Activity.finish")) {

            clearAppData();
        }

        else if (textView.getText().toString().contains("android.app.Activity.getIntent")) {

            clearAppData();
        }

    }

    private void clearAppData() {

        try {
            //clearing app data
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.clearApplicationUserData(); // note: it has a return value!
            // The toast is shown whatever the call returned; only an exception skips it.
            Toast.makeText(getApplicationContext(), "Reset all data!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
