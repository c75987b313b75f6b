/*
 * Presents a six-cell share panel for one HappyVideoInfo and sends its link, description and a
 * thumbnail to WeChat chat or Moments, QQ, Qzone, Tencent Weibo or Sina Weibo. The constructor
 * resolves the link and a local image path, falling back to a copy of the app icon when the cached
 * image does not decode. createView inflates the panel and showShareView wires the grid. Each tap
 * reports the share to the server through HttpUtil.share and then takes the matching SDK path. The
 * two Weibo paths check a stored access token first, and their uploads report back through
 * onResult.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.share.AccessTokenKeeper;
import com.fenrivik.happycontents.share.SinaConstants;
import com.fenrivik.happycontents.util.BitmapUtil;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.util.IntentUtil;
import com.fenrivik.happycontents.util.ToastUtil;
import com.fenrivik.happycontents.util.http.HttpUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class ShareView extends HappyContentsView implements HttpCallback{
    
	Animation topAnimation;
	Animation bottomAnimation;
	/**
	 * Width and height of each grid icon, set in the constructor to the screen width minus 92 dp,
	 * split three ways; if dip2px gives 276 pixels for 92 dp, a 1080-pixel screen yields (1080 -
	 * 276) / 3 = 268.
	 */
	private int itemWidth = 0;
    
	// wx share
	private IWXAPI api;

    /**
     * The sliding panel inside the inflated layout that showShareView animates in.
     */
    private View shareView;
    
  
    
    
    public ShareView(Activity mActivity,HappyVideoInfo vi) {
		super(mActivity);
		// Runs first so the WeChat api object exists before any grid tap can reach shareWeixinUrl.
		registerWx();
		itemWidth = (HappyContentsParentActivity.screenWidth - DisplayUtil.dip2px(mActivity, 92)) / 3;
		mHappyVideoInfo = vi;
		htmlUrl = mHappyVideoInfo.getHtmlUrl();
		// The test only looks for "http" anywhere in the string; a null or non-matching HTML URL
		// falls back to the MP4 URL.
		if(htmlUrl == null || !htmlUrl.contains("http")){
			htmlUrl = mHappyVideoInfo.getMp4Url();
		}
		
		shareContent = mHappyVideoInfo.getDescription(); 
		shareImage = DHFileUtil.getUrlFilePath(mActivity, mHappyVideoInfo.getImageUrl());
		
		// The banner image is tried only when no cached path exists for the main image.
		if(shareImage==null){
			shareImage = DHFileUtil.getUrlFilePath(mActivity, mHappyVideoInfo.getBannerImageUrl());
		}
		try {
			Bitmap bitmap=BitmapUtil.decodeBitmap(shareImage);
			// When neither path decodes, the bundled app icon is copied to share.png on the SD
			// directory so thumbnails and uploads still have a file; an IOException from decoding
			// skips this fallback and keeps the earlier path.
			if(bitmap==null){
				InputStream stream = mActivity.getResources().openRawResource(R.drawable.app_icon);  
				shareImage=DHFileUtil.getSdDir()+"/share.png";
				DHFileUtil.copyFile(stream, shareImage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void showShareView(View view) {

    	// Slides the panel up from one full own height below its place over 300 ms; with fillAfter
    	// false no transformation stays once it ends.
    	topAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
    	topAnimation.setDuration(300);
    	topAnimation.setFillAfter(false);
        shareView = view.findViewById(R.id.share_view);
        GridView grid = (GridView) view.findViewById(R.id.share_grid);
        grid.setAdapter(new GridShareAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Positions follow GridShareAdapter's icon order: 0 WeChat chat, 1 Moments, 2 QQ,
                // 3 Qzone, 4 Tencent Weibo, 5 Sina Weibo.
                switch (position) {
                case 0:
                	// The server report uses the raw HTML URL from the video info, not the htmlUrl
                	// field with its MP4 fallback.
                	HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "tecent_weixin", mHappyVideoInfo.getHtmlUrl());
                	shareWechat();
 					((HappyContentsMainActivity)mActivity).removeShareView();
                    break;
                case 1:
                	HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "tecent_pyq", mHappyVideoInfo.getHtmlUrl());
                	shareWechatMoments();
                	((HappyContentsMainActivity)mActivity).removeShareView();
                    break;
                case 2:
                	HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "qq", mHappyVideoInfo.getHtmlUrl());
                	IntentUtil.shareToQQ(mActivity, mHappyVideoInfo, shareImage);
                	((HappyContentsMainActivity)mActivity).removeShareView();
                    break;
                case 3:
                	HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "qq_space", mHappyVideoInfo.getHtmlUrl());
                	IntentUtil.shareToQQZone(mActivity, mHappyVideoInfo, shareImage);
                	((HappyContentsMainActivity)mActivity).removeShareView();
                    break;
                case 4:
                	HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "tecent_weibo", mHappyVideoInfo.getHtmlUrl());
                	// The panel is not removed for the two Weibo cases; onResult closes it only
                	// after a successful upload.
                	shareTencentWeibo();

                    break;
                case 5:
                	HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "sina_weibo", mHappyVideoInfo.getHtmlUrl());
                	shareSina2();
                    break;
                default:
                    break;
                }
            }

        });

        View shareOtherView = view.findViewById(R.id.share_other_view);
        // A tap outside the grid closes the panel without sharing.
        shareOtherView.setOnClickListener(onClickListener);
        shareView.startAnimation(topAnimation);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.share_other_view:
               ((HappyContentsMainActivity)mActivity).removeShareView();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Fixed at six cells; getView builds a fresh square cell of itemWidth on every call and
     * ignores convertView.
     */
    public class GridShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Every cell has the same id; the click handler switches on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	RelativeLayout iconP = new RelativeLayout(mActivity);
        	ImageView icon = new ImageView(mActivity);
        	icon.setScaleType(ImageView.ScaleType.FIT_XY);
        	RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        	iconP.addView(icon, iconLayoutParams);
        	
            switch (position) {
            case 0:
                try {
                    icon.setImageResource(R.drawable.share_wechat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    icon.setImageResource(R.drawable.share_pyq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    icon.setImageResource(R.drawable.share_qq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    icon.setImageResource(R.drawable.share_qzone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    icon.setImageResource(R.drawable.share_tencent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    icon.setImageResource(R.drawable.share_sina);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
            return iconP;
        }

    }
    
    
    /********************************************************************************
     * wechat share
     ********************************************************************************/
    
    private String htmlUrl;
    
    public void shareWechatMoments(){

    	shareWeixinUrl(true);
    }
    
    public void shareWechat(){
    	
    	shareWeixinUrl(false);
    }        
    
    /**
     * Scales the bitmap to a 100x100 JPEG at quality 100 for the WeChat thumbnail. needRecycle
     * recycles only the scaled copy, but Android's createScaledBitmap returns the source itself
     * when it is already 100x100, and then the source is recycled too.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
        	thumbBmp.recycle();
        }
        
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    
    private String buildTransaction(final String type) {  
    	// The id is the type followed by the current millisecond clock, so two requests in the
    	// same millisecond get the same id.
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }  
    
    private void shareWeixinUrl(boolean moments)
    {   
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// Uses htmlUrl, which may be the MP4 link chosen in the constructor.
		webpage.webpageUrl = htmlUrl;
    	  				
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mHappyVideoInfo.getTitle();

		if (moments) { // 朋友圈标题使用分享内容
			msg.title = shareContent;
		}
		
		msg.description = shareContent;
		
		//压缩图片
		Bitmap map = null;
		try
		{
		    map = BitmapUtil.decodeBitmap(shareImage);
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		}
	    // The thumbnail always comes from shareImage, which the constructor pointed at a decodable
	    // file or the icon copy.
	    byte[] thumb = bmpToByteArray(map, true);
	    msg.thumbData = thumb;
	  
	    // 构造一个Req
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
	    req.message = msg;
	    if (moments) { // 分享朋友圈
		    req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
	    else // 聊天界面 好友
	    {
	        req.scene = SendMessageToWX.Req.WXSceneSession; 
	    }
	      
	    if (moments) {
	    	HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "tecent_pyq", htmlUrl);
		}else {
			HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "tecent_weixin", htmlUrl);
		}
	    // The request only reaches WeChat because registerWx registered the app id on api in the
	    // constructor.
	    api.sendReq(req);
    }
    
    
    private void registerWx(){
  
		// The app id comes from a config property read through the Tencent Weibo SDK's
		// Util.getConfig.
		api = WXAPIFactory.createWXAPI(mActivity, Util.getConfig(mActivity)  
				.getProperty("WX_APP_ID"), false);   
		api.registerApp(Util.getConfig(mActivity)  
				.getProperty("WX_APP_ID"));  
    }
    
    
    
    /********************************************************************************
     * tencent weibo share
     ********************************************************************************/
    
    private String accessToken; 
	private String shareContent;
	private WeiboAPI weiboAPI;
	 
	private HappyVideoInfo mHappyVideoInfo;
    private String shareImage; 
    private LayoutInflater layoutInflater;
    
    
	/**
	 * Page name for the analytics calls; onPageStart in createView is matched by onPageEnd in
	 * releaseResource.
	 */
	private String viewTag = "ShareView";
	@Override
    public View createView() {
    	MobclickAgent.onPageStart(viewTag);
        layoutInflater = mActivity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.view_share, null);
        textView=(TextView)view.findViewById(R.id.share_text);
        if(mHappyVideoInfo.isShareApp()){
        	textView.setText("这里遍地是肥皂，总有一块属于你");
        }else{
        	textView.setText("这里遍地是肥皂，总有一块属于你");
        }
        // Needs the inflated view because it looks up the grid and panel ids inside it.
        showShareView(view);
        return view;
    }
    @Override
    public void releaseResource() {
    	MobclickAgent.onPageEnd(viewTag);
    }
    private TextView textView;
    
	/**
	 * Callback for both the Tencent Weibo addPic and the Sina addPicS uploads. A null result is
	 * ignored, an expired token or a failure shows a failure toast, and only success closes the
	 * panel.
	 */
	@Override
	public void onResult(Object object) {
		
	
		if(object!=null){
		ModelResult result=(ModelResult) object;
			if(result.isExpires()){
				ToastUtil.showToast(mActivity, "分享失败");
				System.out.println(1);
			} else {
				if(result.isSuccess()){
					ToastUtil.showToast(mActivity, "分享成功");
					((HappyContentsMainActivity)mActivity).removeShareView();
					System.out.println(2);
				} else {
					ToastUtil.showToast(mActivity, "分享失败");
					System.out.println(3);
				}
			}
		}
		
	}

	public void share(String content, String picturePath) {
		// Reads the same stored preference key that shareTencentWeibo checks, and builds a new
		// WeiboAPI on each call.
		accessToken = Util.getSharePersistent(mActivity, "ACCESS_TOKEN");
		AccountModel account = new AccountModel(accessToken);
		weiboAPI = new WeiboAPI(account);
		try {
			weiboAPI.addPic(mActivity, content, "json", 0.0, 0.0, picturePath,
					0, 0, this, null, 4);
			// The server report runs once addPic returns without an IOException, before the async
			// result arrives in onResult.
			HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "tecent_weibo", htmlUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
	
    
	
	/********************************************************************************
     * sina share
     ********************************************************************************/
	
	private static String WEIBO_DEMO_APP_SECRET = "YOUR_SINA_APP_SECRET";
	private static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
	private String mCode;
    private Oauth2AccessToken mAccessToken;
    /** 微博Web授权接口，提供登陆等功能  */
    private WeiboAuth mWeiboAuth;
	
	private void shareSina2(){
		
		
		// Config values override the SinaConstants statics and the secret only when non-blank; the
		// statics are shared, so an override lasts for the rest of the process.
		String app_secret=Util.getConfig(mActivity).getProperty("SINA_APP_KEY_SEC");
		String app_key=Util.getConfig(mActivity).getProperty("SINA_APP_KEY");
		String app_reurl=Util.getConfig(mActivity).getProperty("SINA_REDIRECT_URI");
		
		if(app_key!=null&&!app_key.trim().equals("")){
			SinaConstants.APP_KEY=app_key;
		}
		
		if(app_reurl!=null&&!app_reurl.trim().equals("")){
			SinaConstants.REDIRECT_URL=app_reurl;
		}
		
		if(app_secret!=null&&!app_secret.trim().equals("")){
			WEIBO_DEMO_APP_SECRET=app_secret;
		}
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(mActivity);  
        long eTime = token.getExpiresTime();  
        long nTime = System.currentTimeMillis();  
          
        // A negative difference means the stored token has already expired; for example, an expiry
        // 1000 ms ago gives -1000 and starts authorization, while a difference of exactly 0 still
        // counts as valid.
        if(eTime-nTime<0){  
        	sinaOauth();  
        }else{  
        	shareSina();
        }  
	}
	
	  public void shareSina(){
	        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(mActivity);
	        AccountModel account = new AccountModel(token.getToken());
	        WeiboAPI weiboAPI = new WeiboAPI(account);

	        try {
	            // The posted text is the description, "--" and the link, URL-encoded with the
	            // single-argument URLEncoder.encode, which uses the platform default charset.
	            weiboAPI.addPicS(mActivity, "https://api.weibo.com/2/statuses/upload.json", token.getToken(), shareImage, URLEncoder.encode(shareContent+"--"+htmlUrl), this,null,4);
	            HttpUtil.share(mActivity, AppConstant.userId, mHappyVideoInfo.getId(), "sina_weibo", htmlUrl);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	  
	    
	    /**
	     * Gets the authorization code from the web login; a null bundle or empty code shows a
	     * failure toast, otherwise the code is exchanged for a token.
	     */
	    class AuthListener implements WeiboAuthListener{
	        @Override
	        public void onComplete(Bundle values) {
	            if (null == values) {
	            	ToastUtil.showToast(mActivity, "授权失败");
                 
              
	            } else {
	                String code = values.getString("code");
	                if(TextUtils.isEmpty(code)){
	                	ToastUtil.showToast(mActivity, "授权失败");
	                
	                }else{
	                    mCode = code;
	                    fetchTokenAsync(mCode, WEIBO_DEMO_APP_SECRET);
	                }
	            }
	        }

	        @Override
	        public void onCancel() {
	        	ToastUtil.showToast(mActivity, "取消授权");
	        	
	            
	        }

	        @Override
	        public void onWeiboException(WeiboException e) {
	        	ToastUtil.showToast(mActivity, "授权失败");
	        	
	        }

	    }
	  /**
	   * Exchanges the authorization code for a token with an asynchronous POST to the token URL.
	   * On a valid token it stores the token and shares; a reply that parses to no valid token
	   * does nothing.
	   */
	  public void fetchTokenAsync(String authCode, String secret) {
	        WeiboParameters requestParams = new WeiboParameters();
	        requestParams.put("client_id", SinaConstants.APP_KEY);
	        requestParams.put("client_secret", secret);
	        requestParams.put("grant_type", "authorization_code");
	        requestParams.put("code", authCode);
	        requestParams.put("redirect_uri", SinaConstants.REDIRECT_URL);
	        AsyncWeiboRunner.requestAsync(OAUTH2_ACCESS_TOKEN_URL, requestParams, "POST", new RequestListener() {
	            @Override
	            public void onComplete(String response) {
	                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(response);
	                if (null != token && token.isSessionValid()) {
	                    
	                    mAccessToken = token;
	                    
	                    // Must be written before shareSina, because shareSina reads the token back
	                    // from AccessTokenKeeper rather than from mAccessToken.
	                    AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
	                    shareSina();
	                    
	                    
	                }
	            }

	            @Override
	            public void onWeiboException(WeiboException e) {
	            	
	            	ToastUtil.showToast(mActivity, "授权失败");
	            	
	            }
	        });
	    }
	  
	  private void sinaOauth(){
		  
		  // Relies on shareSina2 having already applied any configured APP_KEY and redirect URL to
		  // SinaConstants.
		  mWeiboAuth = new WeiboAuth(mActivity, SinaConstants.APP_KEY, SinaConstants.REDIRECT_URL,
				  SinaConstants.SCOPE);
          mWeiboAuth.authorize(new AuthListener(), 0);
      
	  }
	  
	  /**
	   * share to tencent weibo, or open the authorization page when no access token is stored
	   */
	  public void shareTencentWeibo(){

			accessToken = Util.getSharePersistent(mActivity, "ACCESS_TOKEN");

			if (accessToken == null || "".equals(accessToken)) {
				((HappyContentsMainActivity)mActivity).addAuthorizeFragment();
			}else
				share(shareContent+"--"+htmlUrl, shareImage);
			
	  }

}
