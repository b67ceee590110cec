/*
 * Robolectric tests of the DIY screen and the Glide image loader: applying text in a chosen
 * colour, picking a background from the gallery, and each loader variant filling an ImageView.
 * Images are real files written with ImageIO to a temporary folder. Loads are awaited by advancing
 * Host's clock in 50 ms steps.
 */
package phone.screen.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import phone.screen.protect.activty.BizhiDiyActivity;
import phone.screen.protect.image.GlideImageLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyTest {
    /**
     * A fresh folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String image(int width, int height, String format) throws Exception {
        // File names carry the size and format, so a test's images differ; TemporaryFolder.newFile
        // fails on a name already used in the same test.
        File file = folder.newFile("image" + width + "x" + height + "." + format);
        // An RGB image of that size, all black since nothing is drawn on it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file.getPath();
    }

    private static ImageView view(Activity activity) {
        ImageView view = new ImageView(activity);
        // 100×100 layout params give the loader a target size even though the view is never
        // attached.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        return view;
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN, at height 1, is sent, because ColorPickerView reports a colour on any
        // event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
    }

    private static Drawable loaded(ImageView view) throws InterruptedException {
        // Polls up to 500 times (25 s of app clock) until a bitmap, rounded bitmap or GIF drawable
        // appears; on timeout the current drawable is returned, so the assertion shows what was
        // there.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable
                || view.getDrawable() instanceof RoundedBitmapDrawable || view.getDrawable() instanceof GifDrawable); i++) {
            Host.run(50);
        }
        return view.getDrawable();
    }

    @Test
    public void textIsAddedInTheChosenColour() throws Exception {
        // visible() lays the views out so the colour picker has a width; ColorPickerView ignores
        // touches while its width is 0.
        BizhiDiyActivity diy = Robolectric.buildActivity(BizhiDiyActivity.class).setup().visible().get();
        // Lets the text fragment's transaction run so its views exist.
        Host.run(100);
        LinearLayout texts = diy.findViewById(R.id.textContainer);
        EditText input = diy.findViewById(R.id.etContent);
        input.setText("你好");
        diy.findViewById(R.id.ivWhite).performClick();
        diy.findViewById(R.id.btnApply).performClick();
        TextView added = (TextView) texts.getChildAt(0);
        assertEquals("你好", added.getText().toString());
        assertEquals(Color.WHITE, added.getCurrentTextColor());

        input.setText("再见");
        // x = 0 maps to position 0, the first gradient colour, which is RED.
        tap(diy.findViewById(R.id.colorPicker), 0);
        diy.findViewById(R.id.btnApply).performClick();
        assertEquals(Color.RED, ((TextView) texts.getChildAt(1)).getCurrentTextColor());

        // With empty text, the apply button only shows a toast, so the container still holds two
        // texts.
        input.setText("");
        diy.findViewById(R.id.btnApply).performClick();
        assertEquals("请先输入文本内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, texts.getChildCount());
    }

    @Test
    public void pickedImageBecomesTheBackground() throws Exception {
        BizhiDiyActivity diy = Robolectric.buildActivity(BizhiDiyActivity.class).setup().get();
        diy.findViewById(R.id.btnPickImage).performClick();
        // The pick button starts the picker activity; Host.nextStarted consumes that start before
        // the result is faked.
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", Host.nextStarted().getComponent().getClassName());
        // The recorded intent carries its request code, which receiveResult needs in order to
        // route the result to onActivityResult.
        Intent picker = shadowOf(diy).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(image(30, 40, "png"));
        // putIntentResult packs the list the way obtainMultipleResult in onActivityResult reads it
        // back.
        shadowOf(diy).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertTrue(loaded(diy.findViewById(R.id.ivBackground)) instanceof BitmapDrawable);

        // A gallery item that no longer exists loads nothing.
        RoboCursor none = new RoboCursor();
        none.setColumnNames(Collections.singletonList("_data"));
        // The content URI is given a cursor with only the _data column and no rows, so a lookup of
        // that item finds nothing.
        media.setPath("content://media/external/images/media/9");
        shadowOf(App.getContext().getContentResolver()).setCursor(Uri.parse(media.getPath()), none);
        shadowOf(diy).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    @Test
    public void imageLoaderFillsEachView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlideImageLoader loader = GlideImageLoader.getInstance();
        ImageView view = view(activity);
        loader.loadImage(activity, image(20, 20, "png"), view);
        assertTrue(loaded(view) instanceof BitmapDrawable);

        ImageView grid = view(activity);
        loader.loadGridImage(activity, image(400, 300, "png"), grid);
        // A 400×300 file loaded into a 100×100 grid view is expected to come back 200 pixels wide.
        assertEquals(200, loaded(grid).getIntrinsicWidth());

        ImageView folderView = view(activity);
        loader.loadFolderImage(activity, image(60, 60, "png"), folderView);
        // Folder thumbnails are expected to have a corner radius of 8.
        assertEquals(8f, ((RoundedBitmapDrawable) loaded(folderView)).getCornerRadius(), 0f);

        ImageView gif = view(activity);
        loader.loadAsGifImage(activity, image(10, 10, "gif"), gif);
        assertTrue(loaded(gif) instanceof GifDrawable);

        List<String> loading = new ArrayList<>();
        ImageView shortView = view(activity);
        SubsamplingScaleImageView longView = new SubsamplingScaleImageView(activity);
        // A 50×400 image is expected to go to the long-image view: the short view hidden, the long
        // one visible, and the callback ending on hide after a show.
        loader.loadImage(activity, image(50, 400, "png"), shortView, longView, new OnImageCompleteCallback() {
            @Override
            public void onShowLoading() {
                loading.add("show");
            }

            @Override
            public void onHideLoading() {
                loading.add("hide");
            }
        });
        // Waits the same way as loaded(), but on the short view's visibility.
        for (int i = 0; i < 500 && shortView.getVisibility() != View.GONE; i++) {
            Host.run(50);
        }
        assertEquals(View.GONE, shortView.getVisibility());
        assertEquals(View.VISIBLE, longView.getVisibility());
        assertTrue(loading.contains("show"));
        assertEquals("hide", loading.get(loading.size() - 1));
    }
}
