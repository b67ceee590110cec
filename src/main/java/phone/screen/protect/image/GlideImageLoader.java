package phone.screen.protect.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import phone.screen.protect.R;

/**
 * Single shared loader. Each method loads url into the given view or views with different request
 * settings.
 */
public class GlideImageLoader implements com.luck.picture.lib.d1.a {
    private static GlideImageLoader instance = null;

    /**
     * Creates the instance lazily and takes the lock only while it is still null.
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
    public void a(Context context, String url, ImageView imageView) {
        b_2.t(context).t(url).p0(imageView);
    }

    @Override
    public void b(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final com.luck.picture.lib.h1.e_2 callback) {
        com.bumptech.glide.i_2<Bitmap> requestBuilder = b_2.t(context).l();
        requestBuilder.t0(url);
        requestBuilder.m0(new com.bumptech.glide.q.j.e_2<Bitmap>(imageView) {
            @Override
            public void d(Drawable drawable) {
                super.d(drawable);
                // callback is optional, so every use of it is null-guarded.
                if (callback != null) {
                    callback.b();
                }
            }

            @Override
            public void f(Drawable drawable) {
                super.f(drawable);
                if (callback != null) {
                    callback.a();
                }
            }

            @Override
            protected void q(Bitmap resource) {
                // callback.b() also fires on success, before either view is filled.
                if (callback != null) {
                    callback.b();
                }
                if (resource != null) {
                    boolean isLongImg = com.luck.picture.lib.o1.h_2.r(resource.getWidth(), resource.getHeight());
                    // Both views get a visibility every time, so a view left visible by a previous
                    // image is hidden.
                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (!isLongImg) {
                        imageView.setImageBitmap(resource);
                        return;
                    }
                    // Zoom settings are applied before the bitmap is handed over, so they take
                    // effect for this image.
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setDoubleTapZoomDuration(100);
                    longImageView.setMinimumScaleType(2);
                    longImageView.setDoubleTapZoomDpi(2);
                    longImageView.D0(com.luck.picture.lib.widget.longimage.e_2.b(resource),
                            new com.luck.picture.lib.widget.longimage.f_2(0.0f, new PointF(0.0f, 0.0f), 0));
                }
            }
        });
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        com.bumptech.glide.i_2<com.bumptech.glide.load.p.h.c_2> requestBuilder = b_2.t(context).n();
        requestBuilder.t0(url);
        requestBuilder.p0(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView) {
        b_2.t(context).t(url).P(200, 200).c().a(new com.bumptech.glide.q.f_2().Q(R.drawable.picture_image_placeholder)).p0(imageView);
    }

    @Override
    public void e(final Context context, String url, final ImageView imageView) {
        com.bumptech.glide.i_2<Bitmap> requestBuilder = b_2.t(context).l();
        requestBuilder.t0(url);
        requestBuilder.P(180, 180).c().X(0.5f).a(new com.bumptech.glide.q.f_2().Q(R.drawable.picture_image_placeholder)).m0(new com.bumptech.glide.q.j.b_2(imageView) {
            @Override
            protected void q(Bitmap resource) {
                androidx.core.graphics.drawable.c_2 circularBitmapDrawable = androidx.core.graphics.drawable.d_2.a(context.getResources(), resource);
                circularBitmapDrawable.e(8.0f);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }
}
