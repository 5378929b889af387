package org.cocos2dx.cpp;

import android.os.Bundle;

import com.lorlenor.music.IAPServiceLibrary;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Arrays;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IAPServiceLibrary.init(this, Arrays.asList("coins_small", "coins_large"),
                Arrays.asList("remove_ads"), Arrays.asList("vip_weekly"));
        IAPServiceLibrary.start();
    }
}
