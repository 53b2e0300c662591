/*
 * Collects the app's network constants: a default web page address, a service base address, a help
 * page address, and a long list of request codes of the form "Bus" plus six digits, grouped under
 * feature headings. They are compile-time strings with no behaviour. Several names share one
 * value, so any code that tells requests apart by value cannot separate them. Renaming or editing
 * one constant never changes its twin.
 */
package com.dorvalix.cloudcentral.constant;

/**
 * Every member is a public static final String literal, so Java inlines the values into calling
 * classes at compile time, and callers must be recompiled after a value changes. Besides the pairs
 * noted below, GROUP_USER_INFO and COMMUNITY_QUERY_PERSONINFO share Bus100901, ADD_QUIT_GROUP and
 * COMMUNITY_ADD_QUIT share Bus101101, and COUPON_DETAIL_GET and COUPON_CONSUMER_DETAILS share
 * Bus301701.
 */
public class URLUtil {

	/**
	 * A full address of an HTML page, unlike the request codes below, which are bare identifiers
	 * with no host or path.
	 */
	public static final String WEBVIEW_DEFAULT = "http://www.cloudmall.example/index.html";

	/**
	 * Ends with a slash. ACTIVE_RULE spells out the same prefix in full instead of building on
	 * SERVER, so changing SERVER leaves ACTIVE_RULE pointing at the old host.
	 */
	public static final String SERVER = "http://mobile.cloudmall.example/ccloud_soa/";

	/** 激活规则 */
	public static final String ACTIVE_RULE = "http://mobile.cloudmall.example/ccloud_soa/appHelp.html";

	/** 初始化session */
	public static final String INIT = "Bus100101";
	/** 扫码入圈 */
	public static final String SCAN_SHAPE_CODE = "Bus100201";

	// ---------------------用户信息接口------------------------------

	/** 用户登录 */
	public static final String USER_LOGIN = "Bus600303";
	/** 注册 */
	public static final String REGISTER = "Bus600202";

	// ---------------------H5首页接口------------------------------

	/** 首页，中间图标 */
	public static final String MAIN_ICON = "Bus101701";
	/** 二次开启广告 */
	public static final String SECOND_KILL_AND_SHAKE = "Bus101801";
	/** 首页广告接口 */
	public static final String MAIN_ADVERT = "Bus101901";

	// ---------------------我要入圈接口------------------------------

	/** 查询可入圈列表 */
	public static final String QUERY_GROUP_LIST = "Bus100501";
	/** loading页面多张图片接口 */
	public static final String DOWM_LODING_IMG = "Bus103101";
	/** 查询入圈广场接口 */
	public static final String QUERY_GROUP_SQUARE = "Bus100401";
	/** 查询入圈动态信息列表 */
	public static final String QUERY_GROUP_DYANMIC = "Bus100301";
	/** 获取圈子详情 */
	public static final String QUERY_GROUP_DETAILINFO = "Bus100801";
	/** 查询用户个人信息，简略版 */
	public static final String QUERY_GROUP_HOME = "Bus100601";
	/** 加入/退出圈子 */
	public static final String ADD_QUIT_GROUP = "Bus101101";
	/** 获取已有入圈列表 */
	public static final String GROUP_USER_DYNAMIC = "Bus100701";
	/** 用户资料设置 */
	public static final String GROUP_USER_SETTING = "Bus101401";
	/** 我的个人信息,暂无 */
	public static final String GROUP_USER_INFO = "Bus100901";

	/**
	 * Has the same value, Bus101001, as COMMUNITY_COMMENT_LIST further down; the two are separate
	 * literals, so editing one leaves the other unchanged.
	 */
	public static final String QUERY_GROUP_TOPICS = "Bus101001";

	/**
	 * Shares Bus101201 with COMMUNITY_ADD_PRAISE in the newer community block.
	 */
	public static final String GROUP_ADD_PRAISE = "Bus101201";

	/**
	 * Shares Bus101301 with COMMUNITY_ADD_COMMENT in the newer community block.
	 */
	public static final String ADD_TOPIC_COMMENT = "Bus101301";

	/**
	 * Unique value. COMMUNITY_POST_TOPIC, the other topic-posting code, is Bus101502, which
	 * differs only in its last digit, so the two must not be swapped by mistake.
	 */
	public static final String ADD_GROUP_TOPIC = "Bus101501";

	// --------------------购物圈接口-------------------------------

