package com.lormedex.calridex.imagebrowser;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.image.ImageLoader;

import java.util.List;

/**
 * A picture over the whole screen: the one at "init_show_position" of the "image_url" list; a
 * tap closes it.
 */
public class ImageBrowserActivity extends FragmentActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        List<String> urls = (List<String>) getIntent().getSerializableExtra("image_url");
        int position = getIntent().getIntExtra("init_show_position", 0);
        if (urls != null && position < urls.size()) {
            ImageLoader.getInstance().loadImage(this, imageView, urls.get(position));
        }
    }
}
