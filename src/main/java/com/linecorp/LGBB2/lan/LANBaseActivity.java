/*
 * Shows the notice board screen and keeps the notice phase and user id alive across activity
 * re-creation by writing them to the saved-state bundle and restoring them into LineNoticeConfig.
 * It also adds a styled title header and a close button that finishes the screen. When the screen
 * is destroyed, it reports the closing to the Cocos2d-x side through AppToCocos2dx.
 */
package com.linecorp.LGBB2.lan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.LGBB2.R;

import jp.naver.android.commons.lang.StringUtils;
import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.board.NoticeBoardActivity;
import jp.naver.common.android.notice.model.LineNoticePhase;

import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;

public class LANBaseActivity extends NoticeBoardActivity implements View.OnClickListener {
    private ImageView mCloseBtn;

    private final String USER_ID_BUNDLE_KEY = "USER_ID_BUNDLE_KEY";
    private final String PHASE_BUNDLE_KEY = "PHASE_BUNDLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a fresh start there is no bundle, and whatever LineNoticeConfig already holds is used
        // unchanged.
        if (savedInstanceState != null) {
            String phase = savedInstanceState.getString(PHASE_BUNDLE_KEY);

            // This is the reverse of onSaveInstanceState: "alpha" maps to ALPHA and "beta" to
            // BETA. Any other value, including the saved "release", maps to REAL.
            if (phase.equals("alpha"))
                LineNoticeConfig.setPhase(LineNoticePhase.ALPHA);
            else if (phase.equals("beta"))
                LineNoticeConfig.setPhase(LineNoticePhase.BETA);
            else
                LineNoticeConfig.setPhase(LineNoticePhase.REAL);

            String userId = savedInstanceState.getString(USER_ID_BUNDLE_KEY);
            // onSaveInstanceState stores the id only when it is non-empty, so a missing id leaves
            // the configured user id as it is.
            if (!StringUtils.isEmpty(userId)) {
                LineNoticeConfig.setUserId(userId);
            }
        }

        // The restore runs first, so the config already holds the saved values when the base
        // activity sets itself up.
        super.onCreate(savedInstanceState);

        //닫기 버튼
        mCloseBtn = (ImageView)findViewById(R.id.navi_closed);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void addHeader(LinearLayout parentLayout) {
        // The header is inflated with no parent and then added to the layout the base class passes
        // in, so it is placed wherever that layout puts it.
        LinearLayout headerLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lan_board_header, null);
        parentLayout.addView(headerLayout);

        Typeface tf = Typeface.createFromAsset(getAssets(), "font/LINECony.ttf");

        TextView tv = (TextView) headerLayout.findViewById(R.id.lan_board_title);
        if (tv != null) {
            // The title keeps the default typeface if the font asset gives no Typeface.
            if (tf != null)
                tv.setTypeface(tf);
            tv.setTextColor(Color.parseColor("#683207"));
            // The title text comes from boardInfo, which is inherited from the base class.
            tv.setText(boardInfo.headerTitle);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // "release" is the default, so every phase other than ALPHA or BETA is saved under that
        // name.
        String lanPhase = "release";

        LineNoticePhase phase = LineNoticeConfig.getPhase();

        if (phase == LineNoticePhase.ALPHA)
            lanPhase = "alpha";
        else if (phase == LineNoticePhase.BETA)
            lanPhase = "beta";

        outState.putString(PHASE_BUNDLE_KEY, lanPhase);

        String userId = LineNoticeConfig.getUserId();
        if (!StringUtils.isEmpty(userId))
            outState.putString(USER_ID_BUNDLE_KEY, userId);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The event name, message and code 2 are passed to the native side as they stand.
        AppToCocos2dx.nativeResponse("LanWebViewClosed", "Noti from native : LanWebView has closed!", 2);

        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.navi_closed)
        {
            finish();
        }
    }
}
