/*
 * Receives an Item as a Serializable extra through newIntent, shows its name and loads its image
 * with Glide. The download button goes to GooglePlay, which opens the store app or falls back to
 * the browser.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.activities.BaseActivity;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bumptech.glide.Glide;
import com.ikeyboard.theme.PolygonCat.R;

/**
 * Details of one recommended item: its image and name, and a button that opens its download URL.
 */
public class ThemeDetailActivity extends BaseActivity {
    private static final String EXTRA_ITEM = "item";

    public static Intent newIntent(Context context, Item item) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        // The item must be in the intent, as newIntent puts it there; without it the calls below
        // fail.
        final Item item = (Item) getIntent().getSerializableExtra(EXTRA_ITEM);
        ((TextView) findViewById(R.id.theme_detail_name)).setText(item.name);
        // If the image fails to load, the image view shows the gray color instead.
        Glide.with(this).load(item.image).error(R.color.default_gray)
                .into((ImageView) findViewById(R.id.theme_detail_image));
        findViewById(R.id.theme_detail_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GooglePlay.startGooglePlayOrByBrowser(ThemeDetailActivity.this, item.downloadUrl);
            }
        });
    }
}