	/** 我加入的社区进入动态接口 */
	public static final String COMMUNITY_DYNAMIC_JOINED = "Bus100302";
	/** 点击「动态」进入搜索入圈条件界面接口 */
	public static final String COMMUNITY_SQUARE_QUERY = "Bus100402";
	/** 查询我的个人信息接口 */
	public static final String COMMUNITY_QUERY_PERSONINFO = "Bus100901";
	/** 入圈验证接口 */
	public static final String COMMUNITY_LIST_QUERY = "Bus100502";
	/** 获去圈子简介接口 */
	public static final String COMMUNITY_DETAILINFO_QUERY = "Bus100802";
	/** 进入我的话题接口 */
	public static final String COMMUNITY_MY_TOPIC = "Bus100702";
	/** 获取话题列表接口 */
	public static final String COMMUNITY_TOPIC_LIST = "Bus100602";

	// --------------------购物圈新增接口 --------------------------------

	/** 发表话题接口 */
	public static final String COMMUNITY_POST_TOPIC = "Bus101502";
	/** 查看话题详情接口 */
	public static final String COMMUNITY_TOPIC_DETAILS = "Bus102101";
	/** 话题点赞接口 */
	public static final String COMMUNITY_TOPIC_ARGEE = "Bus102301";
	/** 话题删除、文章更新 */
	public static final String COMMUNITY_UPORDELETE_TOPIC = "Bus102401";
	/** 圈子创建 */
	public static final String COMMUNITY_CREATE = "Bus102501";
	/** 圈子edit */
	public static final String COMMUNITY_EDIT = "Bus102701";
	/** 圈子删除 */
	public static final String COMMUNITY_DELETE_GROUP = "Bus102601";
	/** 圈子举报 */
	public static final String COMMUNITY_REPORT = "Bus103002";
	/** 添加圈子成员列表 */
	public static final String COMMUNITY_GROUP_MEMBER = "Bus102901";

	// --------------新增接口---------------

	/** 查看圈子话题列表 */
	public static final String COMMUNITY_COMMENT_LIST = "Bus101001";
	/** 加入圈子互动-点赞 */
	public static final String COMMUNITY_ADD_PRAISE = "Bus101201";
	/** 加入圈子互动-评论 */
	public static final String COMMUNITY_ADD_COMMENT = "Bus101301";
	/** 加入圈子互动-退圈 */
	public static final String COMMUNITY_ADD_QUIT = "Bus101101";

	// ---------------------促销风暴接口------------------------------
	/** 普通广告接口 */
	public static final String ADVERT_UP = "Bus103201";
	/** 积分广告接口 */
	public static final String INTEGRAL_ADVERT = "Bus202901";
	/** 引导页 */
	public static final String FLOOD_GUIDE = "Bus102001";

	/** 火拼、抢购、自动更新抢购接口 */
	public static final String GetQiangGou = "Bus203001";
	/**
	 * GetQiangGou just above holds Bus203001, the same value as ProductFilter in the product
	 * section; GetAutoAdvert itself is not shared.
	 */
	public static final String GetAutoAdvert = "Bus203101";

	// ---------------------编辑我的资料------------------------------

	/** 修改用户头像 */
	public static final String UPLOAD_HEAD_PHOTO = "Bus600501";
	/** 修改昵称 */
	public static final String PERSON_INFO_MODIFY = "Bus600601";
	/** 获取个人信息 */
	public static final String GET_PERSON_INFO = "Bus600401";

	/**
	 * COLLECT_LIST, COLLECT_ADD and COLLECT_DEL use Bus600701, Bus600801 and Bus600901, one code
	 * per collection action.
	 */
	public static final String COLLECT_LIST = "Bus600701";

	/**
	 * Must stay distinct from COLLECT_LIST and COLLECT_DEL, since only the value separates the
	 * three requests.
	 */
	public static final String COLLECT_ADD = "Bus600801";

	/**
	 * Last of the three collection codes; no other constant reuses Bus600901.
	 */
	public static final String COLLECT_DEL = "Bus600901";

	// ---------------------分享好友接口------------------------------
	/** 获取分享和赠送内容 */
	public static final String SHARE_GET = "Bus301101";

	// ---------------------活动优惠接口------------------------------
	/** 抽奖 */
	public static final String PRAISE_GET = "Bus301001";

	// ---------------------商圈活动接口------------------------------

