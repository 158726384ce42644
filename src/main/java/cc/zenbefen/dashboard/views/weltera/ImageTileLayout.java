/*
 * An image tile whose picture is either a built-in icon or an image fetched from a URL, with a tap
 * passed to the base class's click handling. Any pending Picasso request for the image view is
 * cancelled when a built-in or default image is set and when the view leaves the window. That way
 * a late download cannot overwrite the current image or target a detached view.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.widget.ZenbefenImageView;

import com.zenbefen.android.utils.icons.ZenbefenIcons;
import com.squareup.picasso.Picasso;

import util.ImageLoader;

/**
 * View for an image tile
 *
 */
public class ImageTileLayout extends BaseImageTileLayout {

    private ZenbefenImageView imageView;

    public ImageTileLayout(Context context) {
        super(context);
    }

    public ImageTileLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Every click goes through handleClick with false.
     */
    @Override
    protected void init(Context context) {
        super.init(context);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleClick(false);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Picasso.get().cancelRequest(imageView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = findViewById(R.id.image);
    }

    public ZenbefenImageView getImageView() {
        return imageView;
    }

    /**
     * TextUtils.isEmpty covers both null and "", and either one shows the default image. A value
     * starting with "zenbefen" is looked up among the built-in images. Anything else is loaded
     * through ImageLoader.
     */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(imageView);
            imageView.setZenbefenImage(ZenbefenIcons.getDefaultImage());
        } else if (url.startsWith("zenbefen") || url.startsWith("zenbefen_pair")) {
            Picasso.get().cancelRequest(imageView);
            imageView.setZenbefenImage(ZenbefenIcons.Images.get(url));
        } else {
            ImageLoader.load(getContext(), url).h().f(imageView);
        }
    }

}
