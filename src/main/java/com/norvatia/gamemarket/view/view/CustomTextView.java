/*
 * Applies a custom typeface chosen by name to a text view and turns off extra font padding. The
 * XML constructors read an unnamespaced typefaceName attribute, either as a string resource
 * reference or as a literal. They map "medium" and "regular" to the FontUtils typefaces, and keep
 * the default typeface when the name is unknown or FontUtils returns null. setTypefaceName
 * bypasses FontUtils and loads font/<name>.otf from assets through the context saved at
 * construction.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norvatia.gamemarket.utils.FontUtils;

/**
 * 自定义字体样式的TextView
 */
public class CustomTextView extends AppCompatTextView {

	private static final String FONT_MEDIUM_NAME = "medium";
	private static final String FONT_REGULAR_NAME = "regular";
	private String typefaceName = "";// 字体名

	private Context context;

	public CustomTextView(Context context) {
		super(context);
		this.context = context;
		if (!TextUtils.isEmpty(typefaceName)) {
			if (FONT_MEDIUM_NAME.equals(typefaceName)) {
				Typeface typeface = FontUtils.getMediumTypeface();
				if (typeface != null) {
					setTypeface(typeface);
				}
			} else if (FONT_REGULAR_NAME.equals(typefaceName)) {
				Typeface typeface = FontUtils.getRegularTypeface();
				if (typeface != null) {
					setTypeface(typeface);
				}
			}
		}
		setIncludeFontPadding(false);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// attrs must be non-null here. A null namespace matches the plain attribute name, and the
		// result is 0 unless the value is a resource reference, in which case the literal string,
		// possibly null, is read instead.
		int resId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		// TextUtils.isEmpty covers both a null and an empty name, leaving the default typeface.
		if (!TextUtils.isEmpty(typefaceName)) {
			if (FONT_MEDIUM_NAME.equals(typefaceName)) {
				Typeface typeface = FontUtils.getMediumTypeface();
				if (typeface != null) {
					setTypeface(typeface);
				}
			} else if (FONT_REGULAR_NAME.equals(typefaceName)) {
				Typeface typeface = FontUtils.getRegularTypeface();
				if (typeface != null) {
					setTypeface(typeface);
				}
			}
		}
		setIncludeFontPadding(false);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		int resId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		if (!TextUtils.isEmpty(typefaceName)) {
			if (FONT_MEDIUM_NAME.equals(typefaceName)) {
				Typeface typeface = FontUtils.getMediumTypeface();
				if (typeface != null) {
					setTypeface(typeface);
				}
			} else if (FONT_REGULAR_NAME.equals(typefaceName)) {
				Typeface typeface = FontUtils.getRegularTypeface();
				if (typeface != null) {
					setTypeface(typeface);
				}
			}
		}
		setIncludeFontPadding(false);
	}

	/**
	 * 获取字体名
	 *
	 * @return 字体名
	 */
	public String getTypefaceName() {
		return typefaceName;
	}

	/**
	 * 设置字体名，从assets/font目录加载对应的otf字体
	 *
	 * @param typefaceName 字体名
	 */
	public void setTypefaceName(String typefaceName) {
		this.typefaceName = typefaceName;
		// The name becomes an asset path, e.g. "medium" loads font/medium.otf;
		// Typeface.createFromAsset throws a RuntimeException when the asset is absent.
		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"font/" + this.typefaceName + ".otf"));
		System.gc();
	}
}
