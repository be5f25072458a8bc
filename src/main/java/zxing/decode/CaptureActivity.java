package zxing.decode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.u;

import com.vr.model.R;
import com.vr.model.ui.BaseActivity;

/**
 * Hosts CaptureFragment in the scan container and returns the scanned text to the caller.
 */
public class CaptureActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("扫一扫");
        o().d(true);
        u transaction = f().a();
        CaptureFragment fragment = new CaptureFragment();
        transaction.a(R.id.container_scan, fragment);
        transaction.e();
    }

    /**
     * Puts the result under the "qrcode" extra with RESULT_OK, then closes the activity. Always
     * returns true.
     */
    boolean handleScanResult(String result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("qrcode", result);
        setResult(RESULT_OK, resultIntent);
        finish();
        return true;
    }
}
