/*
 * Gives voice-command hooks default behavior on a FragmentActivity: each boolean hook returns
 * false and playVoiceData does nothing, so a subclass overrides only the hooks it needs.
 */
package com.galroro;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

public class VoiceActivity extends FragmentActivity {
    public boolean handleVoiceResult(MeanParser result, Bundle data) {
        return false;
    }

    public boolean handleAppLunch(MeanParser result, Bundle data) {
        return false;
    }

    public void playVoiceData(TitleData searchResultBean) {

    }

    public boolean handleItemClick(TitleData searchResultBean, MeanParser result) {
        return false;
    }

}
