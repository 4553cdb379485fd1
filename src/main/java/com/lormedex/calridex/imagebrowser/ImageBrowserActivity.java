/*
 * Shows one image full-screen in a bare ImageView: the url at init_show_position (0 by default) of
 * the image_url list.
 */
package com.lormedex.calridex.imagebrowser;

import android.widget.ImageView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;

/**
 * Shows one of the images given in "image_url", the one at "init_show_position".
 */
public class ImageBrowserActivity extends BaseMFragmentActivity {
    public static final String EXTRA_FLAG = "option_flag";
    /**
     * An alias of EXTRA_FLAG, so both names read the same extra key.
     */
    public static final String EXTRA_OPTION_FLAG = EXTRA_FLAG;

    @Override
    public void initViews() {
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_url");
        int position = getIntent().getIntExtra("init_show_position", 0);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        // With no list, or with a position past its end, the view stays empty and nothing throws.
        if (urls != null && position < urls.size()) {
            ImageLoader.getInstance().loadImage(this, imageView, urls.get(position));
        }
    }
}