	/** 店内/专柜活动列表 */
	public static final String SHOP_ACTIVITY = "Bus300501";

	// ---------------------寻找够物圈接口------------------------------

	/** 商家列表 */
	public static final String SHOP_LIST = "Bus300401";

	// ---------------------手机摇------------------------------

	/** 手机摇 */
	public static final String SHAKE = "Bus301502";

	/**
	 * SHAKE_INFO is Bus301401 while SHAKE is Bus301502, so the two shake-related codes are
	 * independent values.
	 */
	public static final String SHAKE_INFO = "Bus301401";

	// ---------------------优惠券接口------------------------------

	/** 商城优惠券列表 */
	public static final String COUPON_DETAILS_QUERY = "Bus302001";
	/** 优惠券详情 */
	public static final String COUPON_DETAIL = "Bus301602";
	/** 立即兑换优惠券 */
	public static final String COUPON_EXCHANGE = "Bus301801";
	/** 移除优惠券 */
	public static final String COUPON_REMOVE = "Bus301802";
	/** 使用范围参看优惠券 */
	public static final String COUPON_DETAIL_GET = "Bus301701";
	/** 消费者优惠券详情 */
	public static final String COUPON_CONSUMER_DETAILS = "Bus301701";
	/** 我的优惠券 */
	public static final String COUPON_MY_DETAILS = "Bus301901";
	/** 我的优惠券查询 */
	public static final String COUPON_SEARCH = "Bus301902";

	// ---------------------够物圈与大牌相伴接口------------------------------

	/** 关注商家 */
	public static final String ATTENTION_BUSINESS = "Bus303201";
	/** 优惠券列表 */
	public static final String COUPON_TICKET_LIST = "Bus300102";
	/** 优惠券领取 */
	public static final String COUPON_TICKET_GET = "Bus300204";
	/** 优惠券领取查询 */
	public static final String COUPON_TICKET_GOT = "Bus300302";
	/** 导航 */
	public static final String SHOR_NAVIGATION = "Bus300601";
	/** 关注 */
	public static final String SHOR_FOLLOWME = "Bus300701";
	/** 投诉举报 */
	public static final String COMPLAINT_RIGHT = "Bus300802";

	// ---------------------三层弹框------------------------------

	/** 二次开启广告 */
	public static final String SECOND_KILL = "Bus301303";

	/**
	 * Listed under the three-layer popup heading beside SECOND_KILL (Bus301303), but it has its
	 * own code, Bus303101.
	 */
	public static final String COMMIT_SECOND_ORDER = "Bus303101";

	/** 商家信息详情 */
	public static final String SHOP_INFO = "Bus302701";

	/**
	 * QUERY_SHOP_DETAIL (Bus301201) and SHOP_INFO (Bus302701) are different codes, although both
	 * names point at shop details.
	 */
	public static final String QUERY_SHOP_DETAIL = "Bus301201";

	// ---------------------APP下载引导页------------------------------

	/** 是否需要跳转分享页面 */
	public static final String IS_APP_SPREAD = "Bus700102";

	/** 分享页 */
	public static final String APP_SPREAD = "Bus700202";

	/** 检测升级 */
	public static final String CHECK_UPDATE = "Bus700401";

	/** app意见反馈 */
	public static final String FEAD_BACK = "Bus700301";

	/** 广告轮播次数上传接口 */
	public static final String ADVERT_COUNT_UPLOAD = "Bus700601";

	/** APP异常日志上传接口 */
	public static final String UPLOAD_CRASH_FILE = "Bus700501";

	// ------------------积分商城---------------------------
	/** 积分商城列表 */
	public static final String GetProductIntegralList = "Bus200203";
	/** 积分商城详情 */
	public static final String GetIntergalProductDetailBySku = "Bus202801";
	/** 积分商城兑换 */
	public static final String EXCHANGE_RULE = "Bus203501";

	// ------------------优惠券---------------------------
	/** 美食城 */
	public static final String FoodCourtList = "Bus302101";
	/** 商家优惠券列表 */
	public static final String SellerTicketList = "Bus302201";
	/** 商家评价列表 */
	public static final String SellerEvaluationList = "Bus302301";
	/** 商家评价发布 */
	public static final String SellerEvaluationPublish = "Bus302401";

	/**
	 * Follows the seller evaluation list and publish codes, Bus302301 and Bus302401, with
	 * Bus302501; it has no doc comment of its own.
	 */
	public static final String SellerEvaluation = "Bus302501";

