package com.brareto.sa.Utils.Extentions

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Patterns
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.LayoutAnimationController
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout

// The text a field holds, as a string ("" when empty).

fun TextView?.getTextValue(): String = this?.text?.toString() ?: ""

/**
 * This gives the TextInputLayout version its own JVM name, separate from the TextView one.
 */
@JvmName("getInputTextValue")
fun TextInputLayout?.getTextValue(): String = this?.editText.getTextValue()

/**
 * Null or empty input is never valid.
 */
fun String?.isValidEmail(): Boolean = !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * true shows the view, false removes it from the layout.
 */
fun View?.setVisibility(visible: Boolean) {
    // GONE frees the view's space in the layout, unlike INVISIBLE.
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Fades the list's rows in, one after another.
 */
fun RecyclerView.runLayoutAnimation() {
    // Each row fades in over 300 ms. Notifying the adapter forces a relayout so the animation
    // runs.
    layoutAnimation = LayoutAnimationController(AlphaAnimation(0f, 1f).apply { duration = 300 })
    adapter?.notifyDataSetChanged()
    scheduleLayoutAnimation()
}

/**
 * Sets "first second" with the first part bold and the second part in the given colour (or
 * plain when there is none). A null part shows as empty.
 */
private fun TextView.onSetTwoParts(first: String?, second: String?, secondColor: Int?) {
    val text = SpannableStringBuilder(first ?: "")
    // The span is set before anything is appended, so it covers only the first part. For "Price:"
    // and "20", bold spans 0 to 6 and the colour spans 7 to 9.
    text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text.append(" ")
    val start = text.length
    text.append(second ?: "")
    // Without a colour, the second part stays plain.
    if (secondColor != null)
        text.setSpan(ForegroundColorSpan(secondColor), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = text
}

fun TextView?.onSetTextMixed(first: String?, second: String?) {
    this?.onSetTwoParts(first, second, null)
}

fun TextView?.onSetTextGray(first: String?, second: String?) {
    this?.onSetTwoParts(first, second, Color.GRAY)
}

fun onSetGreenTextMixed(view: TextView?, first: String?, second: String?) {
    view?.onSetTwoParts(first, second, Color.rgb(0x2E, 0x7D, 0x32))
}
