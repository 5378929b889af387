/*
 * Game activity whose onCreate wires analytics, device info, preferences, ads and in-app billing
 * in turn, and whose resume, pause and destroy are passed on to AdmobLibrary after the base class.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.fenvotor.game.sdklibrary.tools.DeviceMgr;
import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;
import com.fenvotor.game.sdklibrary.tools.FunctionMgr;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlenor.music.AdmobLibrary;
import com.lorlenor.music.IAPServiceLibrary;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Arrays;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pushTrack replays the calls queued while analytics was unset, so analytics and activity
        // are assigned first; replayed tasks read analytics when they run.
        FirebaseAnalyticsMgr.analytics = FirebaseAnalytics.getInstance(this);
        FirebaseAnalyticsMgr.activity = this;
        FirebaseAnalyticsMgr.pushTrack();
        DeviceMgr.initDeviceInfo(this);
        // ToolsSDKPrefsFile is the preferences file the waterfall tests later read back, e.g. the
        // saved key local_ad_success_index1.
        FunctionMgr.init(this, "ToolsSDKPrefsFile", FunctionMgr.GameEngineType.GAME_ENGINE_COCOS);
        // mFrameLayout is the Cocos2dxActivity layout, passed here as the container for ad views.
        AdmobLibrary.initData(this, mFrameLayout);
        AdmobLibrary.initializeMobileAdsUIThread(false);
        IAPServiceLibrary.init(this, Arrays.asList("coins_small", "coins_large"),
                Arrays.asList("remove_ads"), Arrays.asList("vip_weekly"));
        IAPServiceLibrary.start();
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
