/*
 * Lets the user type text, choose its color with black and white swatches or a color picker, and
 * then pass the text and color to the hosting BizhiDiyActivity. Each color listener updates
 * textColor and recolors the edit field as a preview. applyText reads textColor when the user
 * applies. initViews must run first because it sets mubanActivity.
 */
package phone.screen.protect.fragment

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import phone.screen.protect.R
import phone.screen.protect.ViewIds
import phone.screen.protect.activty.BizhiDiyActivity
import phone.screen.protect.base.ScreenBaseFragment
import phone.screen.protect.view.ColorPickerView

class TextEditFragment : ScreenBaseFragment() {

    /**
     * Starts as opaque black, so text applied without picking a color is black.
     */
    private var textColor = Color.parseColor("#000000")

    private lateinit var mubanActivity: BizhiDiyActivity

    override fun getLayoutId(): Int {
        return R.layout.fragment_text
    }

    override fun initViews() {
        super.initViews()
        // Any other host activity makes this cast throw ClassCastException.
        mubanActivity = getActivity() as BizhiDiyActivity
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btnApply).setOnClickListener {
            applyText()
        }
        requireView().findViewById<ImageView>(ViewIds.ivBlack).setOnClickListener {
            textColor = Color.BLACK
            requireView().findViewById<EditText>(ViewIds.etContent).setTextColor(textColor)
        }
        requireView().findViewById<ImageView>(ViewIds.ivWhite).setOnClickListener {
            textColor = Color.WHITE
            requireView().findViewById<EditText>(ViewIds.etContent).setTextColor(textColor)
        }
        requireView().findViewById<ColorPickerView>(ViewIds.colorPicker).setColorChangeListener { color ->
            textColor = color
            requireView().findViewById<EditText>(ViewIds.etContent).setTextColor(textColor)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyText() {
        val inputText = requireView().findViewById<EditText>(ViewIds.etContent).text.toString()

        // Only a truly empty field is rejected, so text made only of spaces still goes through.
        if (inputText.isEmpty()) {
            Toast.makeText(getActivity(), "请先输入文本内容", Toast.LENGTH_SHORT).show()
            return
        }
        mubanActivity.addText(inputText, textColor)
    }
}
