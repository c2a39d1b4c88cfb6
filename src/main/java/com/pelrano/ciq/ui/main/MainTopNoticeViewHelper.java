/*
 * Builds and updates a single top notice bar: the owner calls initNoticeView once and adds
 * noticeView to its layout, and refreshData then re-renders it for each new NoticeEntity. The
 * entity decides the icon and the right-hand button, and NoticeClickListener decides what a tap on
 * the bar opens. When a notice is closed, or opened without being shown always, the bar is hidden
 * and a "notice_no_popup" flag keyed by the notice id is stored in the per-user config.
 */
package com.pelrano.ciq.ui.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NoticeEntity;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.webview.WebOpenPageHelper;

public class MainTopNoticeViewHelper{



	/**
	 * Null until initNoticeView runs; refreshData dereferences it, so initNoticeView must come
	 * first.
	 */
	public View noticeView;
	
	private UserConfigWithCompanyUtil userConfigUtil;
	private Activity context;
	private NoticeEntity noticeEntity;
	

	
	public MainTopNoticeViewHelper(Activity context){
		this.context=context;
		userConfigUtil = new UserConfigWithCompanyUtil(context);
	}
	
	/**
	 * 初始化公告视图
	 */
	public void initNoticeView(NoticeEntity noticeEntity){
		noticeView = View.inflate(context, R.layout.dialog_top_tips, null);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams
        		(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(layoutParams);
        
		// The first render goes through the same refreshData used for later updates.
		refreshData(noticeEntity);
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData(final NoticeEntity noticeEntity){
		this.noticeEntity=noticeEntity;
		TextView tipsTextView = (TextView) noticeView.findViewById(R.id.top_tips_txt);
        ImageView tipsIconView=(ImageView)noticeView.findViewById(R.id.top_tips_icon);
        ImageView rightBtn=(ImageView)noticeView.findViewById(R.id.top_tips_right_btn);
        // The previous notice's close handler is cleared first, so only a notice that reaches the
        // showClose branch gets one again.
        rightBtn.setOnClickListener(null);
        rightBtn.setClickable(false);
        
        // A null message leaves the previous text in place.
        if(noticeEntity.getMessage()!=null){
        	 tipsTextView.setText(noticeEntity.getMessage());
        }
       
        
        //判断公告类型，从而改变显示风格
        if(noticeEntity.isNetErrorNotice()){//网络错误提示
        	tipsIconView.setImageResource(R.mipmap.icon_top_tips_net_erro);
            rightBtn.setVisibility(View.VISIBLE);
        	rightBtn.setImageResource(R.mipmap.icon_top_tips_arrow);
        }else{
        	tipsIconView.setImageResource(R.mipmap.icon_top_tips_surprised);
        	 //内容为空时不显示右边图标
            if(noticeEntity.isShowAlways()){//且不消失
            	// showAlways takes precedence over showClose, so such a notice never gets a close
            	// button; type 0 hides the button but keeps its space (INVISIBLE), and any other
            	// type shows an arrow.
            	if(noticeEntity.getType()==0){
                	rightBtn.setVisibility(View.INVISIBLE);
                }else{
                	rightBtn.setVisibility(View.VISIBLE);
                	rightBtn.setImageResource(R.mipmap.icon_top_tips_arrow);
                }
            }else if(noticeEntity.isShowClose()){
            	rightBtn.setImageResource(R.mipmap.icon_top_tips_close);
            	rightBtn.setVisibility(View.VISIBLE);
            	rightBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismissNoticeBar();
						//保存通知状态
						userConfigUtil.putBoolean("notice_no_popup"+noticeEntity.getId(), true);
					}
				});
        	}else{
        		if(noticeEntity.getType()==0){
        			rightBtn.setVisibility(View.INVISIBLE);
                }else{
                	rightBtn.setImageResource(R.mipmap.icon_top_tips_arrow);
                	rightBtn.setVisibility(View.VISIBLE);
                }
        	}
        }
        
      //显示视图
        noticeView.setVisibility(View.VISIBLE);
        // The listener captures this entity, so each refresh replaces what a tap on the bar does.
        noticeView.setOnClickListener(new NoticeClickListener(noticeEntity));
        
	}
	
	/**
	 * 隐藏置顶公告
	 */
	public void dismissNoticeBar() {
		if (noticeView != null) {
			noticeView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏网络错误信息
	 */
	public void dismissNetErrorNotice(){
		// Only a network-error notice is hidden; an ordinary notice on the bar stays visible.
		if(noticeEntity!=null&&noticeEntity.isNetErrorNotice()){
			if(noticeView!=null){
				dismissNoticeBar();
			}
		}
	}
	
	class NoticeClickListener implements View.OnClickListener{
		
		private NoticeEntity noticeEntity;
		
		public NoticeClickListener(NoticeEntity noticeEntity){
			this.noticeEntity=noticeEntity;
		}

		@Override
		public void onClick(View v) {
			if(noticeEntity.isNetErrorNotice()){
				goToConfigNetworkPage();
			}else{
    			// Type 1 opens the notice URL in a web page, types 2 and 3 open a page from its
    			// menu and data, and other types open nothing but are still hidden below. For
    			// example, a type 2 notice that is not shown always opens its page, hides the bar
    			// and stores notice_no_popup plus its id as true.
    			switch(noticeEntity.getType()){
    			case 1:
    				ModuleHelper.goToWebActivity(context, noticeEntity.getUrl(), noticeEntity.getUrlTitle());
    				break;
    			case 2:
    			case 3:
    				WebOpenPageHelper.openPage(context, noticeEntity.getMenu(), 
    						noticeEntity.getData());
    				break;
    			}
    			if(!noticeEntity.isShowAlways()){
    				dismissNoticeBar();
    				//保存通知状态
        			userConfigUtil.putBoolean("notice_no_popup"+noticeEntity.getId(), true);
    			}
			}
			
		}
		
		/** 
		 * 进入手机设置界面 
		 */  
	    private void goToConfigNetworkPage() {  
	        Intent intent;  
	  
	        // API levels above 10 use the Wi-Fi settings action; older ones start the settings
	        // app's wireless screen by explicit component.
	        if (Build.VERSION.SDK_INT > 10) {  
	            intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);  
	        } else {  
	            intent = new Intent();  
	            ComponentName component = new ComponentName("com.android.settings",  
	                    "com.android.settings.WirelessSettings");  
	            intent.setComponent(component);  
	            intent.setAction("android.intent.action.VIEW");  
	        }  
	  
	        context.startActivity(intent);  
	    }
		
	}
}
