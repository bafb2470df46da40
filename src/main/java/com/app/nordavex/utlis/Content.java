/*
 * Lists the server endpoint paths as relative strings. Callers append one of them to
 * AppConfig.SERVER_ADDRESS and then add any query string. In the profile load, the URL is the
 * server address, then GET_USER_HOMEPAGE, then "?userId=" and the id, so id 42 ends in
 * "user/homePage?userId=42". No separator is inserted between the address and the path, and none
 * of the paths here starts with a slash. The homepage path is requested through VolleyGetData.get.
 */
package com.app.nordavex.utlis;

/**
 * As interface fields, these are implicitly public, static and final, so callers read them as
 * Content.NAME without implementing the interface. Each path begins with an area segment such as
 * user, reserve, order, golfcourse, common, city, banner or share, and some go a level deeper, as
 * in reserve/user/agree or golfcourse/comment/list. Similar comments do not mean the same path:
 * the two order detail entries point to order/detail and order/receive/orderdetail, so pick a
 * constant by its path.
 */
public interface Content {

	/**
	 * 校验(注册码获取)
	 */
	public static final String POST_CHECK_CODE = "user/getCheckCode";
	
	/**
	 * 设置 (注册接口)
	 */
	public static final String POST_USER_SET = "user/set";
	
	/**
	 * 首页
	 */
	public static final String GET_USER_HOMEPAGE = "user/homePage";
	
	/**
	 * 获取banner列表
	 */
	public static final String GET_BANNER_LIST = "banner/list";
	
	/**
	 * 校验 （判断用户是未注册还是已注册）
	 */
	public static final String GET_USER_CHECK = "user/check";
	
	/**
	 * 获取用户信息
	 */
	public static final String GET_USER_INFO = "user/getUserInfo";
	
	/**
	 * 修改
	 */
	public static final String POST_USER_UPDATE_INFO = "user/updateUserInfo";
	
	/**
	 * 设置Accompany（优惠 ，个人信息）
	 */
	public static final String POST_USER_SET_ACCOMPANY = "user/setAccompany";
	
	/**
	 * 参与约球 用户列表
	 */
	public static final String POST_RESERVE_MYUSERLIST = "reserve/myUserList";
	
	/**
	 * 参与约球 球会列表
	 */
	public static final String POST_RESERVE_MYLIST = "reserve/myList";
	
	/**
	 * 参与约球 球会列表 （已结束）
	 */
	public static final String POST_RESERVE_MYLIST4FINISHED = "reserve/myList4Finished";
	
	/**
	 * 参与约球 更多约球 （已结束）
	 */
	public static final String POST_RESERVE_MYDETAIL4FINISHED = "reserve/myDetail4Finished";
	
	/**
	 * 参与约球 详细数据
	 */
	public static final String POST_RESERVE_MYDETAIL = "reserve/myDetail";
	
	/**
	 * 参与约球 发起约球（快速约球）
	 */
	public static final String POST_RESERVE_PUBLISHNOW = "reserve/publishNow";
	
	/**
	 * 参与约球 发起约球（定制化约球）
	 */
	public static final String POST_RESERVE_PUBLISH = "reserve/publish";
	
	/**
	 * 上传用户专业技能
	 */
	public static final String POST_USER_UPLOAD_USERCOACH = "user/uploadUserCoach";
	
	/**
	 * 参与约球接受别人的约球（请求）
	 */
	public static final String POST_RESERVE_ADD_RESERVATION = "reserve/addReservation";
	
	/**
	 * 获取通用配置
	 */
	public static final String GET_COMMON_GETBASECONFIG = "common/commonConfig";
	
	/**
	 * 修改 上传修改用户兴趣爱好
	 */
	public static final String POST_USER_UPDATE_INTEREST = "user/updateUserInterest";
	
	/**
	 * 修改 更改用户信息
	 */
	public static final String POST_USER_UPDATE_BASE_INFO = "user/updateUserBaseInfo";
	
	/**
	 * 约球列表
	 */
	public static final String GET_ORDER_LIST = "order/list";
	
	/**
	 * 发布约球单
	 */
	public static final String POST_ADD_ORDER = "order/add";
	
	/**
	 * 订单详情
	 */
	public static final String GET_ORDER_DETAIL = "order/detail";
	
	/**
	 * 修改订单状态
	 */
	public static final String POST_ORDER_STATUS = "order/status";
	
	/**
	 * 约球完成后评论
	 */
	public static final String POST_ORDER_COMMENT = "order/comment";
	
	/**
	 * 球场列表
	 */
	public static final String GET_GOLFCOURSE_LIST = "golfcourse/list";
	
	/**
	 * 球场计划
	 */
	public static final String GET_GOLFCOURSE_PLANS = "golfcourse/plans";
	
	/**
	 * 获取职位
	 */
	public static final String GET_COMMON_JOBS = "common/jobs";
	
	/**
	 * 获取球场详细
	 */
	public static final String GET_GOLFCOURSE_DETAIL = "golfcourse/detail";
	
	/**
	 * 获取球场评论
	 */
	public static final String GET_GOLFCOURSE_COMMENT_LIST = "golfcourse/comment/list";
	
	/**
	 * 获取城市列表
	 */
	public static final String GET_CITY_LIST = "city/list";
	
	/**
	 * 上传用户会员信息
	 */
	public static final String POST_USER_UPLOAD_USER_MEMBER = "user/uploadUserMember";
	
	/**
	 * 得到积分列表
	 */
	public static final String GET_USER_POINT_LIST = "user/getUserPointList";
	
	/**
	 * 得到设置信息
	 */
	public static final String GET_USER_GETUSERSET = "user/getUserset";
	
	/**
	 * 修改头像
	 */
	public static final String POST_USER_UPDATEUSERPHOTO = "user/updateUserPhoto";
	
	/**
	 * 参与约球，得到已确定列表
	 */
	public static final String POST_RESERVE_LISTSUMMARY = "reserve/listSummary";
	
	/**
	 * 参与约球，评论
	 */
	public static final String POST_RESERVE_COMMENT = "reserve/comment";
	
	/**
	 * 或取伴聊信息
	 */
	public static final String GET_USER_GET_ACCOMPANYSET = "user/getAccompanySet";
	
	/**
	 * 同意约球
	 */
	public static final String GET_USER_AGREE = "reserve/user/agree";
	
	/**
	 * 拒绝约球
	 */
	public static final String GET_USER_REFUSE = "reserve/user/refuse";
	
	/**
	 * 接受约球单
	 */
	public static final String POST_ORDER_RECEIVE_ACCEPT = "order/receive/accept";
	
	/**
	 * 订单详情
	 */
	public static final String GET_RECEIVE_ORDERDETAIL = "order/receive/orderdetail";
		
	/**
	 * 确认订单
	 */
	public static final String POST_RECEIVE_ORDERCONFIRM = "order/receive/orderConfirm";
	
	/**
	 * 获取分享内容
	 */
	public static final String GET_SHARE_WECHAT = "share/wechat";
	
	/**
	 * 获取全部城市列表
	 */
	public static final String GET_CITY_ALLLIST = "city/allList";
	
	
	
}
