/*
 * Shows a value beside its unit as one compound view: construction inflates two text views into
 * this layout, styles them from the NumberInfo XML attributes with fallback color and size
 * resources, and gives the number a font loaded from assets. The setters change the number, the
 * unit or the number's typeface afterwards.
 */
package com.example.cny.weight

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.cny.R

class NumInfoTextView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var tvNuber: TextView
    var tvUnit: TextView

    init {
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // below search inside this view.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_number_info_item, this)
        tvNuber = view.findViewById(R.id.tv_number)
        tvUnit = view.findViewById(R.id.tv_unit)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberInfo)
        val numberText =  typedArray.getString(R.styleable.NumberInfo_numberText)
        val numberTextColor =
            typedArray.getColor(R.styleable.NumberInfo_numberTextColor, resources.getColor(R.color.text33))
        // Sizes come back already converted to pixels, which is why they are applied in pixel
        // units below; applying them as sp would scale them a second time.
        val numberTextSize =
            typedArray.getDimensionPixelSize(R.styleable.NumberInfo_numberTextSize, resources.getDimensionPixelSize(R.dimen.sp_32)).toFloat()

        val unitTextColor =
            typedArray.getColor(R.styleable.NumberInfo_unitTextColor, resources.getColor(R.color.text33))

        val unitTextSize =
            typedArray.getDimensionPixelSize(R.styleable.NumberInfo_unitTextSize, resources.getDimensionPixelSize(R.dimen.sp_10)).toFloat()

        val unitText =  typedArray.getString(R.styleable.NumberInfo_unitText)
        typedArray.recycle()
        tvNuber.text = numberText
        tvNuber.setTextColor(numberTextColor)
        tvNuber.setTextSize(TypedValue.COMPLEX_UNIT_PX,numberTextSize)
        tvUnit.text = unitText
        tvUnit.setTextColor(unitTextColor)
        tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX,unitTextSize)
        // The font is loaded again for every instance, and only the number view gets it.
        var numberTypeface = Typeface.createFromAsset(context.assets, "fonts/TrumpGothicPro.ttf")
        tvNuber.setTypeface(numberTypeface)
    }

    fun setTypeface(tf: Typeface){
        if (tvNuber.getTypeface() != tf) {
            tvNuber.setTypeface(tf)
        }
    }

    fun setNumber(number:String?) {
        // Null or empty input is ignored, so this setter and setUnit cannot clear text that is
        // already shown.
        if (!TextUtils.isEmpty(number)) {
            tvNuber.setText(number)
        }
    }

    fun setUnit(unit:String?) {
        if (!TextUtils.isEmpty(unit)) {
            tvUnit.setText(unit)
        }
    }
}
