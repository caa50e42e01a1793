/*
 * Sizes the layout so one side follows the other by a fixed ratio read from XML attributes or set
 * through resetSize. onMeasure keeps the incoming size of one side and replaces the other side's
 * spec with an EXACTLY spec computed from the ratio.
 */
package com.soldalin.molitt.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soldalin.molitt.R;

public class RatioRelativeLayout extends RelativeLayout{

    private float mRatioWidth;
    private float mRatioHeight;
    private int type;

    public RatioRelativeLayout(Context context) {
        this(context,null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }


    /**
     * Reads the three values once at construction. The TypedArray is recycled right after, so no
     * later code may read from it.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both ratios default to 1 and type defaults to 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        mRatioWidth = array.getInt(R.styleable.RatioLayout_ratioWidth, 1);
        mRatioHeight= array.getInt(R.styleable.RatioLayout_ratioHeight, 1);
        type = array.getInt(R.styleable.RatioLayout_ratioType,0);
        array.recycle();
    }

    /**
     * 外界修改宽高比例
     * @param ratioW
     * @param ratioH
     */
    public void resetSize(int ratioW, int ratioH){
        this.mRatioWidth = ratioW;
        this.mRatioHeight = ratioH;
        // Without requestLayout the view keeps its old measured size until some other layout pass
        // runs onMeasure again with the new ratio.
        requestLayout();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With type 0 the width spec passes through and the height is derived from it. With
        // ratioWidth 16, ratioHeight 9 and a width of 1080, the height is ceil(1080 * 0.5625) =
        // ceil(607.5) = 608.
        if(type == 0){
            float ratio = mRatioHeight /mRatioWidth ;
            float width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec((int)Math.ceil(width * ratio),MeasureSpec.EXACTLY));

        }else{
            // Any nonzero type keeps the height spec and forces the width to height * width /
            // height, rounded up.
            float ratio = mRatioWidth /mRatioHeight ;
            float height = MeasureSpec.getSize(heightMeasureSpec);
            super.onMeasure(                   MeasureSpec.makeMeasureSpec((int)Math.ceil(height * ratio),MeasureSpec.EXACTLY),heightMeasureSpec);
        }
    }

}
