/*
 * Shows a product tile whose single image view is filled from a URL, a built-in icon or a default
 * image. The image view is found in onFinishInflate, and the same Picasso call runs on detach and
 * before each image that is set locally.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.widget.ZenbefenImageView;

import com.zenbefen.android.utils.icons.IconUtils;
import com.squareup.picasso.Picasso;

import k9.ImageLoader;

/**
 * Layout that represents a Product Tile with a ZenbefenImageView.
 */
public class ProductTileLayout extends BaseImageTileLayout {

    private ZenbefenImageView imageView;

    public ProductTileLayout(Context context) {
        super(context);
    }

    public ProductTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onTileClick(View v) {
        handleClick(false);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setOnClickListener(this::onTileClick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancel any pending load request for the image view
        Picasso.g().b(imageView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(Ids.image);
    }

    public void setImageUrl(String url) {
        // Empty or null URLs show the default image, URLs starting with zenbefen are looked up
        // through IconUtils.Lookup, and any other URL goes through ImageLoader.
        if (TextUtils.isEmpty(url)) {
            Picasso.g().b(imageView);
            imageView.setZenbefenImage(IconUtils.getDefaultImage());
        } else if (url.startsWith("zenbefen") || url.startsWith("zenbefen_pair")) {
            Picasso.g().b(imageView);
            imageView.setZenbefenImage(IconUtils.Lookup.find(url));
        } else {
            ImageLoader.load(getContext(), url)
                    .h()
                    .f(imageView);
        }
    }
}
