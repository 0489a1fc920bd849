/*
 * Draws a horizontal progress bar as a line split by a label: a reached segment up to the label,
 * then the text, then an unreached segment after it. onMeasure derives the height from line
 * thickness and text height, and it stores the inner width in drawWidth. onDraw uses drawWidth to
 * place the label, so a measure pass must come before drawing. Colors, sizes, padding and text
 * visibility come from styled attributes, with dp and sp field defaults as the fallback.
 */
package com.vr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.vr.vrplayer2.StyleableIds;

public class HorizontalProgressBarWithNumber extends ProgressBar
{
  /**
   * Width between the left and right padding, set in onMeasure; it stays zero until the first
   * measure.
   */
  protected int drawWidth;
  protected Paint paint = new Paint();
  protected int reachedColor = -261935;
  protected int reachedHeight = dipToPx(2);
  protected boolean showText = true;
  protected int textColor = -261935;
  protected int textPadding = dipToPx(10);
  protected int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F, getResources().getDisplayMetrics());
  protected int unreachedColor = -2894118;
  protected int unreachedHeight = dipToPx(2);

  public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    // Each index is read into the field beside it, and an absent attribute keeps that field's
    // current value.
    TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.horizontalProgressBarAttrs);
    this.textColor = attributes.getColor(5, this.textColor);
    this.textSize = ((int)attributes.getDimension(4, this.textSize));
    // Without its own attribute, the reached color falls back to the text color, which may itself
    // have come from the attribute read just above.
    this.reachedColor = attributes.getColor(1, this.textColor);
    this.unreachedColor = attributes.getColor(0, this.unreachedColor);
    this.reachedHeight = ((int)attributes.getDimension(2, this.reachedHeight));
    this.unreachedHeight = ((int)attributes.getDimension(3, this.unreachedHeight));
    this.textPadding = ((int)attributes.getDimension(6, this.textPadding));
    // Any nonzero value at index 7 hides the label, though the gap for it is still left in the
    // line.
    if (attributes.getInt(7, 0) != 0)
      this.showText = false;
    attributes.recycle();
    // The paint holds the text settings from construction on, so onMeasure can use its ascent and
    // descent before any draw.
    this.paint.setTextSize(this.textSize);
    this.paint.setColor(this.textColor);
  }

  protected final int dipToPx(int dip)
  {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
  }

  @Override
  protected synchronized void onDraw(Canvas canvas)
  {
    canvas.save();
    // The origin moves to the left padding edge and the vertical middle, so lines drawn at y 0 sit
    // centred.
    canvas.translate(getPaddingLeft(), getHeight() / 2);
    boolean textAtEnd = false;
    // Gives the label's left edge in proportion to progress, truncated to an int; for example,
    // progress 40 of max 100 with drawWidth 500 gives 200.
    float textX = (int)(1.0F * getProgress() / getMax() * this.drawWidth);
    String text = getProgress() + "%";
    float textWidth = this.paint.measureText(text);
    // This value is negative, so drawing at its negation moves the baseline down until the text is
    // centred on y 0.
    float textCenterOffset = (this.paint.descent() + this.paint.ascent()) / 2.0F;
    // A label that would pass the right edge is pinned flush right, and the unreached segment is
    // skipped; for example, drawWidth 500, textX 480 and width 30 give 510, so textX becomes 470.
    if (textX + textWidth > this.drawWidth)
    {
      textX = this.drawWidth - textWidth;
      textAtEnd = true;
    }
    // Half the padding, using integer division, separates the reached line from the label; at low
    // progress the end is zero or less and no reached line is drawn.
    float reachedEnd = textX - this.textPadding / 2;
    if (reachedEnd > 0.0F)
    {
      this.paint.setColor(this.reachedColor);
      this.paint.setStrokeWidth(this.reachedHeight);
      canvas.drawLine(0.0F, 0.0F, reachedEnd, 0.0F, this.paint);
    }
    if (this.showText)
    {
      this.paint.setColor(this.textColor);
      canvas.drawText(text, textX, -textCenterOffset, this.paint);
    }
    if (!textAtEnd)
    {
      // Starts half the padding past the label's end; for example, textX 200, text width 30 and
      // padding 10 give 235.
      float unreachedStart = textX + textWidth + this.textPadding / 2;
      this.paint.setColor(this.unreachedColor);
      this.paint.setStrokeWidth(this.unreachedHeight);
      canvas.drawLine(unreachedStart, 0.0F, this.drawWidth, 0.0F, this.paint);
    }
    canvas.restore();
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    // An exact height spec is used as given; otherwise the height is the thickest of the two lines
    // and the text height, plus vertical padding, capped by the spec under AT_MOST.
    if (heightMode != View.MeasureSpec.EXACTLY)
    {
      float textHeight = this.paint.descent() - this.paint.ascent();
      float verticalPadding = getPaddingTop() + getPaddingBottom();
      int desiredHeight = (int)(Math.max(Math.max(this.reachedHeight, this.unreachedHeight), Math.abs(textHeight)) + verticalPadding);
      if (heightMode == View.MeasureSpec.AT_MOST)
      {
        height = Math.min(desiredHeight, height);
      }
      else
      {
        height = desiredHeight;
      }
    }
    setMeasuredDimension(width, height);
    // Recomputed on every measure, so later draws follow the current layout width.
    this.drawWidth = (getMeasuredWidth() - getPaddingRight() - getPaddingLeft());
  }
}
