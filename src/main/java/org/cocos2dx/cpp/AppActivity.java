package org.cocos2dx.cpp;

import android.os.Bundle;

import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdmobLibrary.initData(this, mFrameLayout);
        AdmobLibrary.initializeMobileAdsUIThread(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdmobLibrary.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdmobLibrary.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdmobLibrary.onDestroy();
    }
}
