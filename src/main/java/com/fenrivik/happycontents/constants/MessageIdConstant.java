/*
 * Distinct integer ids: MessageId is 10000, and each named operation id follows in steps of one up
 * to 10015. An added id stays unique by taking 10016.
 */
package com.fenrivik.happycontents.constants;

public class MessageIdConstant {
	/**
	 * These are static final ints, so they are compiled into callers as literals. Changing a value
	 * therefore needs those callers rebuilt as well.
	 */
	public final static int MessageId = 10000;
	/**
	 * 登录
	 */
	public final static int MessageIdLogin = 10001;
	/**
	 * 导航条列表
	 */
	public final static int MessageIdHeadGetList = 10002;
	/**
	 * 更新个人信息
	 */
	public final static int MessageIdUserUpdate = 10003;
	/**
	 * 获取最新视频列表
	 */
	public final static int MessageIdVideoListNew = 10004;
	/**
	 * 获取指定视频的评论列表
	 */
	public final static int MessageIdVideoCommentList = 10005;
	/**
	 * 增加评论
	 */
	public final static int MessageIdVideoCommentAdd = 10006;
	/**
	 * 赞
	 */
	public final static int MessageIdVideoAddZan = 10007;
	/**
	 * 增加分享
	 */
	public final static int MessageIdVideoAddShare = 10008;
	/**
	 * 获取热门视频列表
	 */
	public final static int MessageIdVideoListHot = 10009;
	/**
	 * 获取有争议视频列表
	 */
	public final static int MessageIdVideoListArgue = 10010;
	/**
	 * 取消赞
	 */
	public final static int MessageIdVideoCancelZan = 10011;
	/**
	 * 查询当前视频用户是否已赞过
	 */
	public final static int MessageIdVideoZanStatus = 10012;
	/**
	 * 是否存在新版本
	 */
	public final static int MessageIdAppVersion = 10013;
	/**
	 * 广告接口 
	 */
	public final static int MessageIdAdGetList = 10014;
	/**
	 * 推送应用列表
	 */
	public final static int MessageIdPushAppGetList = 10015;

}
