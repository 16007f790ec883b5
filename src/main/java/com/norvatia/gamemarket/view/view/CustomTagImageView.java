/*
 * Draws an image with an optional diagonal ribbon label across one corner, and can clip the image
 * to rounded corners. The constructor reads XML attributes into pixel-valued fields. Most setters
 * take dp values, convert them with dpToPx and call invalidate. onDraw does all the painting. It
 * first draws the image, either plainly through the superclass when the radius is zero or through
 * a bitmap shader built by prepareImageShader. Then, if the tag is enabled and wider than zero, it
 * computes the ribbon endpoints with computeTagPoints, strokes a thick line between them and draws
 * the text along that same path.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.FontUtils;

/**
 * 角上的提示标签
 */
public class CustomTagImageView extends AppCompatImageView {

	public static final String TAG = "CustomTagImageView";

	/**
	 * 标签朝向
	 */
	public static final byte ORIENTATION_TOP_LEFT = 0;
	public static final byte ORIENTATION_TOP_RIGHT = 1;
	public static final byte ORIENTATION_BOTTOM_LEFT = 2;
	public static final byte ORIENTATION_BOTTOM_RIGHT = 3;

	/**
	 * 标签文字样式
	 */
	public static final byte TEXT_STYLE_NORMAL = 0;
	public static final byte TEXT_STYLE_BOLD = 1;
	public static final byte TEXT_STYLE_ITALIC = 2;
	public static final byte TEXT_STYLE_BOLD_ITALIC = 3;

	/**
	 * 默认标签宽
	 */
	private static final int DEFAULT_TAG_WIDTH = 20;
	/**
	 * 默认标签与角的距离
	 */
	private static final int DEFAULT_CORNER_DISTANCE = 20;
	private static final int DEFAULT_TAG_BACKGROUND_COLOR = 0X9F27CDC0;
	/**
	 * 默认文字大小
	 */
	private static final int DEFAULT_TAG_TEXT_SIZE = 15;
	/**
	 * 默认文字颜色
	 */
	private static final int DEFAULT_TAG_TEXT_COLOR = 0XFFFFFFFF;

	private int tagTextSize;
	private int tagTextColor;
	private String tagText;
	private int tagBackgroundColor;
	/**
	 * 标签宽度
	 */
	private float tagWidth;
	/**
	 * 标签朝向(默认左上角)
	 */
	private int orientation;
	private boolean tagEnabled;
	private Rect textBounds;
	private Paint backgroundPaint;
	private Paint textPaint;
	private Path tagPath;
	/**
	 * 标签与角的距离
	 */
	private float cornerDistance;
	/**
	 * 屏幕密度
	 */
	private float density;
	/**
	 * 标签line的结束坐标
	 */
	private TagPoint endPoint;
	/**
	 * 标签line的起始坐标
	 */
	private TagPoint startPoint;
	/**
	 * 圆角大小
	 */
	private int roundRadius;
	private Paint imagePaint;
	private RectF imageBounds;
	/**
	 * 文字样式
	 */
	private int tagTextStyle;

	private static final int DEFAULT_ROUND_RADIUS = 0;

	/**
	 * Turns the corner offset l into the length of the diagonal ribbon segment, since the segment
	 * from (0,l) to (l,0) is l·√2 long; onDraw halves it to find the segment midpoint for
	 * centering the text.
	 */
	private static final float SQRT_2 = (float) Math.sqrt(2);

	public CustomTagImageView(Context context) {
		this(context, null);
	}

