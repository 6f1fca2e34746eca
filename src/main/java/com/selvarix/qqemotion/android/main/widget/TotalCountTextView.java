/*
 * TextView that shows the count inside the label_emotion_count string and can count up from zero
 * to a new value over two seconds. setCount records the start time. While that time is positive,
 * each onDraw recomputes the text along a decelerating curve, left-padded with zeros to the
 * target's width. Once the duration has passed, the exact value is shown.
 */
package com.selvarix.qqemotion.android.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.selvarix.qqemotion.R;

/**
 * 最新数量变化时的动画
 */
public class TotalCountTextView extends TextView{

    /**
     * 动画开始时间，如果时间不大于0，不进行动画处理
     */
    private long animStartTime = -1;
    /**
     * Animation length in milliseconds.
     */
    private final long ANIM_DUR = 2000;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    private int count;

    public TotalCountTextView(Context context) {
        super(context);
    }

    public TotalCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TotalCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 依据目标字符串对操作字符串进行左边补零操作
     * @param target 目标字符串
     * @param operate 操作字符串
     * @return 补零之后的字符串
     */
    private String padWithZeros(String target, String operate){
        StringBuilder sb = new StringBuilder();
        // Adds one zero for each digit the target has beyond operate. For example, target "1234"
        // and operate "56" give "0056"; when operate is not shorter, no zeros are added.
        for(int i = 0; i < target.length() - operate.length(); i++){
            sb.append('0');
        }
        sb.append(operate);
        return sb.toString();
    }

    private void updateText(){
        boolean animFinished =  animStartTime <= 0;
        String result;
        if(animFinished) {
            result = count +"";
        } else {
            long deltaTime = System.currentTimeMillis() - animStartTime;
            if (deltaTime >= ANIM_DUR) {
                result = count + "";
            } else {
                float deltaF =  (float) deltaTime / (float) ANIM_DUR;
                // Example: count 1000 with 500 ms elapsed gives deltaF 0.25. The default
                // decelerate curve 1-(1-x)^2 gives 0.4375, so 437 is padded to "0437".
                String currentCount = "" + (int)(count * interpolator.getInterpolation(deltaF));
                String targetCount = "" + count;

                result = padWithZeros(targetCount, currentCount);
            }
        }
        setText(getContext().getString(R.string.label_emotion_count, result));
    }

    public void setCount(int count, boolean animation){
        this.count = count;
        // Any positive start time turns on the recomputation in onDraw; -1 turns it off.
        if(animation)   animStartTime = System.currentTimeMillis();
        else    animStartTime = -1;
        updateText();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs only while the start time is set, so a static count is not reformatted on every
        // draw.
        if(animStartTime > 0){
            updateText();
        }
    }
}
