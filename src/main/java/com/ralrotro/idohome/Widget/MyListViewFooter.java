/*
 * A list footer that inflates listview_footer and switches its hint text, arrow and progress view
 * between normal, ready and loading looks. setState sets the whole state at once. normal() and
 * loading() make smaller changes that use GONE instead of INVISIBLE. The bottom margin and height
 * are changed through contentView's layout params, so the footer can be pushed up or collapsed
 * while it stays in the list. The state strings come from lv_ready and lv_normal.
 */
package com.ralrotro.idohome.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrotro.idohome.R;

/**
 * 类似ListView的footerView
 * */
public class MyListViewFooter extends RelativeLayout{

	private View contentView;
	private View loadingView;
	private TextView hintText;
	private ImageView arrowView;
	/**
	 * 默认状态
	 * */
	public final static int STATE_NORMAL = 0;
	/**
	 * 准备刷新状态
	 * */
	public final static int STATE_READY = 1;
	/**
	 * 正在加载状态
	 * */
	public final static int STATE_LOADING = 2;
	private Context context;
	
	public MyListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public MyListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	/**
	 * 设置当前状态
	 * */
	public void setState(int state){
		// Resets the hint, arrow and progress view to a base look before the chosen state changes
		// them.
		hintText.setVisibility(INVISIBLE);
		arrowView.setVisibility(VISIBLE);
		loadingView.setVisibility(INVISIBLE);
		hintText.setVisibility(INVISIBLE);
		if(state == STATE_READY){
			hintText.setVisibility(VISIBLE);
			hintText.setText(R.string.lv_ready);
		}else if(state == STATE_LOADING){
			arrowView.setVisibility(INVISIBLE);
			loadingView.setVisibility(VISIBLE);
		}else{
			hintText.setVisibility(VISIBLE);
			arrowView.setVisibility(VISIBLE);
			hintText.setText(R.string.lv_normal);
		}
	}
	/**
	 * 设置距离父布局的底边距离
	 * */
	public void setBottomMargin(int height){
		// Negative heights are ignored, so the margin never goes below 0. Passing 40 sets a 40 px
		// margin, while passing -5 leaves the old margin in place.
		if(height >= 0){
			// The cast only works if contentView's parent in the layout is a RelativeLayout.
			LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
			lp.bottomMargin = height;
			contentView.setLayoutParams(lp);
		}
	}
	/**
	 * 返回距离父布局的底边距离
	 * */
	public int getBottomMargin(){
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}
	/**
	 * 正常状态
	 * */
	public void normal(){
		hintText.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}
	/**
	 * 正在加载状态
	 * */
	public void loading(){
		// The arrow is not changed here, so it stays as the previous call left it.
		hintText.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏
	 * */
	public void hide(){
		// Height 0 collapses the content but keeps the footer attached; show() brings it back at
		// wrap_content height.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}
	/**
	 * 显示
	 * */
	public void show(){
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
	private void initView(Context context){
		this.context = context;
		// The footer is inflated without a parent, so its root layout params are not applied; the
		// next lines set full width and wrap_content height explicitly.
		RelativeLayout moreView = (RelativeLayout)LayoutInflater.from(this.context).inflate(R.layout.listview_footer, null);
		this.addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = moreView.findViewById(R.id.lv_footer_content);
		loadingView = moreView.findViewById(R.id.lv_footer_progressbar);
		hintText = moreView.findViewById(R.id.lv_footer_hint_textview);
        arrowView = moreView.findViewById(R.id.lv_footer_arrow);
	}
}