	public CustomTagImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Density must be read before the attribute defaults below, because dpToPx multiplies by
		// it.
		density = context.getResources().getDisplayMetrics().density;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTagImageView, defStyleAttr, 0);
		orientation = typedArray.getInteger(R.styleable.CustomTagImageView_orientation, ORIENTATION_TOP_LEFT);
		// Sizes are stored in pixels; the dp defaults are converted, while XML dimensions already
		// arrive as pixels.
		tagWidth = typedArray.getDimensionPixelSize(R.styleable.CustomTagImageView_tagWidth, dpToPx(DEFAULT_TAG_WIDTH));
		cornerDistance = typedArray.getDimensionPixelSize(R.styleable.CustomTagImageView_cornerDistance, dpToPx(DEFAULT_CORNER_DISTANCE));
		tagBackgroundColor = typedArray.getColor(R.styleable.CustomTagImageView_tagBackgroundColor, DEFAULT_TAG_BACKGROUND_COLOR);
		tagText = typedArray.getString(R.styleable.CustomTagImageView_tagText);
		tagTextSize = typedArray.getDimensionPixelSize(R.styleable.CustomTagImageView_tagTextSize, dpToPx(DEFAULT_TAG_TEXT_SIZE));
		tagTextStyle = typedArray.getInteger(R.styleable.CustomTagImageView_tagTextStyle, TEXT_STYLE_NORMAL);
		tagTextColor = typedArray.getColor(R.styleable.CustomTagImageView_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
		tagEnabled = typedArray.getBoolean(R.styleable.CustomTagImageView_tagEnabled, true);
		roundRadius = typedArray.getDimensionPixelSize(R.styleable.CustomTagImageView_roundRadius, DEFAULT_ROUND_RADIUS);
		typedArray.recycle();
		// An unset attribute yields null, which becomes an empty string, because onDraw calls
		// tagText.length() and measures and draws the text unconditionally.
		if (TextUtils.isEmpty(tagText)) {
			tagText = "";
		}
		backgroundPaint = new Paint();
		tagPath = new Path();
		textPaint = new Paint();
		textBounds = new Rect();
		startPoint = new TagPoint();
		endPoint = new TagPoint();
		imageBounds = new RectF();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Replaces the superclass measurement with the raw spec sizes, so the view takes the size
		// the parent offers whatever the image's intrinsic size or the spec mode.
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * 设置标签文字大小
	 *
	 * @param textSize 文字大小(dp)
	 */
	public void setTagTextSize(int textSize) {
		// The argument is in dp but the field and getTagTextSize use pixels, e.g. 12 at density 2
		// is stored and returned as 24.
		tagTextSize = dpToPx(textSize);
		invalidate();
	}

	/**
	 * 获取标签文字大小
	 */
	public int getTagTextSize() {
		return tagTextSize;
	}

	/**
	 * 设置标签与角的距离
	 *
	 * @param distance 距离
	 */
	public void setCornerDistance(int distance) {
		if (cornerDistance == distance) return;
		// Stored in pixels; getCornerDistance converts back to dp with rounding.
		cornerDistance = dpToPx(distance);
		invalidate();
	}

	/**
	 * 获取标签与角的距离
	 *
	 * @return 距离
	 */
	public int getCornerDistance() {
		return pxToDp(cornerDistance);
	}

	public int getTagTextColor() {
		return tagTextColor;
	}

	/**
	 * 设置标签文字颜色
	 *
	 * @param textColor 文字颜色
	 */
	public void setTagTextColor(int textColor) {
		if (tagTextColor == textColor) return;
		tagTextColor = textColor;
		invalidate();
	}

	public String getTagText() {
		return tagText;
	}

	/**
	 * 设置标签文字
	 *
	 * @param text 标签文字
	 */
	public void setTagText(String text) {
		// A null argument throws NullPointerException from equals, so callers must pass a string,
		// possibly empty.
		if (text.equals(tagText)) return;
		tagText = text;
		invalidate();
	}

	/**
	 * 获取文字样式
	 *
	 * @return 文字样式
	 */
	public int getTagTextStyle() {
		return tagTextStyle;
	}

	/**
	 * 设置文字样式，4表示使用自定义字体
	 *
	 * @param textStyle 文字样式
	 */
	public void setTagTextStyle(int textStyle) {
		if (tagTextStyle == textStyle) return;
		// Values 0 to 3 are passed to Typeface.defaultFromStyle in onDraw, whose NORMAL, BOLD,
		// ITALIC and BOLD_ITALIC constants share these numbers; 4 selects the FontUtils medium
		// typeface.
		tagTextStyle = textStyle;
		invalidate();
	}

	/**
	 * 设置标签背景色
	 *
	 * @param tagBackgroundColor 标签背景色
	 */
	public void setTagBackgroundColor(int tagBackgroundColor) {
		if (this.tagBackgroundColor == tagBackgroundColor) return;
		this.tagBackgroundColor = tagBackgroundColor;
		invalidate();
	}

	/**
	 * 获取标签背景色
	 *
	 * @return 背景色
	 */
	public int getTagBackgroundColor() {
		return tagBackgroundColor;
	}

	/**
	 * 获取标签宽度
	 */
	public int getTagWidth() {
		return pxToDp(tagWidth);
	}

	/**
	 * 设置标签宽度
	 *
	 * @param width 宽度
	 */
	public void setTagWidth(int width) {
		// Unlike the other setters there is no equality check, so every call converts and
		// invalidates.
		this.tagWidth = dpToPx(width);
		invalidate();
	}

	/**
	 * 获取标签朝向
	 *
	 * @return 朝向
	 */
	public int getTagOrientation() {
		return this.orientation;
	}

	/**
	 * 设置标签朝向
	 *
	 * @param orientation 朝向整数
	 */
	public void setTagOrientation(int orientation) {
		if (orientation == this.orientation) return;
		// A value outside 0 to 3 matches no case in computeTagPoints, so the ribbon keeps its
		// previous endpoints, which start at (0,0).
		this.orientation = orientation;
		invalidate();
	}

	/**
	 * 设置标签Enable
	 *
	 * @param enable 是否显示标签
	 */
	public void setTagEnable(boolean enable) {
		if (tagEnabled == enable) return;
		tagEnabled = enable;
		invalidate();
	}

	/**
	 * 获取标签Enable
	 *
	 * @return enable
	 */
	public boolean getTagEnable() {
		return tagEnabled;
	}

	/**
	 * 获取图片圆角大小(默认是0)
	 *
	 * @return 圆角大小
	 */
	public int getTagRoundRadius() {
		return roundRadius;
	}

	/**
	 * 设置图片圆角大小(默认是0)
	 *
	 * @param roundRadius 图片圆角大小
	 */
	public void setTagRoundRadius(int roundRadius) {
		if (this.roundRadius == roundRadius) return;
		// Used as pixels with no dp conversion; setting 0 returns drawing to the superclass path.
		this.roundRadius = roundRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (roundRadius == DEFAULT_ROUND_RADIUS) {
			super.onDraw(canvas);
		} else {
			Drawable drawable = getDrawable();
			if (drawable == null) {
				return;
			}
			// Bitmap.createBitmap throws for a zero or negative width or height, so such drawables
			// are not drawn.
			if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
				return;
			}
			prepareImageShader();
			// The rounded rectangle is inset by padding, but the shader matrix scales the bitmap
			// to the full view size, so padding crops the image rather than shrinking it.
			imageBounds.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
			canvas.drawRoundRect(imageBounds, roundRadius, roundRadius, imagePaint);
		}
		// Reached after the image is drawn, so a disabled or zero-width tag still shows the image.
		if (tagWidth <= 0 || !tagEnabled) return;
		// l is the offset of the ribbon's centre line from the corner along each edge, e.g.
		// cornerDistance 40 and tagWidth 40 give l = 60, so a top-left ribbon runs from (0,60) to
		// (60,0).
		float l = cornerDistance + tagWidth / 2;
		computeTagPoints(l);
		textPaint.setTextSize(tagTextSize);
		// textBounds feeds the centering offsets in drawTextOnPath, so the text size must be set
		// before measuring.
		textPaint.getTextBounds(tagText, 0, tagText.length(), textBounds);
		backgroundPaint.setDither(true);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(tagBackgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
		// A square cap extends the stroke past both endpoints by half its width, so the ribbon
		// runs beyond the view edges instead of stopping short of them.
		backgroundPaint.setStrokeCap(Paint.Cap.SQUARE);
		// The ribbon background is a stroked line whose stroke width is the ribbon thickness, not
		// a filled polygon.
		backgroundPaint.setStrokeWidth(tagWidth);
		// The path is reused on every draw; reset clears the previous segment, and the same path
		// then guides the text.
		tagPath.reset();
		tagPath.moveTo(startPoint.x, startPoint.y);
		tagPath.lineTo(endPoint.x, endPoint.y);
		canvas.drawPath(tagPath, backgroundPaint);
		textPaint.setColor(tagTextColor);
		textPaint.setTextSize(tagTextSize);
		Typeface typeface = FontUtils.getMediumTypeface();
		// Style 4 uses the FontUtils medium typeface and falls back to the normal default when
		// that typeface is null.
		if (4 == tagTextStyle) {
			if (typeface != null) {
				textPaint.setTypeface(typeface);
			} else {
				textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		} else {
			textPaint.setTypeface(Typeface.defaultFromStyle(tagTextStyle));
		}
		textPaint.setAntiAlias(true);
		// The horizontal offset centers the text on the segment midpoint, e.g. l = 60 gives a
		// length of about 84.9 and a midpoint of 42.4, so 30 px of text starts at 27.4. The
		// vertical offset is half the text height plus a fixed 10 px below the line.
		canvas.drawTextOnPath(tagText, tagPath, (SQRT_2 * l) / 2 - textBounds.width() / 2, textBounds.height() / 2 + 10, textPaint);
	}

	/**
	 * 计算标签路径
	 *
	 * @param l 标签中线与角的距离
	 */
	private void computeTagPoints(float l) {
		// Measured size, not padding-adjusted, so the ribbon always sits at the outer corners.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		switch (orientation) {
			// In every case the start point lies on one edge and the end point on the adjacent
			// edge, and the text reads from start to end, so top-left text rises to the right and
			// top-right text falls to the right.
			case ORIENTATION_TOP_LEFT: {
				startPoint.x = 0;
				startPoint.y = l;
				endPoint.x = l;
				endPoint.y = 0;
				break;
			}
			case ORIENTATION_TOP_RIGHT: {
				startPoint.x = width - l;
				startPoint.y = 0;
				endPoint.x = width;
				endPoint.y = l;
				break;
			}
			case ORIENTATION_BOTTOM_LEFT: {
				startPoint.x = 0;
				startPoint.y = height - l;
				endPoint.x = l;
				endPoint.y = height;
				break;
			}
			case ORIENTATION_BOTTOM_RIGHT: {
				startPoint.x = width - l;
				startPoint.y = height;
				endPoint.x = width;
				endPoint.y = height - l;
				break;
			}
		}
	}

	/**
	 * Builds a new shader on every rounded draw; for drawables that are not BitmapDrawable,
	 * drawableToBitmap also renders a fresh bitmap each time.
	 */
	private void prepareImageShader() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		Bitmap bitmap = drawableToBitmap(drawable);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Only logs a warning; the matrix below stretches to fill whatever the scale type.
		if (getScaleType() != ScaleType.FIT_XY) {
			Log.w(TAG, String.format("Now scale type just support fitXY,other type invalid"));
		}
		Matrix matrix = new Matrix();
		// Scales x and y independently to the view size, e.g. a 100x100 bitmap in a 200x100 view
		// gets scale (2, 1).
		matrix.setScale((this.getWidth() * 1.0f) / bitmap.getWidth(), (this.getHeight() * 1.0f) / bitmap.getHeight());
		shader.setLocalMatrix(matrix);
		// The paint is created once, on the first rounded draw; the shader is set on every draw.
		if (imagePaint == null) {
			imagePaint = new Paint();
			imagePaint.setDither(false);
			imagePaint.setAntiAlias(true); //抗锯齿
		}
		imagePaint.setShader(shader);
	}

	private int dpToPx(int dpValue) {
		// Adding 0.5 before truncating rounds positive values to nearest, e.g. 15 dp at density
		// 2.75 gives 41.25 + 0.5, truncated to 41.
		return (int) (density * dpValue + 0.5f);
	}

	private int pxToDp(float pxValue) {
		// Same rounding in reverse, e.g. 41 px at density 2.75 gives 14.9 + 0.5, truncated to 15.
		return (int) (pxValue / density + 0.5f);
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		// Uses the drawable's own bitmap directly; other drawables are rendered at intrinsic size,
		// which onDraw has already checked is positive.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Mutable holders allocated once in the constructor and overwritten by computeTagPoints on
	 * each draw.
	 */
	static class TagPoint {
		float x;
		float y;
	}
}
