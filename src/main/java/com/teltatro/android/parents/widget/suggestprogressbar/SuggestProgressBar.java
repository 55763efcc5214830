/*
 * A ProgressBar that progressWeight sets up to display a score as progress and resizes two sibling
 * views to match it. It finds three sibling views by id in its parent, so it must sit in a parent
 * that contains those ids, and the two segment views must carry LinearLayout params. The score is
 * clamped to 0..100, with null counting as 0, then split into two layout weights, and either one
 * drawable pair or the other is chosen depending on whether it falls below 60. The setProgress and
 * onDraw overrides only delegate to ProgressBar.
 */
package com.teltatro.android.parents.widget.suggestprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.StudyCenterSuggest;

public class SuggestProgressBar extends ProgressBar
{
    private float pProgress;
    private View viewProgressBarMark;// 标签
    private View viewProgressBarMarkLeft;// 已经完成部分
    private View viewProgressBarMarkRight;// 未完成部分

    public SuggestProgressBar(Context context)
    {
        super(context);
        initPaint();
    }

    public SuggestProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public SuggestProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
	public synchronized void setProgress(int progress) 
    {
      	super.setProgress(progress);
    }

    @Override
	protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    public void progressWeight(Context context, StudyCenterSuggest studyCenterSuggest)
    {
        // Casting assumes the bar is already attached to a parent; findViewById then searches that
        // parent's whole subtree.
        View viewParent = (View) this.getParent();
        viewProgressBarMark = viewParent.findViewById(R.id.viewProgressBarMark);
        viewProgressBarMarkLeft = viewParent.findViewById(R.id.viewProgressBarMarkLeft);
        viewProgressBarMarkRight = viewParent.findViewById(R.id.viewProgressBarMarkRight);
    
        // These casts throw ClassCastException if either segment view is not inside a
        // LinearLayout.
        LinearLayout.LayoutParams paraHas = (LinearLayout.LayoutParams) viewProgressBarMarkLeft.getLayoutParams();
        LinearLayout.LayoutParams paraEmpty = (LinearLayout.LayoutParams) viewProgressBarMarkRight.getLayoutParams();
        
        float fScore = 0;
        
        // Clamping examples: 150 becomes 100, -5 becomes 0, 72.5 stays 72.5, and a null score
        // keeps the initial 0.
        if (studyCenterSuggest.score != null){
            if (studyCenterSuggest.score <= 0){
                fScore = 0;
            }else if (studyCenterSuggest.score >= 100){
                fScore = 100;
            }else{
                fScore = studyCenterSuggest.score.floatValue();
            }
        }

        if (fScore > 100){
            fScore = 100;
        }

        // With a score of 72 the left segment gets weight 28 and the right gets 72, so the two
        // always sum to 100.
        paraHas.weight = 100f - fScore;
        paraEmpty.weight = fScore;
        
        // A score of 59.9 takes the first style; 60 and above take the second.
        if (fScore < 60){
            viewProgressBarMark.setBackgroundResource(R.drawable.com_rate_bg_circle);
            this.setProgressDrawable(Util.getDrawable(context, R.drawable.comp_rate_progressbar));
        }
        else{
            viewProgressBarMark.setBackgroundResource(R.drawable.comp_score_bg_circle);
            this.setProgressDrawable(Util.getDrawable(context, R.drawable.comp_score_progressbar));
        }
        
        // Setting the params again is what makes the changed weights request a new layout.
        viewProgressBarMarkRight.setLayoutParams(paraEmpty);
        viewProgressBarMarkLeft.setLayoutParams(paraHas);

        // The float is truncated when cast, so 72.9 shows as progress 72.
        super.setProgress((int)fScore);
    }
    
    private void initPaint()
    {
    }

    private void setTextProgress(int progress) 
    {
    }
}