	/** 标准商品详情 */
	public static final String GetProductDetailBySku = "Bus201501";
	/** 根据商品Id查询出商品详情 */
	public static final String GetProductDetail = "Bus201401";
	/** 标准商品评论发布 */
	public static final String EvaluationPublish = "Bus202101";
	/** 标准商品类别 */
	public static final String GetClassification = "Bus201201";
	/** 三层分类与品牌 */
	public static final String GetBrand = "Bus200601";
	/** 标准商品列表 */
	public static final String GetProductList = "Bus201302";
	/** 根据筛选条件获取分类配置列表属性 */
	public static final String ProductFilter = "Bus203001";
	/** 获取标准商品推荐 */
	public static final String GetRecommend = "Bus201701";
	/** 根据用户搜索商品 */
	public static final String GetProductSreachList = "Bus201602";
	/** 广告接口 */
	public static final String GetAdvert = "Bus200401";
	/** 品牌广告接口 */
	public static final String GetBrandRecommend = "Bus203201";
	/** 积分广告接口 */
	public static final String GetIntegralAutoAdvert = "Bus203301";
	/** 品牌信息 */
	public static final String GetBrandDetails = "Bus200701";
	/** 积分商品搜索 */
	public static final String GetProductIntegralSreachList = "Bus203401";
	/** 专区 */
	public static final String THEME_PAVILION_GET = "Bus201901";
	/** 主题趴滴 */
	public static final String THEME_GET = "Bus201801";
	/** 限时特卖 */
	public static final String SPECIAL_SALE_GET = "Bus200801";
	/** 限时特卖列表 */
	public static final String SPECIAL_SALE_LIST = "Bus200901";

	/** 自营商品评论 - 查询接口 **/
	public static final String EvaluationCheck = "Bus202001";

	/** 快买导购入口 **/
	public static final String FUN_INFO_QUERY = "Bus603601";
	/** 购物清单 **/
	public static final String CUSTOM_LIST = "Bus603901";

	/** 编辑备注 **/
	public static final String UPDATE_CUSTOM_REMARK = "Bus603801";

	/** 我的优惠券列表 **/
	public static final String MY_SMS = "Bus603201";

	/** 积分兑换 **/
	public static final String INTEGRATION_EXCHANGE = "Bus603002";

	/** 投诉提示 **/
	public static final String COMPLAINT_TIPS = "Bus302601";

	/** 导购列表 **/
	public static final String COMPLAINT_ORDER = "Bus603301";

	/** 导购投诉提交 **/
	public static final String COMPLAINT_APPLY = "Bus603401";

	/** 导购投诉记录 **/
	public static final String COMPLAINT_RECORD = "Bus603501";

	/** 导购投诉记录 -投诉详情 - 历史接口 **/
	public static final String HITORY_COMPLAINT_RIGHT = "Bus300902";

	/** 导购投诉记录 -投诉详情 - 正在进行中接口 **/
	public static final String STEP_FLOOR_SELLER = "Bus303002";

	/** 商家投诉详情 **/
	public static final String STEP_FLOOR_SELLER_DETAIL = "Bus302901";

	/** 会员相关接口开始 **/
	/** 获取会员基本信息 **/
	public static final String GET_VIP_INFO = "Bus602001";
	/** 创建会员卡 **/
	public static final String CREATE_VIP_CARD = "Bus602202";
	/** 修改会员卡状态 **/
	public static final String UNBIND_CARD = "Bus602701";

	/** 会员卡升级 **/
	public static final String UPGRADE_CARD = "Bus602601";

	/** 会员绑卡 **/
	public static final String BIND_CARD = "Bus602501";

	/** 会员卡绑定 验证卡号是否存在 **/
	public static final String BIND_CARD_VERIFY_CARDNO = "Bus602401";

	/** 会员卡解绑 **/
	public static final String RESTORE_VIP_CARD = "Bus602301";

	/** 获取当前用户积分 **/
	public static final String PERSON_SCORE = "Bus602902";

	/** 查询积分兑换列表 **/
	public static final String INQUIRE_INTEGRATION = "Bus602901";

	/** 快买引导页 常客榜 接口 **/
	public static final String CUSTOMER_RANK = "Bus604601";

	/** 获取会员卡详情 **/
	public static final String DETIALS_CARD = "Bus604001";

