/*
 * Main menu screen that sends the user to the app's other screens or to external share and web
 * links. findViews reads the trial flag once from the trial_version string resource. When it
 * equals "Yes", ads load, the Bill and Year entries are greyed and only show a toast when tapped,
 * and the update entry stays. Otherwise the ad view and update entry are hidden. findViews must
 * run before setListeners, which attaches the single HeaderClick listener to every entry, and
 * moving to another in-app screen starts it and finishes this one.
 */
package com.zalvaren.han.salescalculatefree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Menu_Page extends Activity{
    private TextView
            ButtonBill_Text,ButtonBill_SubText,ButtonYear_Text,ButtonYear_SubText;
    private ImageView Back;
    private LinearLayout
            ButtonBill,ButtonCargo,ButtonDay,ButtonMonth,ButtonYear,
            ButtonSetting,ButtonShare,ButtonAboutInc,ButtonHelp,ButtonUpDate;
    /**
     * Compared only against "Yes", so any other value, including a different letter case, counts
     * as the full version.
     */
    private String TrialVersion;
    /**
     * Resolved colour used to grey out the Bill and Year labels in the trial build.
     */
    private int Color_DimGray;
    /**
     * One listener for all entries, dispatched on view id. In-app targets are started and this
     * activity is finished, so the menu is not left on the back stack. The Back entry starts
     * MainActivity afresh instead of returning to an earlier instance. Share and the three web
     * links leave the menu open.
     */
    private View.OnClickListener HeaderClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.Back:
                    Intent Back_intent = new Intent();
                    Back_intent.setClass(Menu_Page.this, MainActivity.class);
                    startActivity(Back_intent);

                    finish();
                    break;
                case R.id.ButtonCargo:
                    Intent ToLayout = new Intent();
                    ToLayout.setClass(Menu_Page.this, Layout.class);
                    startActivity(ToLayout);

                    finish();
                    break;
                case R.id.ButtonBill:
                    // In the trial build Bill stays clickable but only shows the menu_trial
                    // message; Detail opens only in the full build.
                    if(TrialVersion.equals("Yes")){
                        Toast.makeText(Menu_Page.this, getString(R.string.menu_trial),Toast.LENGTH_SHORT).show();
                    }else{
                        Intent ToDetail = new Intent();
                        ToDetail.setClass(Menu_Page.this, Detail.class);
                        startActivity(ToDetail);

                        finish();
                    }break;
                // Day, Month and Year all open Bill and differ only in the Type extra they send:
                // "Day", "Month" or "Year". Year is also blocked in the trial build.
                case R.id.ButtonDay:
                    Intent Day_intent = new Intent();
                    Day_intent.setClass(Menu_Page.this, Bill.class);
                    Bundle day_extras = new Bundle();
                    day_extras.putString("Type","Day");
                    Day_intent.putExtras(day_extras);
                    startActivity(Day_intent);

                    finish();
                    break;
                case R.id.ButtonMonth:
                    Intent Month_intent = new Intent();
                    Month_intent.setClass(Menu_Page.this, Bill.class);
                    Bundle month_extras = new Bundle();
                    month_extras.putString("Type","Month");
                    Month_intent.putExtras(month_extras);
                    startActivity(Month_intent);

                    finish();
                    break;
                case R.id.ButtonYear:
                    if(TrialVersion.equals("Yes")){
                        Toast.makeText(Menu_Page.this, getString(R.string.menu_trial),Toast.LENGTH_SHORT).show();
                    }else{
                        Intent Year_intent = new Intent();
                        Year_intent.setClass(Menu_Page.this, Bill.class);
                        Bundle year_extras = new Bundle();
                        year_extras.putString("Type","Year");
                        Year_intent.putExtras(year_extras);
                        startActivity(Year_intent);

                        finish();
                    }break;
                case R.id.ButtonSetting:
                    Intent ToSetting = new Intent();
                    ToSetting.setClass(Menu_Page.this, Setting.class);
                    startActivity(ToSetting);

                    finish();
                    break;
                case R.id.ButtonShare:
                    // Shares the trial web link as plain text through a chooser titled from
                    // button_share_Dialog, with the app logo name as the title extra.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_web_trial));
                    share.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_LogoName));
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(share, getString(R.string.button_share_Dialog)));
                    //Pop up a send choose list
                    break;
                case R.id.ButtonAboutInc:
                    // Each of the three web entries takes its address from a string resource and
                    // hands it to whatever app handles ACTION_VIEW.
                    String URL_inc=getString(R.string.inc_web);
                    Intent Inc = new Intent(Intent.ACTION_VIEW,Uri.parse(URL_inc));
                    startActivity(Inc);
                    break;
                case R.id.ButtonHelp:
                    String URL_Help=getString(R.string.help_web);
                    Intent Help = new Intent(Intent.ACTION_VIEW,Uri.parse(URL_Help));
                    startActivity(Help);
                    break;
                case R.id.ButtonUpDate:
                    String URL=getString(R.string.app_web);
                    Intent GotoWeb = new Intent(Intent.ACTION_VIEW,Uri.parse(URL));
                    startActivity(GotoWeb);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_page);

        findViews();
        setListeners();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the Back entry, starting MainActivity and finishing. Since
        // false is returned without calling super, the default back navigation does not run.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            Intent Back = new Intent();
            Back.setClass(this, MainActivity.class);
            startActivity(Back);

            finish();
        }
        return false;
    }
    private void findViews() {
        // Must be read before the listeners are attached, because HeaderClick compares it on every
        // Bill or Year tap.
        TrialVersion = getString(R.string.trial_version);
        AdView mAdView = findViewById(R.id.adView);
        // Ads are initialised on every creation, even in the full build, where the ad view is then
        // hidden.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        if (TrialVersion.equals("Yes")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        Color_DimGray = getResources().getColor(R.color.DimGray);
        Back = findViewById(R.id.Back);
        ButtonCargo = findViewById(R.id.ButtonCargo);
        ButtonBill = findViewById(R.id.ButtonBill);
        ButtonBill_Text = findViewById(R.id.ButtonBill_Text);
        ButtonBill_SubText = findViewById(R.id.ButtonBill_SubText);


        ButtonDay = findViewById(R.id.ButtonDay);
        ButtonMonth = findViewById(R.id.ButtonMonth);
        ButtonYear = findViewById(R.id.ButtonYear);
        ButtonYear_Text = findViewById(R.id.ButtonYear_Text);
        ButtonYear_SubText = findViewById(R.id.ButtonYear_SubText);


        ButtonSetting = findViewById(R.id.ButtonSetting);
        ButtonShare = findViewById(R.id.ButtonShare);
        ButtonAboutInc = findViewById(R.id.ButtonAboutInc);
        ButtonHelp = findViewById(R.id.ButtonHelp);
        ButtonUpDate = findViewById(R.id.ButtonUpDate);

        // The trial build only greys the text of Bill and Year; both still receive clicks, and
        // HeaderClick shows the trial message instead. The full build hides the update entry.
        if(TrialVersion.equals("Yes")){
            ButtonBill_Text.setTextColor(Color_DimGray);
            ButtonBill_SubText.setTextColor(Color_DimGray);
            ButtonYear_Text.setTextColor(Color_DimGray);
            ButtonYear_SubText.setTextColor(Color_DimGray);
        }else{
            ButtonUpDate.setVisibility(View.GONE);
        }
    }
    /**
     * Eleven views share HeaderClick, which tells them apart by id; the four label TextViews get
     * no listener of their own.
     */
    private void setListeners() {
        Back.setOnClickListener(HeaderClick);
        ButtonCargo.setOnClickListener(HeaderClick);
        ButtonBill.setOnClickListener(HeaderClick);
        ButtonDay.setOnClickListener(HeaderClick);
        ButtonMonth.setOnClickListener(HeaderClick);
        ButtonYear.setOnClickListener(HeaderClick);
        ButtonSetting.setOnClickListener(HeaderClick);
        ButtonShare.setOnClickListener(HeaderClick);
        ButtonAboutInc.setOnClickListener(HeaderClick);
        ButtonHelp.setOnClickListener(HeaderClick);
        ButtonUpDate.setOnClickListener(HeaderClick);
    }
}
