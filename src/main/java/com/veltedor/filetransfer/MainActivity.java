/*
 * Stores a device id typed by the user and moves on to TransferActivity, finishing itself so back
 * does not return to the binding screen.
 */
package com.veltedor.filetransfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.veltedor.filetransfer.config.AppPrefs;

/**
 * Binds this device to an id on the transfer server and opens TransferActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EditText deviceIdEdit = findViewById(R.id.et_device_id);
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means " dev1 " is stored as "dev1" and an entry of only spaces
                // counts as empty.
                String deviceId = deviceIdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(deviceId)) {
                    Toast.makeText(MainActivity.this, R.string.device_id_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved before the next screen starts, so the id is already in AppPrefs when
                // TransferActivity is created.
                AppPrefs.setDeviceId(deviceId);
                startActivity(new Intent(MainActivity.this, TransferActivity.class));
                finish();
            }
        });
    }
}
