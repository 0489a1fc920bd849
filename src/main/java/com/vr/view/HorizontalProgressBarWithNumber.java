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
  protected int drawWidth;
  protected Paint paint = new Paint();
  protected int reachedColor = -261935;
  protected int reachedHeight = dipToPx(2);
  protected boolean showText = true;
  protected int textColor = -261935;
  protected int textPadding = dipToPx(10);
  protected int textSize = (int)TypedValue.applyDimension(2, 10.0F, getResources().getDisplayMetrics());
  protected int unreachedColor = -2894118;
  protected int unreachedHeight = dipToPx(2);

  public HorizontalProgressBarWithNumber(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public HorizontalProgressBarWithNumber(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, StyleableIds.attrGroupTwo);
    this.textColor = localTypedArray.getColor(5, this.textColor);
    this.textSize = ((int)localTypedArray.getDimension(4, this.textSize));
    this.reachedColor = localTypedArray.getColor(1, this.textColor);
    this.unreachedColor = localTypedArray.getColor(0, this.unreachedColor);
    this.reachedHeight = ((int)localTypedArray.getDimension(2, this.reachedHeight));
    this.unreachedHeight = ((int)localTypedArray.getDimension(3, this.unreachedHeight));
    this.textPadding = ((int)localTypedArray.getDimension(6, this.textPadding));
    if (localTypedArray.getInt(7, 0) != 0)
      this.showText = false;
    localTypedArray.recycle();
    this.paint.setTextSize(this.textSize);
    this.paint.setColor(this.textColor);
  }

  protected final int dipToPx(int paramInt)
  {
    float f = TypedValue.applyDimension(1, paramInt, getResources().getDisplayMetrics());
    return (int)f;
  }

  @Override
  protected synchronized void onDraw(Canvas paramCanvas)
  {
    paramCanvas.save();
    paramCanvas.translate(getPaddingLeft(), getHeight() / 2);
    boolean bool = false;
    float f1 = (int)(1.0F * getProgress() / getMax() * this.drawWidth);
    String str = new StringBuilder(String.valueOf(getProgress())).append("%").toString();
    float f2 = this.paint.measureText(str);
    float f3 = (this.paint.descent() + this.paint.ascent()) / 2.0F;
    if (f1 + f2 > this.drawWidth)
    {
      f1 = this.drawWidth - f2;
      bool = true;
    }
    float f4 = f1 - this.textPadding / 2;
    if (f4 > 0.0F)
    {
      this.paint.setColor(this.reachedColor);
      this.paint.setStrokeWidth(this.reachedHeight);
      paramCanvas.drawLine(0.0F, 0.0F, f4, 0.0F, this.paint);
    }
    if (this.showText)
    {
      this.paint.setColor(this.textColor);
      paramCanvas.drawText(str, f1, -f3, this.paint);
    }
    if (!bool)
    {
      float f5 = f1 + f2 + this.textPadding / 2;
      this.paint.setColor(this.unreachedColor);
      this.paint.setStrokeWidth(this.unreachedHeight);
      paramCanvas.drawLine(f5, 0.0F, this.drawWidth, 0.0F, this.paint);
    }
    paramCanvas.restore();
  }

  @Override
  protected synchronized void onMeasure(int paramInt1, int paramInt2)
  {
    int i = View.MeasureSpec.getSize(paramInt1);
    int j = View.MeasureSpec.getMode(paramInt2);
    int k = View.MeasureSpec.getSize(paramInt2);
    if (j != 1073741824)
    {
      float f1 = this.paint.descent() - this.paint.ascent();
      float f2 = getPaddingTop() + getPaddingBottom();
      int i2 = (int)(Math.max(Math.max(this.reachedHeight, this.unreachedHeight), Math.abs(f1)) + f2);
      if (j == -2147483648)
      {
        k = Math.min(i2, k);
      }
      else
      {
        k = i2;
      }
    }
    setMeasuredDimension(i, k);
    this.drawWidth = (getMeasuredWidth() - getPaddingRight() - getPaddingLeft());
  }
}
