/*
 * Shows a dialog where the user enters a site link and an image link, which may be prefilled, and
 * passes both to an AddTabClick listener on confirm. Every click on close or done first goes
 * through an interstitial ad. If an ad is loaded it is shown, and the click is replayed from the
 * ad's close callback. Otherwise the click is handled at once. When the dialog is created, a saved
 * theme flag picks the title colour and the done-button tint.
 */
package com.mivira.nohistorybrowser.helper;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.mivira.nohistorybrowser.R;
import com.mivira.nohistorybrowser.interfaces.AddTabClick;

public class AddTabDialog extends Dialog implements View.OnClickListener {

    private AddTabClick listner;
    private Context context;

    private TextView add_link;
    private TextView add_image_link;
    private TextView add_title;
    private TextView add_tab_close;
    private TextView add_tab_done;
    /**
     * Holds the last clicked view so that onAdClosed can replay the click after the ad, because
     * that callback receives no view.
     */
    private View view;
    private InterstitialAd ads;

    private String imageLink;

    private String urlLink;


    private Application application;

    private static final String THEMES_KEY = "THEMES";

    public AddTabDialog(@NonNull Context context, AddTabClick listner, int resId , Application application) {
        super(context, resId);
        this.listner = listner;
        this.context = context;
        this.application =application;
    }

    /**
     * Prefills the link fields in findViews only when both values are non-null and non-empty;
     * otherwise both fields stay blank.
     */
    public AddTabDialog(@NonNull Context context, AddTabClick listner, String imageLink, String link, int resId , Application application) {
        super(context, resId);
        this.listner = listner;
        this.context = context;
        urlLink = link;
        this.imageLink = imageLink;
        this.application =application;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because findViews looks up its views.
        setContentView(R.layout.add_tabs);
        findViews();

        UtilsSave utilsSave = new UtilsSave();

        int color = 0;

        // The THEMES flag read through the application decides both the title colour and the
        // done-button tint, so the two always change together.
        if (utilsSave.getBoolean(THEMES_KEY,application)) {
            color = Color.parseColor("#1a339b");
            add_title.setTextColor(color);
            add_tab_done.setBackgroundTintList(application.getResources().getColorStateList(R.color.viewcolour));
        } else {
            color = Color.parseColor("#f72161");
            add_title.setTextColor(color);
            add_tab_done.setBackgroundTintList(application.getResources().getColorStateList(R.color.colorAccent));
        }
    }

    private void findViews() {
        add_tab_done = findViewById(R.id.add_tab_done);
        add_link = findViewById(R.id.add_link);
        add_image_link = findViewById(R.id.add_image_link);
        add_title = findViewById(R.id.add_title);
        add_tab_close = findViewById(R.id.add_tab_close);
        add_tab_close.setOnClickListener(this);
        add_tab_done.setOnClickListener(this);
        if (imageLink != null && urlLink != null) {
            if (!(imageLink.isEmpty() || urlLink.isEmpty())) {
                add_link.setText(urlLink);
                add_image_link.setText(imageLink);
            }
        }

        // Requests a first ad here so one may be ready by the first click; each ad that is shown
        // gets replaced by a new request in onAdClosed.
        ads = new InterstitialAd(context);
        ads.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        ads.loadAd(Keys.Companion.request());
        ads.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ads.loadAd(Keys.Companion.request());
                // Replays the click that triggered the ad, using the view stored in onClick.
                onClicks(view);
            }
        });
    }

    @Override
    public void onClick(View view) {
        this.view=view;

        if (ads.isLoaded()){
            ads.show();
        }else {
            // With no ad ready, starts another load for a later click and handles this click
            // straight away.
            ads.loadAd(Keys.Companion.request());
            onClicks(view);
        }
    }
    private void onClicks( View view){
        switch (view.getId()) {
            case R.id.add_tab_close:
                dismiss();
                break;
            case R.id.add_tab_done:

                if (!add_link.getText().toString().isEmpty()) {
                    if (add_link.getText().toString().contains("https://")) {
                        listner.addTab(add_image_link.getText().toString(), add_link.getText().toString());
                        dismiss();
                    } else {
                        Toast.makeText(context, "This is not a Valid Link", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Web Side link mandatory.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
