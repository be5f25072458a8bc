/*
 * Hosts a CaptureFragment in the container_scan view under an up button and hands a scanned string
 * back to the caller. handleScanResult stores the text under the extra "qrcode", sets RESULT_OK,
 * finishes the screen and returns true.
 */
package zxing.decode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.vr.model.R;
import com.vr.model.ui.BaseActivity;

public class CaptureActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("扫一扫");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CaptureFragment fragment = new CaptureFragment();
        transaction.add(R.id.container_scan, fragment);
        transaction.commit();
    }

    boolean handleScanResult(String result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("qrcode", result);
        setResult(RESULT_OK, resultIntent);
        finish();
        return true;
    }
}
