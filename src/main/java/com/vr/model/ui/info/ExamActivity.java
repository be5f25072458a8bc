/*
 * Exam screen with a back arrow; its two entries, exam notification and exam result, share one
 * handler that only shows a toast and opens nothing.
 */
package com.vr.model.ui.info;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.vr.model.R;
import com.vr.model.ui.BaseActivity;

import common.util.ToastUtils;

public class ExamActivity extends BaseActivity {

    @Override
    protected void init(Bundle bundle) {
        setTitle("考试系统");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exam_activity;
    }

    @OnClick({R.id.exam_notification, R.id.exam_result})
    void onClick(View v) {
        ToastUtils.show("该功能仅对企业用户开放");
    }
}
