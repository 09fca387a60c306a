/*
 * Card-style button that swaps its label for an indeterminate progress spinner while loading. Text
 * and colors come from styled attributes read once at construction. After that, setLoading only
 * toggles which of the two child views is visible.
 */
package com.beldetor.MindShift.common.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import kotlinx.android.synthetic.main.loading_button.view.*

class LoadingButton(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    // Declared above init so the layout is inflated before setUpAttributes touches buttonText,
    // progress and backgroundView.
    private val view: View = LayoutInflater.from(context).inflate(R.layout.loading_button, this, true)

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    init {
        setUpAttributes(attrs)
    }

    private fun setUpAttributes(attrs: AttributeSet?) {
        // Load attributes
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton, 0, 0)

        typedArray?.let {
            val defaultColor = ContextCompat.getColor(context, R.color.colorPrimary)
            val btnBackgroundColor = ContextCompat.getColor(context, R.color.white)

            val text = typedArray.getString(R.styleable.LoadingButton_buttonText) ?: ""
            val textColor = typedArray.getColor(2, defaultColor)
            val btnColor =
                typedArray.getColor(0, btnBackgroundColor)

            typedArray.recycle()

            buttonText.text = text
            buttonText.setTextColor(textColor)
            // The spinner is tinted with the text color so both states of the button share one
            // foreground color.
            progress.indeterminateTintList = ColorStateList.valueOf(textColor)
            backgroundView.setCardBackgroundColor(btnColor)
            // Leaves the button showing its text until setLoading(true) is called.
            hideLoading()
        }
    }

    private fun hideLoading() {
        buttonText.show()
        progress.hide()
    }

    private fun showLoading() {
        buttonText.hide()
        progress.show()
    }
}
