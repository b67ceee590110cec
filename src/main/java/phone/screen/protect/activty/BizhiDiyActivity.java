/*
 * Wallpaper editor. initData keeps the preview's image view and text container, opens the gallery
 * picker from the pick button, and puts the text tab fragment below the preview. The picker's
 * answer comes back through onActivityResult under CHOOSE_REQUEST and is loaded into the preview
 * with Glide, while addText stacks texts in the container.
 */
package phone.screen.protect.activty;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import phone.screen.protect.R;
import phone.screen.protect.base.BaseActivity;
import phone.screen.protect.fragment.TextEditFragment;
import phone.screen.protect.image.GlideImageLoader;
import phone.screen.protect.image.MediaUtils;

/**
 * DIY wallpaper: a preview of a background picked from the gallery with the added texts on it,
 * and the text tab below it.
 */
public class BizhiDiyActivity extends BaseActivity {
    private ImageView background;
    private LinearLayout texts;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bizhi_diy;
    }

    @Override
    protected void initData() {
        background = findViewById(R.id.ivBackground);
        texts = findViewById(R.id.textContainer);
        // Single-choice image gallery that uses the Glide engine; its result returns with
        // PictureConfig.CHOOSE_REQUEST as the request code, which onActivityResult checks.
        findViewById(R.id.btnPickImage).setOnClickListener(v -> PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader.getInstance())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(PictureConfig.CHOOSE_REQUEST));
        // replace removes any fragment already in the container before adding the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new TextEditFragment())
                .commit();
    }

    /**
     * Appends a centred 28sp TextView, so texts stack in the order added: in DiyTest the first
     * applied text is child 0 and the second is child 1.
     */
    public void addText(String text, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        view.setGravity(Gravity.CENTER);
        texts.addView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and cancelled picks are ignored; with single selection only the first
        // item is used, and an empty list leaves the background as it was.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> picked = PictureSelector.obtainMultipleResult(data);
            if (!picked.isEmpty()) {
                GlideImageLoader.getInstance().loadImage(this, MediaUtils.getImagePath(picked.get(0)), background);
            }
        }
    }
}
