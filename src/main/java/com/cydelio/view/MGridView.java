/*
 * GridView that, while hasScrollBar is true, measures its height as large as its content needs
 * rather than within the parent's height limit.
 */
package com.cydelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MGridView extends GridView {

	public boolean hasScrollBar = true;
	
	public MGridView(Context context) {
		this(context,null);
	}

	public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
	
	public MGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(hasScrollBar) {
            // 高度不受限制，展开显示全部内容
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
	}

}
