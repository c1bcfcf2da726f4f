package com.selmevio.xiangshare.enterprise.exchange;

/**
 * 功能：http网址
 */
public class Common {

	// 服务器基地址，可由系统属性xiangshare.base_url指定
	public static final String BASE_URL = System.getProperty("xiangshare.base_url", "https://www.backend.example/share/");
	// 注册验证码
	public static final String HTTP_GETREGISTERVERIFY = BASE_URL + "index.php?m=App&c=Verify&a=getRegisterVerify";
	// 手机邮箱绑定的验证码
	public static final String HTTP_GETBINDEMAILVERIFY = BASE_URL + "index.php?m=App&c=Verify&a=getBindEmailVerify";
	// 手机更换的验证码
	public static final String HTTP_GETVERIFY = BASE_URL + "index.php?m=App&c=Verify&a=getVerify";
	
	// 注册
	public static final String HTTP_USERREGISTER = BASE_URL + "index.php?m=App&c=Merchant&a=userRegister";
	// 登录
	public static final String HTTP_USERLOGIN = BASE_URL + "index.php?m=App&c=Merchant&a=userLogin";
	// 忘记密码
	public static final String HTTP_FORGETPW = BASE_URL + "index.php?m=App&c=Merchant&a=forgetPw";
	
	// 首页内容
	public static final String HTTP_GETUSERINDEX = BASE_URL + "index.php?m=App&c=Merchant&a=getUserIndex";
	// 获取首页产品的列表详情
	public static String HTTP_GETPRODUCTINFO = BASE_URL + "index.php?m=App&c=Product&a=getProductInfo";
	// 获取基本资料的详情
	public static final String HTTP_GETUSERINFO = BASE_URL + "index.php?m=App&c=Merchant&a=getUserInfo";
	// 更新基本资料
	public static final String HTTP_SAVEUSERINFO = BASE_URL + "index.php?m=App&c=Merchant&a=saveUserInfo";
	// 保存头像
	public static final String HTTP_SAVEHEADERIMAGE = BASE_URL + "index.php?m=App&c=Merchant&a=saveHeaderImage";
	// 更换手机号码
	public static final String HTTP_REPLACEPHONE = BASE_URL + "index.php?m=App&c=Merchant&a=replacePhone";
	// 绑定邮箱
	public static final String HTTP_EMAILBIND = BASE_URL + "index.php?m=App&c=Merchant&a=emailBind";
	// 修改密码
	public static final String HTTP_EDITPW = BASE_URL + "index.php?m=App&c=Merchant&a=editPw";
	// 用户填写反馈信息
	public static final String HTTP_FEEDBACK = BASE_URL + "index.php?m=App&c=Message&a=feedback";
	// 反馈初始化
	public static final String HTTP_USERFEEDBACKINIT = BASE_URL + "index.php?m=App&c=Merchant&a=UserFeedbackInit";
	// 获取主体信息
	public static final String HTTP_FEEDBACKINDEX = BASE_URL + "index.php?m=App&c=Product&a=getMainInfo";
	// 校验密码
	public static final String HTTP_CHECKPWD = BASE_URL + "index.php?m=App&c=Merchant&a=checkPwd";
	// 通知设置
	public static final String HTTP_SETTINGNOTICE = BASE_URL + "index.php?m=App&c=Merchant&a=settingNotice";
	// 获取商户审核信息
	public static final String HTTP_GETMERCHECKINFO = BASE_URL + "index.php?m=App&c=Merchant&a=getMerCheckInfo";
	// 获取资讯列表
	public static final String HTTP_GETMSG = BASE_URL + "index.php?m=App&c=Message&a=getMsg";
	// 发帖
	public static final String HTTP_CREATEREPLYMSG = BASE_URL + "index.php?m=App&c=Message&a=createReplyMsg";
	// 获取动态、产品的回复信息
	public static final String HTTP_GETREPLYMSG = BASE_URL + "index.php?m=App&c=Message&a=getReplyMsg";
	// 获取一条消息内容的详情
	public static final String HTTP_GETMSGINFO = BASE_URL + "index.php?m=App&c=Message&a=getMsgInfo";
	// 点赞
	public static final String HTTP_SETOPERATINGMSG = BASE_URL + "index.php?m=App&c=Message&a=setOperatingMsg";
	// 获取用户产品的回复列表
	public static final String HTTP_GETREPLYMSGIMG = BASE_URL + "index.php?m=App&c=Message&a=getReplyMsgImg";
	// 获取会员信息
	public static final String HTTP_GETMEMBERINFO = BASE_URL + "index.php?m=App&c=Message&a=getMemberInfo";
	// 删除首页轮播图
	public static final String HTTP_DELETENEWS = BASE_URL + "index.php?m=App&c=Merchant&a=deleteNews";
	// 首页产品的回复信息
	public static final String HTTP_GETMERPROLIST = BASE_URL + "index.php?m=App&c=Product&a=getMerProList";
	// 添加资讯(发布资讯)
	public static final String HTTP_ADDPRO = BASE_URL + "index.php?m=App&c=Product&a=addPro";
	// 编辑资讯
	public static final String HTTP_EDITPRO = BASE_URL + "index.php?m=App&c=Product&a=editPro";
	// 删除产品
	public static final String HTTP_DELETEPRO = BASE_URL + "index.php?m=App&c=Product&a=deletePro";
	// 用户看到的合作商产品的回复信息
	public static String HTTP_GETMAINCATEPRO = BASE_URL + "index.php?m=App&c=Product&a=getMainCatePro";
	// 设置正式合作伙伴
	public static String HTTP_SETTINGSENIOR = BASE_URL + "index.php?m=App&c=Merchant&a=settingSenior";
	// 获取合作伙伴列表
	public static final String HTTP_GETMERCHANTMSGLIST = BASE_URL + "index.php?m=App&c=Message&a=getMerchantMsgList";
	// 用户对商户的评论
	public static final String HTTP_REPLYUSERMSG = BASE_URL + "index.php?m=App&c=Message&a=replyUserMsg";
	// 获取商户在平台的审核通过的信息
	public static final String HTTP_GETNEWS = BASE_URL + "index.php?m=App&c=Merchant&a=getNews";
	// 添加分类
	public static final String HTTP_ADDCATEGORY = BASE_URL + "index.php?m=App&c=Category&a=addCategory";
	// 更新分类
	public static final String HTTP_UPDATECATEGORY = BASE_URL + "index.php?m=App&c=Category&a=updateCategory";
	// 获取分类
	public static final String HTTP_GETCATEGORY = BASE_URL + "index.php?m=App&c=Category&a=getCategory";
	// 删除分类
	public static final String HTTP_DELETECATEGORY = BASE_URL + "index.php?m=App&c=Category&a=deleteCategory";
	/**
	 * Every address is BASE_URL plus index.php?m=App&c=<controller>&a=<action>. The query string
	 * is already open, so extra parameters must start with "&". BASE_URL is read when this class
	 * loads, so the system property must be set before that.
	 */
	public static final String HTTP_GETNEWINFO = BASE_URL + "index.php?m=App&c=Merchant&a=getNewInfo";
	//更新APP
	public static String HTTP_GETVERSION=BASE_URL+"index.php?m=App&c=Member&a=getVersion";

}