	/** 获取实景常客信息 - 会员信息修改 **/
	public static final String CUSTOMER_INFO_MODIFY = "Bus604301";

	/** 获取实景常客信息 - 会员信息 **/
	public static final String CUSTOMER_INFO = "Bus604201";

	/** 实景常客信息-头像上传 **/
	public static final String CUSTOMER_UP = "Bus604401";

	/** 快买说明描述 **/
	public static final String ADD_DESCRIPTION = "Bus604501";

	/** 快买添加 **/
	public static final String ADD_FUN = "Bus603701";

	/************************** 发送验证码接口 **********************************/

	public static final String USER_GET_CODE = "Bus601601";

	/**************************
	 * 修改手机号接口
	 *************************************/
	public static final String PERSON_INFO_VERIFY_PHONE = "Bus601901";

	/************************** 重置密码接口 **********************************/
	public static final String MODIFY_PASSWORD = "Bus601401";

	/**
	 * SET_NEWPASSWORD (Bus601801) is a different code from MODIFY_PASSWORD (Bus601401) just above,
	 * so the two password steps cannot be merged by value.
	 */
	public static final String SET_NEWPASSWORD = "Bus601801";
	/************************** 验证用户名 ******************************************/
	public static final String VERIFY_USERNAME = "Bus601501";

	/** ----------------------秒杀 -------------------------- */
	public static final String CutPrice = "Bus202201";

	/*********************************** 用户添加地址 *********************************************/

	public static final String SHAOP_ADDADDRESS = "Bus601001";

	/*********************************** 用户修改地址 *******************************************/

	public static final String SHAOP_UPDATEADDRESS = "Bus601101";

	/********************************** 用户删除地址 ******************************************/

	public static final String SHAOP_DELADDRESS = "Bus601201";

	/********************************** 用户查询所有收货地址 *********************************************/

	public static final String SHAOP_ADDRESS = "Bus601301";

	/** ----------------------购物车 ---------------------- */

	/** 顾客端商品加入购物车 */
	public static final String STORE_CART_ADD_CART = "Bus400101";

	/** 顾客端查询优惠券信息 */
	public static final String DISCOUNT_CODE = "Bus501201";

	/** 购物车中的商品数量 */
	public static final String STORE_OUTLET_TOTAL_NUM = "Bus400501";

	/** 购物车列表 */
	public static final String STORE_CART_LIST = "Bus400202";

	/** 购物车列表删除 以及全部删除 */
	public static final String STORE_CART_LIST_DELETE = "Bus400301";

	/** 购物车列表修改商品数量 */
	public static final String STORE_CART_LIST_UPDATE_NUM = "Bus400401";

	/** 购物车提交订单 */
	public static final String CONFIRM_ORDER_OUTLET_SURE = "Bus500401";

	/** 购物车提交订单--获取所有支撑的支付方式 */
	public static final String CONFIRM_ORDER_STORE_GET_LIST = "Bus500102";

	/** 购物车提交订单--获取对应支付方式的交易流水号也交易详情 */
	public static final String CONFIRM_ORDER_STORE_GET_PAYNO = "Bus500202";

	/** 购物车确定获取数据 */
	public static final String CONFIRM_ORDER_OUTLET_DEFAULT = "Bus601301";

	/**
	 * CONFIRM_ORDER_OUTLET_DEFAULT just above reuses Bus601301, the value of SHAOP_ADDRESS; this
	 * constant's Bus501001 is not shared.
	 */
	public static final String CONFIRM_ORDER_STORE_SHOPPING_CART = "Bus501001";

	/************************
	 * 积分商城，购物车列表删除 以及全部删除
	 ****************************/
	/** 购物车列表删除 以及全部删除 */
	public static final String STORE_CART_LIST_DELETE_SCORE = "Bus400801";
	/** 积分商城--修改购物车中商品信息以及数量 */
	public static final String STORE_CART_LIST_UPDATE_NUM_SCORE = "Bus400901";
	/** 积分商城--确定要积分抵价 */
	public static final String CONFIRM_ORDER_SCORE_SURE = "Bus500701";
	/** 确认订单获取所有支付方式 */
	public static final String CONFIRM_ORDER_STORE_GET_LIST_SCORE = "Bus502001";
	/** 积分商城对应的交易流水号 */
	public static final String CONFIRM_ORDER_STORE_GET_PAYNO_SCORE = "Bus502101";
	/** 积分商城，商品加入购物车 */
	public static final String STORE_CART_ADD_CART_SCORE = "Bus400601";
	/** 积分购物车列表 */
	public static final String STORE_CART_LIST_SCORE = "Bus400701";

