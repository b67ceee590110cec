/*
 * Supplies the picture-selector library with a Glide-backed image engine, created once and shared
 * through getInstance. Plain and GIF loads hand the URL straight to Glide. Grid thumbnails and
 * folder covers are decoded at small fixed sizes with a placeholder. The preview load decodes a
 * bitmap first and then shows it in either the ordinary ImageView or the subsampling long-image
 * view, depending on its proportions. It reports loading start and end to an optional callback.
 */
package phone.screen.protect.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import phone.screen.protect.R;

public class GlideImageLoader implements ImageEngine {
    private static GlideImageLoader instance = null;

    /**
     * Creation is checked again under the class lock, so callers racing on the first call still
     * get one shared instance.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    private GlideImageLoader() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // The bitmap is decoded before display so its width and height can decide which of the two
        // views shows it.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable drawable) {
                super.onLoadStarted(drawable);
                // The callback is optional, so every notification is guarded by a null check.
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(Bitmap resource) {
                // Success hides the loading indicator, as failure does, before either view is filled.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource != null) {
                    // The check uses the library's MediaUtils from its tools package, not the
                    // class of that name in this package, and decides from width and height alone.
                    boolean isLongImg = com.luck.picture.lib.tools.MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                    // After these two lines exactly one of the two views is visible, so the hidden
                    // view never shows a stale image.
                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (!isLongImg) {
                        imageView.setImageBitmap(resource);
                        return;
                    }
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setDoubleTapZoomDuration(100);
                    longImageView.setMinimumScaleType(2);
                    longImageView.setDoubleTapZoomDpi(2);
                    // The long view is fed the decoded bitmap as a cached source, starting from
                    // scale 0, centre (0, 0) and orientation 0.
                    longImageView.setImage(ImageSource.cachedBitmap(resource),
                            new ImageViewState(0.0f, new PointF(0.0f, 0.0f), 0));
                }
            }
        });
    }

    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Thumbnails are decoded at 200x200 and centre-cropped, so each grid cell holds a small
        // bitmap instead of the full image; the placeholder shows until it loads.
        Glide.with(context).load(url).override(200, 200).centerCrop().apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(imageView);
    }

    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        // The 180x180 override combined with the 0.5 size multiplier gives a cover of about 90x90.
        // setResource is overridden so the bitmap is wrapped with 8-pixel rounded corners instead
        // of being set directly.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(8.0f);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }
}
