package flipboard.util

import android.content.DialogInterface
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.design.widget.BottomSheetDialog
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import app.resources.R
import app.util.DisplayUtils
import app.util.getColorCompat
import flipboard.activities.FlipboardActivity

/** The sheets' other name in the item menus. */
typealias ActionMenu = ActionSheet

/**
 * A list of actions that slides up from the bottom of [activity]: optional headers, rows with a title, an optional
 * subtitle and a check mark, dividers, custom views, a busy spinner while rows are still loading and an optional
 * confirm button. A row's action gets the row's [ActionListItemHolder]; the sheet closes after the action unless the
 * row was added with `dismissOnClick = false`.
 */
class ActionSheet(val activity: FlipboardActivity) {

    private val dialog = BottomSheetDialog(activity)
    private val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private val busyView = ProgressBar(activity).apply { visibility = View.GONE }
    private var confirmListener: View.OnClickListener? = null

    private fun dp(value: Int): Int = DisplayUtils.dpToPx(activity, value.toFloat())

    /** Adds a line of explanatory text above the rows that follow. */
    fun addHeader(text: CharSequence) {
        val header = TextView(activity)
        header.text = text
        header.setTextColor(activity.getColorCompat(R.color.gray_medium))
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        header.setPadding(dp(16), dp(12), dp(16), dp(8))
        rows.addView(header)
    }

    fun addHeaderResource(@StringRes text: Int) = addHeader(activity.getText(text))

    /** Adds a row; [onClick] runs when it is tapped. */
    fun addAction(
            title: CharSequence,
            subtitle: CharSequence? = null,
            subtitleColor: Int? = null,
            isChecked: Boolean = false,
            dismissOnClick: Boolean = true,
            onClick: (ActionListItemHolder) -> Unit
    ): ActionListItemHolder {
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = dp(48)
        row.setPadding(dp(16), dp(8), dp(16), dp(8))
        row.isClickable = true
        val texts = LinearLayout(activity)
        texts.orientation = LinearLayout.VERTICAL
        val titleView = TextView(activity)
        titleView.text = title
        titleView.setTextColor(activity.getColorCompat(if (isChecked) R.color.brand_red else R.color.black))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        texts.addView(titleView)
        val subtitleView = TextView(activity)
        subtitleView.text = subtitle
        subtitleView.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        if (subtitleColor != null) {
            subtitleView.setTextColor(subtitleColor)
        }
        texts.addView(subtitleView)
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val selectedIconView = ImageView(activity)
        selectedIconView.setImageResource(R.drawable.cat_checkmark)
        selectedIconView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        row.addView(selectedIconView, LinearLayout.LayoutParams(dp(24), dp(24)))
        row.isSelected = isChecked
        val holder = ActionListItemHolder(row, titleView, subtitleView, selectedIconView)
        row.setOnClickListener {
            onClick(holder)
            if (dismissOnClick) {
                dismiss()
            }
        }
        rows.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return holder
    }

    fun addActionResource(
            @StringRes title: Int,
            isChecked: Boolean = false,
            dismissOnClick: Boolean = true,
            onClick: (ActionListItemHolder) -> Unit
    ): ActionListItemHolder = addAction(activity.getText(title), isChecked = isChecked, dismissOnClick = dismissOnClick, onClick = onClick)

    /** Adds a thin line between groups of rows. */
    fun addDivider() {
        val divider = View(activity)
        divider.setBackgroundColor(activity.getColorCompat(R.color.gray_medium))
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        params.setMargins(dp(16), dp(4), dp(16), dp(4))
        rows.addView(divider, params)
    }

    /** Inflates [layout] with the sheet's rows as parent, for [addCustomView]. */
    fun inflateCustomView(@LayoutRes layout: Int): View = LayoutInflater.from(activity).inflate(layout, rows, false)

    fun addCustomView(view: View) {
        rows.addView(view)
    }

    /** Shows a spinner below the rows while more rows are being loaded. */
    fun setBusyVisible(visible: Boolean) {
        busyView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCancelListener(listener: DialogInterface.OnCancelListener) {
        dialog.setOnCancelListener(listener)
    }

    /** Adds a confirm button at the bottom; the listener decides whether to dismiss the sheet. */
    fun setConfirmListener(listener: View.OnClickListener) {
        confirmListener = listener
    }

    fun show() {
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.addView(rows)
        content.addView(busyView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        confirmListener?.let { listener ->
            val confirm = Button(activity)
            confirm.setText(R.string.ok_button)
            confirm.setOnClickListener(listener)
            content.addView(confirm, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val scroll = ScrollView(activity)
        scroll.addView(content)
        dialog.setContentView(scroll)
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    companion object {
        /** The companion itself, for callers that go through the factory. */
        @JvmStatic
        val factory: Companion
            get() = this

        @JvmStatic
        fun create(activity: FlipboardActivity): ActionSheet = ActionSheet(activity)
    }
}