	/*******************************
	 * 订单列表内容
	 **********************************/

	/** 查询顾客订单列表 */
	public static final String MY_ORDER_LIST = "Bus500502";

	/** 查询顾客特定id的订单详情 */
	public static final String MY_ORDER_LIST_DETAIL = "Bus500601";

	/** 取消订单 */
	public static final String MY_ORDER_LIST_CANCEL = "Bus501801";

	/** 消费之旅 */
	public static final String SHOPPING_ROAD_URI = "Bus501901";

	/** 确认消费者收到货物 */
	public static final String MY_ORDER_LIST_DETAIL_SURE = "Bus500901";

	/*********************************** 积分兑取 ****************************************/
	public static final String EXCHANGED_ORDER_PRODUCT = "Bus501301";
	/** 申请兑换提交 */
	public static final String APPLY_EXCHANGED_LIST = "Bus501401";
	/** 查询顾客申请兑换列表 */
	public static final String APPLY_EXCHANGED_LIST_RECORD = "Bus501501";
	/** 查询顾客特定积分申请id的订单详情 */
	public static final String EXCHANGED_DETAIL_PRODUCT = "Bus501601";
	/** 查询积分兑换物流信息 */
	public static final String EXCHANGED_DETAIL_ROAD_NUMBER = "Bus501701";
	/** 取消兑换 */
	public static final String EXCHANGED_DETAIL_PRODUCT_CANCEL = "Bus502201";

	/**
	 * Same code as UPLOAD_HEAD_PHOTO (Bus600501), so either name yields the same request.
	 */
	public static final String USER_UPLOAD_HEAD_PIC = "Bus600501";

	/**
	 * Same code as GROUP_USER_SETTING (Bus101401), defined under the group section.
	 */
	public static final String USER_UPDATA_INFO = "Bus101401";

	/*********************************** 积分兑取结束 ****************************************/

	public static final String INTEGRAL_MALL_BRAND = "Bus202401";

	/**
	 * INTEGRAL_MALL_BRAND, INTEGRAL_MALL_EXABLE and INTEGRAL_MALL_GOODS take Bus202401, Bus202501
	 * and Bus202601, each used by no other name.
	 */
	public static final String INTEGRAL_MALL_EXABLE = "Bus202501";

	/**
	 * Unique value, Bus202601.
	 */
	public static final String INTEGRAL_MALL_GOODS = "Bus202601";

	/**
	 * INTEGRAL_MALL_SIGNIN (Bus202301) and INTEGRAL_MALL_SIGNINFO (Bus202701) are separate codes,
	 * even though their names differ only by a suffix.
	 */
	public static final String INTEGRAL_MALL_SIGNIN = "Bus202301";

	/**
	 * Unique value, Bus202701.
	 */
	public static final String INTEGRAL_MALL_SIGNINFO = "Bus202701";

	/**
	 * Mixed-case name, which callers must use as written. Its value lies in the Bus200 range,
	 * apart from the Bus202 values of the INTEGRAL_MALL_ constants above.
	 */
	public static final String Integral_MALL_CLASSIFY = "Bus200102";// 先接此接口，再接list

	/**
	 * Bus200301 is not shared; it sits between the classify and list codes in value.
	 */
	public static final String Integral_MALL_DETAIL = "Bus200301";

	/**
	 * Bus200202 differs from GetProductIntegralList (Bus200203) only in its last digit.
	 */
	public static final String Integral_MALL_LIST = "Bus200202";

	/**
	 * Bus200501 is not shared by any other constant in this class.
	 */
	public static final String ALIVE_PRODUCT_BEST = "Bus200501";// 先接此接口，再接details接口

	/**
	 * PAY_METHOD_A (Bus500801) and PAY_METHOD (Bus500302) are different codes; the _A suffix does
	 * not make them aliases.
	 */
	public static final String PAY_METHOD_A = "Bus500801";

	/**
	 * Bus500302 is used only by this constant.
	 */
	public static final String PAY_METHOD = "Bus500302";

	/**
	 * Bus501101 is used only by this constant.
	 */
	public static final String PAY_ALL_INFO = "Bus501101";

}
