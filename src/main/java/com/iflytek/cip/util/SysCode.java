/*
 * Holds the app's shared constants in one class. These cover image and download file names,
 * request-method numbers, operation identifiers, screen request codes and Handler message numbers.
 * They also cover Intent and preference keys, gesture-lock limits and user-facing message texts.
 * Nested interfaces group the values by use, so a value is read with its group name, as in
 * SysCode.HANDLE_MSG.LOGIN_CODE. All but four String fields are compile-time constants, which Java
 * copies into every class that reads them, so changing a value needs every caller rebuilt. Several
 * groups reuse one value under two names, which matters wherever values are compared or switched
 * on.
 */
package com.iflytek.cip.util;

/**
 * Only static members live here, so reading a value never needs an instance. Nested interfaces are
 * implicitly static, and their fields are implicitly public, static and final, so the modifiers
 * written on them change nothing.
 */
public class SysCode {
	
	/** 头像上传 */
	public static final String HEAD_IMAGE = "userHead.jpg";//文件名
	/**
	 * Its name differs from HEAD_IMAGE, so a cropped avatar can be written beside the uncropped
	 * one in the same directory without overwriting it.
	 */
	public static final String CUT_HEAD_IMAGE = "cutUserHead.jpg";
	/**
	 * A bare directory name with no separators; a full path comes from joining it to a parent
	 * directory and a file name such as HEAD_IMAGE.
	 */
	public static final String HEAD_DIR = "headImg";// 头像文件夹
	
	/**
	 * The extension is written out here rather than built from IMAGE_FORMAT, so changing
	 * IMAGE_FORMAT still leaves this name ending in .jpg.
	 */
	public static final String IMAGE_FIlE = "image.jpg";
	/**
	 * Includes the leading dot, so it is appended straight to a base name: "photo" + IMAGE_FORMAT
	 * gives "photo.jpg"; adding a dot of one's own would produce "photo..jpg".
	 */
	public static final String IMAGE_FORMAT = ".jpg";
	/**
	 * Plain text that does not match the Java package this class is declared in, so nothing keeps
	 * the two in step.
	 */
	public static final String PACKAGE_NAME = "com.iflytek.tlip";
	/**
	 * A relative name with no leading or trailing slash; DOWN_APK_PATH builds on it.
	 */
	public static final String ROOT_FILE = "iFlytek_TLIP";//根目录名字
	/**
	 * Joining two constants gives another compile-time constant, so this is ROOT_FILE followed by
	 * /download/, fixed at compile time. The trailing slash lets a file name be added directly, as
	 * in DOWN_APK_PATH + "app.apk". The path stays relative and only means something once resolved
	 * against a base directory.
	 */
	public static final String DOWN_APK_PATH = ROOT_FILE + "/download/";//下载apk的位置目录
	/**
	 * A count of pictures, 5; nothing in this class enforces it.
	 */
	public static final int MAX_PICTURE = 5;
	
	/** Volly请求方式 */
	public static final int REQUEST_GET = 0;
	/**
	 * The four method numbers run 0 to 3 in steps of one, so they can index a four-element array
	 * or serve as distinct switch labels.
	 */
	public static final int REQUEST_POST = 1;
	public static final int REQUEST_PUT = 2;
	public static final int REQUEST_DELETE = 3;
	/**
	 * A bare integer with no unit stated here; whatever reads it decides what 2000 measures.
	 */
	public static final int TOAST_TIME = 2000;//消息提示显示时间
	
	/** 缓存区域的编码(区域获取的时候，用此编码),340111030001 */
	public static final String BHAREACODE = "340111030001";
	/** 铜陵地区码 */
	public static final String TL_AREA = "340700000000000000";
	
	/** 登录获取的token值，用于保存用户登录信息，后台识别是否登录保存到cookie里面的*/
	public static final String LOGIN_TOKEN = "token";
	
	/** 退出登录的广播表示 */
	public static final String BASICBUS_EXIT_LOGIN = "exit_login";
	/** 取消关注的广播表示 */
	public static final String BASICBUS_CANCEL_ATTENTION = "cancel_attention";
	/** HTML的版本号 */
	public static final String HTML_VERSION = "html_version";
	

    /** 意见反馈 判断是反馈还是留言 */
    public static final String FEEDBACKTYPE = "feedback";
    /**
     * FEEDBACKTYPE and QUESTIONTYPE are different texts, so one equals check tells the two kinds
     * apart. Compare with equals, not ==, because a String built at run time need not be the same
     * object as this constant.
     */
    public static final String QUESTIONTYPE = "question";

	/**
	 * Boolean flags held as text. Boolean.parseBoolean reads DEFAULT_TRUE as true regardless of
	 * case, and reads any other string as false, including DEFAULT_FALSE, DEFAULT_NULL and a null
	 * reference.
	 */
	public static final String DEFAULT_TRUE = "true";
	public static final String DEFAULT_FALSE = "false";
	/**
	 * The four letters n-u-l-l, not a null reference; DEFAULT_NULL.equals(x) returns false for a
	 * null x instead of throwing, while x.equals(DEFAULT_NULL) would throw.
	 */
	public static final String DEFAULT_NULL = "null";
	public static final String DEFAULT_EMPTY = "";

	//de编码
	public static final String DE_AREA_CODE = "4";
	//报警提示状态本地缓存中取值
	public static final String MEDICAL_POLICE_TAG = "MEDICAL_POLICE_TAG";

	/**
	 * Login channel identifiers as the digit strings "1" to "4". THIRD_LOGIN_VOLLY_TYPE repeats
	 * the same four names with the same values, so either group yields identical text, and
	 * Integer.parseInt turns each into 1 to 4 when a number is needed.
	 */
	public interface THIRD_LOGIN{
		public static final String QQ = "1";
		public static final String WEIBO = "2";
		public static final String WECHAT = "3";
		public static final String ALIPAY = "4";
	}

	/**
	 * Opaque identifier strings, one for each operation named by the field or its comment. Some
	 * values recur under different names: CHECK_UPDATE and HTML_VERSION, ATTENTBUTTON and
	 * HOME_ATTENTION, HOME_AREA and DEL_AREA, HOME_ATTENTIONAREALIST and ATTENTION_AREA_LIST,
	 * LOGIN_CODE and MESSAGE_CAPTCHA, CUSTOM_SERVICES and RECOMMEND_SERVICE. Within each pair
	 * either name gives the same text, and editing one leaves the other unchanged.
	 */
	public interface REQUEST_CODE{
		//更新检测的code
		public static final String CHECK_UPDATE = "7ee87ff61dcf418caeca4fa8ff750ccf";
		//服务器变化检测的code
		public static final String HTML_VERSION = "7ee87ff61dcf418caeca4fa8ff750ccf";
		//登录的服务code
		public static final String LOGIN = "739be3fb0dcb4e64b54c2878c6fc9090";
		//验证码登录的code
		public static final String LOGIN_CODE = "d13e6e922bef44a884104d1352727f75";
		//查询所有服务
		public static final String ALL_SERVICE = "0a1d48306bba45a8b237d0db5586dcb7";
		//关注的code
		public static final String ATTENTBUTTON = "06a4fa6e4a0345848e4cf237e414b26a";
		//区域查询code
		public static final String HOME_AREA = "3149ec3257a04a6c9be0c46cdd32abb3";
		//首页关注按钮的code
		public static final String HOME_ATTENTION = "06a4fa6e4a0345848e4cf237e414b26a";
		//查询关注列表中是否有关注的区域的code
		public static final String HOME_ATTENTIONAREALIST = "37c5fe0bf8d646b4bbe3b4a267c95275";
		//获取天气信息的code
		public static final String HOME_WEATHE = "9bb6ddce800d492ab2f727b8db5422d5";
		//第三方登录的code
		public static final String THIRD_LOGIN = "00658ede13054e7cafd4ed13d3afcf50";
		//第三方绑定的code
		public static final String THIRD_BIND = "b64c801f027f48028b7618f04183b943";
		//手势设定的code
		public static final String GESTURE_SET = "bae39ca0539741679003fabb46100dd2";
		//获取手势的code
		public static final String GESTURE_GET = "edb715cf1e174cd595dbe9103ecbcad5";
		//获取系统配置code
		public static final String SETTING_DEFAULT = "a82cb13cd26b44d0a0dbf86305cb1df3";
		//存储de系统各种服务的标签code
		public static final String STORAGE_LABEL = "eac784bd427f4fb889938a74c7403da3";
		//退出登录时删除关注的社区集合的code
		public static final String EXIT_LOGIN = "8f948266714d4f91953e571bc613760c";
		//获取图形验证码
		public static final String CAPTCHA = "698ac47c920944ecad342428ccd3e40e";
		//获取短信验证码的code值
		public static final String MESSAGE_CAPTCHA = "d13e6e922bef44a884104d1352727f75";
		//修改手机号的code值
		public static final String CHANGE_MOBILE = "47b33e9b60074d0186f576d6195c2319";
		//忘记密码的code值
		public static final String FORGETPASSWORD = "586f70826477e90f85417e23a430e74a";
		//绑定修改密码的code值
		public static final String MODIFY_PSW = "b585e8c568c64328800659a6a5fc0e79";
        //手势快捷登录code值
        public static final String GESURE_LOGIN = "71207e5da6f14acb9d912c226bd074cb";
        //切换地址的code值
        public static final String CHANGE_ADDRESS = "77c36e08f0614a3eba9fcf1d3bc24312";
        //更换头像的code值
        public static final String CHANGE_USER_HEAD = "adf0c672784e41048d510002533e3845";
        //更换性别的code值
        public static final String CHANGE_SEX = "1fe7b024fb4346f8bb16598a3084c277";
        //更换昵称的code值
        public static final String NICK_NAME = "9c6d70331ff3451c8f160cf082cba5ee";
        //添加区域的code值
        public static final String SELECT_AREA = "f0c11bdfa39142048981f186bb9c4036";
        //删除区域的code值
        public static final String DEL_AREA = "3149ec3257a04a6c9be0c46cdd32abb3";
        /**
         * Same identifier text as HOME_ATTENTIONAREALIST, so the two names are interchangeable.
         */
        public static final String ATTENTION_AREA_LIST = "37c5fe0bf8d646b4bbe3b4a267c95275";
        /**
         * Despite the similar name, its text differs from ATTENTION_AREA_LIST, so the two are not
         * interchangeable.
         */
        public static final String ATTENTION_ARES = "3f4e8498a1f8435d907fa191606090b3";
        //加载地区的code值
        public static final String LOAD_COUNTY = "04957090137b427fba244b475a95d88d";
        //加载社区的code值
        public static final String LOAD_COMMUNITY = "89a757594f5443518b39b4b30e34894d";
        //快速登录的code值
        public static final String FAST_LOGIN = "6857af75ae484e4f967be0bbeb65d7be";
        //服务点击的code值
        public static final String SERVICE_CLICK = "973ab0a540f444a5aa5754ed49e9d723";
        //友情链接的code
        public static final String JOON_CODE = "2c86bba67a3c422d8af57fa01ff01e14";
        //自定义服务的code值
        public static final String CUSTOM_SERVICES = "56f59e4d95d940faa2a7f2a112d166d6";
        //查询自定义服务的code
        public static final String GET_CUSTOM_SERVICES = "2a329482ba344616a188699bdcd45427";
        //保存自定义服务的code
        public static final String SAVE_CUSTOM_SERVICES = "8d269e7128a548f0ac940c3caa20299c";
        //自定义服务中心推荐服务的code
        public static final String RECOMMEND_SERVICE = "56f59e4d95d940faa2a7f2a112d166d6";

        //客户点击已读服务的code
        public static final String GET_READ = "822ce04590ba4a70a0cab65eb685f29d";
        //查询JSBRIDGE的code
        public static final String QUERY_SERVICES = "717079b217844cd990d272f1b6c959b1";
        //用户反馈的code
        public static final String FEED_BACK = "558a17545e11473a879f8e42d9306532";
        //提交征集/申报的code
        public static final String SUBMIT_COMMENT = "b91d4ec5f8234e449c983e105a7f6082";
        //语音检索的code
        public static final String SPEECH_SEARCH = "e06bc9c7ced94c9f8f644b24c096c1fa";
        //语音帮助的code
        public static final String SPEECH_HELP = "b2147b88e09e443ab57578c9da80b67f";
        //获取支付宝签名信息的code
        public static final String ALIPY_SIGN_INFO = "dbe4712851c4468096f5f098d428e1dc";
        //获取支付宝授权信息的code
        public static final String ALIPY_AUTH_INFO = "3afa4c45cb494a379d6a95d1a824f8f9";
        //保存支付宝授权信息的code
        public static final String ALIPY_SAVE_AUTH_INFO = "404fe669c88848568ec5556bf0c25b87";
        //验证密码的code
        public static final String CHECK_PSW = "3cbfc5b346fd40cc848fc8d1d007888f";
        //获取不显示列表的code
        public static final String GET_NO_SHOW_LIST = "9544467f8aa141e7bc4ddff2ebc59c6a";
        //获取用户认证信息的code
        public static final String GET_CERTIFY_INFO = "89fc7d87964b440282ee99cfeb73b67c";
        //查询用户认证的code
        public static final String FIND_USER_CERTIFY = "5eaaef1ea4dd48258e28910ab8b42ae6";
        //意见反馈图片上传的code
        public static final String SUBMIT_FEEDBACK_IMAGE = "5799520ff62e43dd85128a7ace740e16";
        //获取所有的系统消息
        public static final String SYSTEM_MSG_LIST = "69ea625c77b042e68e648ee39df9d6f1";
        //获取所有个人消息
        public static final String PERSONAL_MSG_CONTENT_LIST = "6bb7338ea3e44c72853b1415853ac1f0";
        //获取消息接受情况
        public static final String GET_MSG_STATUS = "1f7abc88b0084c68a646623b1fc7882e";
        //设置消息接受情况
        public static final String SET_MSG_STATUS = "6800f1fb6c7941b8bc938dc8d01322a1";
        //检测街道是否有社区
        public static final String SEARCH_AREA = "cd237a886eda4fa39a881910641bd937";
        //获取微脉签名code值
        public static final String GET_WEIMAI_SIGNATURE = "267bfe99d2b1400f868a4a1e497c3ad0";
        //用户拍手认证code
        public static final String HANDCLAP_BACK = "1c639bc71c4644eab90741beffb75357";
        //上传拍手认证图片
        public static final String SUBMIT_HANDCLAP_IMAGE = "7c05cfc89c4c48f29144ced5c2b322dd";

		//获取tokenCode
		public static final String GET_TICKET_BY_TOKEN = "27394cc01a7a42798683ec1fbc8d6984";
		//通过tokenCode获取用户信息
		public static final String GET_USERINFO_BY_TOKEN = "12386b34fa8648bba89073a4db53a456";
        //注册
        public static final String REGISTER = "4eed61d17ea54bfa8d7e34fd0ac8747f";

		//服务详情
		public static final String SERVICE_DETAIL = "b981d53963b947ba80343e33ab0ebf5b";

		//判断用户是否需要提交 实名认证信息
		public static final String IS_SFZH = "9492652c553e475791b72c36eb3c5578";


		//获取标签的code
		public static final String GAIN_LABEL = "ef6315409026477ca5d382781b6330ff";
		//legal 注册
		public static final String LEGAL_REGISTER = "91072fc46bd14e4e9bf73c953a311e16";
		//legal 忘记密码
		public static final String LEGAL_FORGETPASSWORD = "5c8b0be4778b707eefc7569bb2032f7e";
		//实名认证
		public static final String CERTIFY = "d179dd9e2da94b83a99f58577c817a3d";
		//获取缓存
		public static final String GET_CACHE = "8d8878fa8fad42f3b49cece1847056b1";
		//身份证认证信息
		public static final String CERTIFY_SFZH = "080d6ff90d4745968a9881899f4187bd";
		//用户头像
		public static final String USER_HEAD = "ae3f4d4cd7144f08b5513a5249802966";
		//企业登录的验证码
		public static final String LEGAL_CERTIFY = "b9cd95494b2745b8a156db42352d1b67";
		//查询标题
		public static final String QUERY_TITLE = "efabd7ed0406421983c41e5da6218129";
	}

	/**
	 * Integer request codes for starting screens and matching their results. In decimal,
	 * 0x00010001 is 65537, 0x00001002 is 4098 and 0x00003004 is 12292. INTENT_FOURTH and
	 * INTENT_REGISTER share 0x00001004 (4100), so code that checks the returned number cannot tell
	 * which request came back, and the two cannot both be case labels in one switch.
	 */
	public interface INTENT_CODE{
		/** 判断闲置的时间限制 401没返回或者超时返回登录 */
		public static final int INTENT_FIRST = 0x00010001;
		/** 注册返回随机数设置手势 */
		public static final int INTENT_SECOND = 0x00001002;
		/** 判断手势密码是否正确 */
		public static final int INTENT_THIRD = 0x00001003;
		/** 摄像头拍照的请求码*/
		public static final int INTENT_FOURTH = 0x00001004;
		/** 忘记密码 */
		public static final int INTENT_FORGET_PASSWORD = 0x00001005;
		/** 拍手认证成功，进入拍照界面 */
		public static final int INTENT_REGISTER = 0x00001004;
		//手势密码请求码及过滤的code
		public static final int CHECK_GESTURE = 0x00005002;
		/**
		 * The gesture codes take 0x00005001 to 0x00005004 (20481 to 20484), and CHECK_GESTURE sits
		 * at 0x00005002, between SETTING_GESTURE and SETTING_GESTURE_1. A range test from
		 * SETTING_GESTURE up to SETTING_GESTURE_2 would therefore also match CHECK_GESTURE.
		 */
		public static final int SETTING_GESTURE = 0x00005001;
		public static final int SETTING_GESTURE_1 = 0x00005003;
		public static final int SETTING_GESTURE_2 = 0x00005004;


		/**
		 * 0x00004000 is 16384 and UPDATA follows at 16385; neither falls in the 0x00003001 to
		 * 0x00003017 band used by the profile codes below.
		 */
		public static final int GET_TRANS_AREA = 0x00004000;
		/**
		 *  获取升级信息 */
		public static final int UPDATA = 0x00004001;
		/** 选择地区的请求码 */
		public static final int CHOOSE_ZONE = 0x00003004;
		/** 性别选择的请求码 */
		public static final int INTENT_GENDER = 0x00003002;
		/** 修改昵称请求码 */
		public static final int INTENT_NICKNAME = 0x00003001;
		/** 修改手机的请求码 */
		public static final int INTENT_MODIFY_TELEPHONE = 0x00003003;
		/** 拍照 */
		public static final int CAMERA = 0x00003005;
		/** 相册获取 */
		public static final int PICTURE_PICK = 0x00003006;
		/** 裁剪的返回码 */
		public static final int CAMERA_CROP = 0x00003007;
		/** 开始实名认证的请求码 */
		public static final int CERTIFY_BEGIN = 0x00003008;
		/** 实名认证的请求码 */
		public static final int CERTIFY = 0x00003009;
		/** 修改地址请求码 */
		public static final int INTENT_MODIFY_ADDRESS = 0x00003010;
		/** 搜索区域的请求码 */
		public static final int INTENT_SEARCH_ZOME = 0x00003011;
		/** 登录的请求码 */
		public static final int INTENT_LOGIN = 0x00003013;
		/** 显示详情 */
		public static final int INTENT_SHOW_DETAIL = 0x00003012;
		/** 退出登录的请求码 */
		public static final int INTENT_EXITLOGIN = 0x00003014;
		/** 添加区域的请求码 */
		public static final int INTENT_ADD_AREA = 0x00003017;
		/** 我的地址 */
		public static final int INTENT_SELECT_LOCATION = 0x00003016;
		/** 由我的进入登录的请求码 */
		public static final int INTENT_MINE_TO_LOGIN = 0x00003015;
	}

	/**
	 * Six-digit codes from 100000 to 100004, one apart. Each member has a message of the same name
	 * in ERROR_NAME, but only the names link them, so a new code needs a matching ERROR_NAME entry
	 * added by hand.
	 */
	public interface ERROR_CODE{
		public static final String UNKNOWEN_ERROR = "100000";
		/**
		 * 100001; ERROR_NAME.CONNECT_ERROR holds the text shown for it.
		 */
		public static final String CONNECT_ERROR = "100001";
		public static final String SOCKET_ERROR = "100002";
		public static final String TIMEOUT_ERROR = "100003";
		/**
		 * The highest code in the group, 100004.
		 */
		public static final String NET_NOT_CONNECT = "100004";
	}

	/**
	 * Same names and values as THIRD_LOGIN, so THIRD_LOGIN_VOLLY_TYPE.QQ.equals(THIRD_LOGIN.QQ) is
	 * true; the two groups stay equal only if they are edited together.
	 */
	public interface THIRD_LOGIN_VOLLY_TYPE{
		public static final String QQ = "1";
		public static final String WEIBO = "2";
		public static final String WECHAT = "3";
		public static final String ALIPAY = "4";
	}

	/**
	 * Display texts paired by member name with ERROR_CODE. CONNECT_ERROR here goes with
	 * ERROR_CODE.CONNECT_ERROR (100001), and the same holds for each of the five names.
	 */
	public interface ERROR_NAME{
		public static final String UNKNOWEN_ERROR = "未知的错误，请联系管理员！";
		public static final String CONNECT_ERROR = "服务端连接错误！";
		public static final String SOCKET_ERROR = "服务器地址无法访问！";
		public static final String TIMEOUT_ERROR = "服务器连接超时，请检查网络！";
		public static final String NET_NOT_CONNECT = "网络未连接，请先连接网络！";
	}

	/** 键值对 */
	public interface INTENT_PARAM{
		
		/** 用户信息*/
		public static final String USER_INFO = "user_info";
		/** 手势密码 */
		public static final String GESTURE_PASSWORD = "gesture_password";
		/**
		 * A key distinct from GESTURE_PASSWORD, so both values can be carried in one Intent
		 * without one replacing the other.
		 */
		public static final String GESTURE_PASSWORD_CBS = "gesture_password_cbs";
		/**
		 * The three detail-type keys are different texts, so one Intent can hold all three without
		 * overwriting.
		 */
		public static final String BROKE_DETAIL_TYPE = "type_broke";
		public static final String NOTIFY_DETAIL_TYPE = "type_notify";
		public static final String SPECIAL_DETAIL_TYPE = "type_special";


        /**
         * Short, generic keys. An Intent holds one value per key, and a second put under the same
         * key replaces the first.
         */
        public static final String ID = "id";
		public static final String URL = "url";
		/**
		 * LINK_URL is linkUrl and URL is url. Keys are case-sensitive, so the two never clash.
		 */
		public static final String LINK_URL = "linkUrl";
		public static final String INDEX = "index";
		public static final String ACTIVITY = "activity";
		public static final String CONTENT = "content";
		public static final String CODE = "code";
		public static final String STATE = "state";
		
		/**
		 * 任务id类型
		 */
		public static final String TYPE = "type";
		
		public static final String TITLE = "title";
		
		public static final String NAME = "name";
		
		/**
		 * Same text, area_code, as SHAREDPREFERENCES.AREA_CODE. One is an Intent key and the other
		 * a preference key, so they live in separate stores and do not collide.
		 */
		public static final String ARAECODE = "area_code";
		public static final String SFZH = "sfzh";
		
		//意见反馈保存指定类型
		public static final String FRAGMENT_TYPE_1 = "fragment_type_1";
		//意见反馈保存指定类型
		public static final String FRAGMENT_TYPE_2 = "fragment_type_2";
		
		public static final String EXTRA_ACTION = "extra_action";
	}

	/** Handler消息的what值 */
	public interface HANDLE_MSG{
		/**
		 * Numbers are not unique within this group: ADDCAR and DELETE_QUERY_ITEM are both 16391.
		 * Two equal constants cannot both be case labels in one switch, which will not compile,
		 * and a Handler receiving 16391 cannot tell them apart. Entries are ordered by name in
		 * character-code order, not by value, so the order shows nothing about which numbers are
		 * taken.
		 */
		public static final int ADDCAR = 16391;
		/**
		 * 16388, the same number as PAYINFO.
		 */
		public static final int ADD_PERSONAL_ACCOUNT = 16388;
		public static final int ALIPY_AUTH_INFO = 20565;
		public static final int ALIPY_SAVE_AUTH_INFO = 20566;
		public static final int ALIPY_SIGN_INFO = 20564;
		public static final int ALL_SERVICE = 12374;
		/**
		 * 16393, the same number as CHECK_ACCOUNT_COUNT.
		 */
		public static final int ALTERCAR = 16393;
		public static final int ATTENTION_COMMUNITY = 12313;
		public static final int BIND_READER_CARD = 40965;
		public static final int CARD_INFO = 16404;
		/**
		 * 16392, the same number as DELETECAR.
		 */
		public static final int CHANGE_PERSONAL_ACCOUNT = 16392;
		public static final int CHECK_ACCOUNT_COUNT = 16393;
		/**
		 * 16389, the same number as MEDICALINFO.
		 */
		public static final int CHOOSE_RELATIONSHIP = 16389;
		public static final int COPY_DONE = 20560;
		public static final int DELETECAR = 16392;
		/**
		 * 16390, the same number as MYCARLIST.
		 */
		public static final int DELETE_PERSONAL_ACCOUNT = 16390;
		public static final int DELETE_QUERY_ITEM = 16391;
		public static final int DEL_AREA = 12376;
		public static final int DISCOVER_CODE = 12387;
		public static final int FAST_LOGIN = 40979;
		public static final int FEEDBACK_DETAIL = 12336;
		public static final int FORGETPASSWORD = 12370;
		public static final int GESTURE_GET = 20561;
		public static final int GESTURE_HANDLER_LOGIN = 8208;
		public static final int GESTURE_PASSWORD_SET = 20563;
		public static final int GESTURE_SET = 20562;
		public static final int GET_AREA = 40960;
		public static final int GET_BREAK_NEWS_LIST = 37016;
		public static final int GET_BREAK_NEWS_TYPE = 37017;
		public static final int GET_CONSULT = 40963;
		public static final int GET_CUSTOM_SERVICE_CODE = 20577;
		public static final int GET_LIBRARY_SEARCH_TYPE = 40969;
		public static final int GET_MY_BORROW_RECORD = 40968;
		public static final int GET_MY_READER_CARD = 40967;
		public static final int GET_NOTICE_LIST = 37015;
		public static final int GET_NO_SHOW_LIST_CODE = 20569;
		public static final int GET_OTHER_USER_INFO = 12289;
		public static final int GET_PARTY_INFO = 12344;
		public static final int GET_QUERY_SERVICES_CODE = 20579;
		/**
		 * 12377, the same number as LOGIN_CODE in this group.
		 */
		public static final int GET_READ = 12377;
		public static final int GET_RECOMMENT_LIST_CODE = 20576;
		public static final int GET_SPECIAL_LIST = 37014;
		public static final int GET_SX_AREAID = 40981;
		public static final int GET_TICKET_BY_TOKEN = 20632;
		public static final int GET_TRANSATION_ALL = 40961;
		public static final int GET_TRANSATION_LIST = 40962;
		public static final int GET_USERINFO_BY_TOKEN = 20633;
		public static final int GET_WEIMAI_SIGNATURE = 20513;
		public static final int HANDCLAP_BACK = 12329;
		/**
		 * 12294, the same number as HANDLER_COMMUNITY.
		 */
		public static final int HANDLER_ACTIVITY = 12294;
		public static final int HANDLER_ADD_COMMUNITY = 12295;
		public static final int HANDLER_APP_CONFIG = 8202;
		/**
		 * 12337, the same number as HANDLER_GET_MSG_STATUS.
		 */
		public static final int HANDLER_CANCLE_MSG_STATUS = 12337;
		public static final int HANDLER_CHANGE_MOBILE = 12296;
		/**
		 * 12358, the same number as HOME_WEATHE.
		 */
		public static final int HANDLER_CHECK_UPDATE = 12358;
		public static final int HANDLER_COMMUNITY = 12294;
		public static final int HANDLER_DELETE_CHAT = 12357;
		public static final int HANDLER_FANS_FOLLOW_COUNT = 12309;
		/**
		 * HANDLER_FIRST to HANDLER_FOURTH are 4097 to 4100, and SET_MSG_STATUS continues the run
		 * at 4101.
		 */
		public static final int HANDLER_FIRST = 4097;
		public static final int HANDLER_FOURTH = 4100;
		public static final int HANDLER_GET_MSG_STATUS = 12337;
		public static final int HANDLER_HOME = 8192;
		public static final int HANDLER_LOGIN = 8198;
		public static final int HANDLER_REGISTER = 8200;
		public static final int HANDLER_RESET_PSW = 8201;
		public static final int HANDLER_SECOND = 4098;
		public static final int HANDLER_SEND_MSG = 12326;
		public static final int HANDLER_TELEPHONE = 8194;
		public static final int HANDLER_THIRD = 4099;
		public static final int HANDLER_THIRD_LOGIN = 8199;
		public static final int HANDLER_WORKSEARCH = 12325;
		public static final int HOME_AREA = 12359;
		public static final int HOME_ATTENTION = 12361;
		public static final int HOME_ATTENTIONAREALIST = 12360;
		public static final int HOME_DIALOG_END = 8195;
		public static final int HOME_EXIT = 8193;
		public static final int HOME_PICTURE = 12293;
		public static final int HOME_WEATHE = 12358;
		public static final int HOT_ISSUES = 12321;
		public static final int HTML_VERSION = 12375;
		/**
		 * 16387, the same number as PERSONAL_ACCOUNT_LIST.
		 */
		public static final int INSUREDINFO = 16387;
		public static final int ISSUE_DETAIL = 12327;
		public static final int ISSUE_SETBYTYPE = 12323;
		public static final int ISSUE_TYPE = 12322;
		public static final int JOON_CODE = 12371;
		public static final int LOAN_DETAIL = 16405;
		public static final int LODECA_CODE = 12420;
		public static final int LODECP_CODE = 12419;
		public static final int LODEHFA_CODE = 12390;
		/**
		 * 12408, the same number as LODEHF_CODE1.
		 */
		public static final int LODEHFA_CODE1 = 12408;
		public static final int LODEHFA_CODE2 = 12416;
		public static final int LODEHFA_CODE3 = 12417;
		public static final int LODEHFA_CODE4 = 12418;
		public static final int LODEHFA_CODE5 = 12421;
		public static final int LODEHF_CODE = 12407;
		public static final int LODEHF_CODE1 = 12408;
		public static final int LODEHOME_CODE = 12389;
		public static final int LODEISWDA_CODE00 = 198262;
		public static final int LODEISWDA_CODE01 = 12393;
		public static final int LODEISWDA_CODE02 = 12400;
		public static final int LODEMCA_CODE1 = 12402;
		public static final int LODEMCA_CODE2 = 12403;
		public static final int LODEPLUSMD_CODE = 12388;
		public static final int LODESF_CODE = 12392;
		public static final int LODESMDA_CODE = 12405;
		public static final int LODESSA_CODE = 12404;
		public static final int LODEUP_CODE = 12401;
		public static final int LODEWVP_CODE = 12406;
		public static final int LOGIN_CODE = 12377;
		public static final int MEDICALINFO = 16389;
		public static final int MODIFY_LIB_PSW = 40964;
		public static final int MYCARLIST = 16390;
		public static final int My_FEEDBACK_REDDOT = 12340;
		public static final int PAYINFO = 16388;
		public static final int PERSONAL_ACCOUNT_LIST = 16387;
		public static final int POPULAR_COMMUNITY = 12320;
		public static final int RENEW_BOOK = 40978;
		public static final int SAVE_CUSTOM_SERVICE_CODE = 20578;
		public static final int SEARCH_AREA = 12369;
		public static final int SEARCH_BOOK = 40976;
		public static final int SEARCH_BOOK_DETAIL = 40977;
		public static final int SEARCH_ISSUE = 12324;
		/**
		 * 16385 and 16386 here equal VIOLATION_TOTAL and VIOLATION_LIST.
		 */
		public static final int SEARCH_SAME_NAME = 16385;
		public static final int SEARCH_SELF_SCORE = 16386;
		public static final int SELECT_AREA = 12368;
		public static final int SERVICE_CLICK = 12385;
		public static final int SERVICE_CONFIG = 40982;
		public static final int SERVICE_DETAIL = 12372;
		public static final int SET_MSG_STATUS = 4101;
		public static final int SOCIAL_SECURITY_CARD = 16403;
		/**
		 * 16401 and 16400 here equal TESTSOCIAL and VIOLATION_CAR.
		 */
		public static final int SPEECH_HELP = 16401;
		public static final int SPEECH_SEARCH = 16400;
		public static final int SUBMIT_COMMENT = 12384;
		public static final int SUBMIT_FEEDBACK = 12328;
		public static final int SUBMIT_FEEDBACK_IMAGE = 12339;
		public static final int SUBMIT_FORM = 12386;
		public static final int SUBMIT_HANDCLAP_IMAGE = 13107;
		public static final int TESTSOCIAL = 16401;
		public static final int TJFW = 12373;
		public static final int UNBIND_READER_CARD = 40966;
		public static final int VIOLATION_CAR = 16400;
		public static final int VIOLATION_LIST = 16386;
		public static final int VIOLATION_TOTAL = 16385;
		public static final int WEATHER_INFO = 12338;
		public static final int WORK_LIST_AREA = 40980;
		public static final int ZONE_COUNT = 12310;
	}

	/**
	 * 手势密码的取值
	 * */
	public interface GESTURES_STATUS_TYPE{

		/**
		 * 未设置手势密码
		 */
		public static final String TYPE_NOT_SET = "-1";

		/**
		 * 设置手势密码
		 */
		public static final String TYPE_SET = "0";

		/**
		 * 锁住
		 */
		public static final String TYPE_FREEZE = "1";
	}

	/**
	 * Unlike the constants around it, this field and GESTURES_SETTING are not final. Any code can
	 * reassign them, and every later reader sees the change. Not being compile-time constants,
	 * they also cannot serve as switch case labels.
	 */
	public static String GESTURES_STATUS = "gestures_status";
	public static String GESTURES_SETTING = "gestures_setting";
	/**
	 * 手势密码最小长度
	 */
	public static final int GESTURES_MIN_LENGTH = 4;

	/**
	 * 手势密码最大错误次数
	 */
	public static final int GESTURES_MAX_ERROR_LENGTH = 5;

	public static final int DEGREE = 10;
	/**完整日期的格式*/
	public static final String DEAFULTFORMAT = "yyyyMMddHHmmss";
	/**天的日期的格式*/
	public static final String DEAFULTFORMATDATE = "yyyyMMdd";
	/**年月的显示格式*/
	public static final String TASK_FORMAT = "yyyy年MM月";
	/**年月的日期格式*/
	public static final String TASK_MONTH = "yyyyMM";
	/**带毫秒的完整时间格式*/
	public static final String WORK_SCHEDULE = "yyyy-MM-dd HH:mm:ss.SSS";
	
	/**
	 * Texts shown to the user as prompts, progress notes and results. Some entries hold the same
	 * words: TELLPHONE_EMPTY equals PHONE_EMPTY, and MY_INFO_LOADING equals LOADING. Editing one
	 * leaves its twin unchanged.
	 */
	public interface STRING{
		/** 重新加载按钮字符串 */
		public static final String RELOAD = "轻点屏幕重试";
		/** 用于判断是否是系统消息的标志 */
		public static final String SYSTEM_NOTICE_TYPE = "_SYS_NOTICE";
		/** 重复关注区域的字符 */
		public static final String ADDED_AREA = "该区域已经关注";
		/** 关注区域成功 */
		public static final String ADD_AREA_SUCCESS = "关注成功";
		/** 手势加密时保存密码的字段 */
		public static final String SYSTEM_GESTURE_PASSWARD = "GESTURE_PASSWARD";
		/**
		 * Differs from SYSTEM_GESTURE_PASSWARD by the USER_ part, so values saved under the two
		 * names stay separate.
		 */
		public static final String SYSTEM_GESTURE_USER_PASSWARD = "GESTURE_USER_PASSWARD";
		/** 正在加载数据 */
		public static final String LOADING = "正在加载，请稍后...";
		public static final String LOADING_FALSE = "获取信息失败";
		/** 上传头像 */
		public static final String HEAD_LOADING = "修改头像中，请稍后...";
		/** 修改资料 */
		public static final String UPADATING = "正在上传信息，请稍后...";
		public static final String UPDATE_SUCCESS = "修改信息成功";
		public static final String UPDATE_FAIL = "修改信息失败";
		/** 加载更多全部加载 */
		public static final String LOADING_ALL = "已全部加载";
		/** 获取头像失败 */
		public static final String HEAD_IMAGE_FAIL = "头像获取失败";
		/** 修改头像成功 */
		public static final String HEAD_CHANGE_SUCCESS = "修改头像成功";
		/** 修改头像失败 */
		public static final String HEAD_CHANGE_FAIL = "修改头像失败";
		/** 当前区县没有街道 */
		public static final String COUNTY_NO_DATA = "当前区县无街道";
		/** 当前街道没有社区 */
		public static final String STREET_NO_DATA = "当前街道无社区";
		/** 点击搜索的时候没有相关内容 */
		public static final String NO_SEARCH_DATA = "没有相关内容，换个试试~";
		/**用户名为空*/
		public static final String USERNAME_EMPTY = "请输入用户名";
		/**验证码为空*/
		public static final String VALIFY_EMYTY = "请输入验证码";
		/**密码为空*/
		public static final String PASSWORD_EMPTY = "请输入密码";
		/**提交更新的时候 切换地址时提示框*/
        public static final String SUREGIVEUPEDIT = "是否放弃当前编辑？";
        /** 市区未选择提示 */
		public static final String CITY_TIP = "请选择城市";
		/** 省未选择提示 */
		public static final String PROVICE_TIP = "请选择省份";
		/** 读取省市区的失败提示 */
		public static final String LOAD_COUNTY_FAIL = "加载地区失败";
		/** 街道未选择提示 */
		public static final String STREET_TIP = "请选择街道";
		/** 地区未选择提示 */
		public static final String COUNTY_TIP = "请选择地区";
		/**
		 * Display words for following communities and loading areas. LOAD_COUNTY and
		 * LOAD_COMMUNITY here are unrelated to the REQUEST_CODE identifiers of the same names; the
		 * group name decides which one a reference gets.
		 */
		public static final String ADD_COMMUNITY = "关注社区";
		public static final String LOAD_COUNTY = "加载地区";
		public static final String LOAD_COMMUNITY = "加载社区";
		public static final String Add_LOAD_ATTENTION_AREA = "加载关注区域中";
		public static final String LOAD_ATTENTION_FAIL = "加载关注区域失败";
		public static final String LOAD_COMMUNITY_FAIL = "加载社区失败";
		public static final String ADD_COMMUNITY_SUCCESS = "关注社区成功";
		public static final String NO_SEARCH_DATA_1 = "未找到搜索区域";
		public static final String EXIT_SUCCESS = "退出成功";
		/**
		 * 正在安装..
		 */
		public static final String INSTALLING = "正在安装，请稍后...";
		/**
		 * 退出登录失败
		 */
		public static final String EXIT_FAIL = "退出登录失败";
		/** 手机号为空 */
		public static final String PHONE_EMPTY = "请输入手机号";
		/** 手机号格式错误 */
		public static final String PHONE_CORRECT = "请输入正确的手机号";
		/** 原密码与新密码相同 */
		public static final String PHONE_OLD_NEWPSW = "原密码和新密码不能一样";
		public static final String PHONE_SAME = "已经是当前手机号";
		/** 密码为空 */
		public static final String PSW = "请输入账户密码";
		/** 密码错误 */
		public static final String PSW_ERROR = "密码错误，请重新输入";
		public static final String NO_DATA = "暂无数据";
		/** 没网络 */
		public static final String NO_INTERNET = "世界上最遥远的距离就是没有网络~";
		/**
		 * The gender, nickname, password and address texts each come as loading, success and
		 * failure messages, so one operation's three states read from one family of names.
		 */
		public static final String GENDER_FAIL = "修改性别失败";
		public static final String GENDER_LOADING = "修改性别中，请稍后...";
		public static final String GENDER_SUCCESS = "修改性别成功";
		public static final String NAME_LOADING = "修改昵称中，请稍后...";
		public static final String NAME_SUCCESS = "修改昵称成功";
		public static final String NAME_FAIL = "修改昵称失败";
		public static final String NAME_NO_EMPTY = "昵称不能为空";
		/**---------------------------修改资料------------------------ */
		public static final String CERTIFY_NO_NO = "请输入证件号码";
		public static final String CERTIFY_NO_NAME = "请输入真实姓名";
		public static final String TELLPHONE_EMPTY = "请输入手机号";
		public static final String MY_INFO_LOADING = "正在加载，请稍后...";
		public static final String MY_INFO_CERTIFY_FAIL = "获取认证信息失败";
		public static final String CERTIFY_IMG_LOADING = "正在上传认证信息，请稍后...";
		/** 认证结果的类型 */
		/** 照片未包含人脸信息 */
		public static final String CERTIFY_TIP1 = "图片没有人脸信息";
		/** 照片体积大小不符合要求 */
		public static final String CERTIFY_TIP2 = "图片大小错误";
		/** 照片格式不符合要求 */
		public static final String CERTIFY_TIP3 = "图片格式错误";
		/** 该身份证已被绑定 */
		public static final String CERTIFY_TIP4 = "该身份证已被绑定，无法认证";
		/** 该身份证已被实名认证不能重复认证 */
		public static final String CERTIFY_TIP5 = "该身份证已被实名认证,不能重复认证";
		/** 实名认证提交成功 */
		public static final String CERTIFY_IMG_SUCCESS = "提交成功";
		/** 实名认证提交失败 */
		public static final String CERTIFY_IMG_FAIL = "认证失败";
		/** 提交认证信息时图片为空的提示语 */
		public static final String CERTIFY_NO_IMG = "图片地址为空";
		/** 证件号码不正确的提示语 */
		public static final String CERTIFY_NO_ERROR = "请输入正确的证件号码";
		/** 未上传证件照片的提示语 */
		public static final String CERTIFY_NO_CARD = "请上传证件照片";
		/** 图片不符合规范的提示语 */
		public static final String CERTIFY_IMG_ILLAGE = "图片不符合规范，请重新拍照";
		/** 正在进行人脸识别上传的提示语 */
		public static final String CERTIFYING = "实名认证正在进行中,请稍后";
		/** 主页中的退出程序 */
		public static final String HOME_EXIT = "再按一次退出程序";
		/**请先进行登陆*/
		public static final String PLEASE_LOGIN = "请先进行登录";
		/**请先进行实名认证*/
		public static final String PLEASE_CERTIFY = "请先进行实名认证";
		/**密码长度错误*/
		public static final String PSW_LENGTH_ERROR = "密码长度需在6-20位之间";
		/**
		 * The bounds 4 and 20 exist only inside this text, as do PSW_LENGTH_ERROR's 6 and 20; no
		 * field in this class holds either range as numbers.
		 */
		public static final String LIB_PSW_LENGTH_ERROR = "密码长度需在4-20位之间";
		/**密码只能输入数字字母符号*/
		public static final String PSW_MATCHE_FAIL = "密码只能输入数字、字母、符号";
		/**确认密码*/
		public static final String PSW_CERTIFY = "确认密码中，请稍后...";
		/**请再次输入新密码*/
		public static final String PSW_SURE = "请再次输入新密码";
		/**忘记密码确认两次密码不一致*/
		public static final String PSW_NO_SAME = "两次密码不一致，请重新输入";
		/**密码不符合要求*/
		public static final String PSW_NOT_MATCHE_ERROR = "密码不符合要求";
		public static final String PSW_LOADING = "修改密码中，请稍后...";
		public static final String PSW_SUCCESS = "密码修改成功";
		public static final String PSW_FAIL = "修改密码失败";
		/** 验证码为空 */
		public static final String CODE_EMPTY = "验证码为空";
		public static final String SEARCH_FAIL = "查询失败";
		
		//输入的字符串
		public static final String PLEASE_INPUT_CORRECT = "请输入正确的格式";

		//出错提示语
		public static final String STH_WRONG = "出错了";

        //再次输入密码
		public static final String SAME_PASSWORD_EMPTY = "请输入确认密码";
		//旧密码为空
		public static final String PSW_OLD = "请输入原密码";
		//新密码
		public static final String PSW_NEW = "请输入新密码";
		/**
		 * Means the same as PHONE_OLD_NEWPSW but is worded differently, so the user sees different
		 * text depending on which one is read.
		 */
		public static final String PSW_OLD_NEW_SAME = "新密码不能与原密码相同";
		public static final String PSW_CHECKING = "验证密码中，请稍后...";
		public static final String CERTIFY_AGREE = "您需要同意《城市令实名认证服务协议》才能进行实名认证";
        public static final String CERTIFY_FAIL = "认证信息获取失败";
        public static final String ADDRESS_FAIL = "修改住址失败";
        public static final String ADDRESS_LOADING = "修改住址中，请稍后...";
        public static final String ADDRESS_SUCCESS = "修改住址成功";

        /**
         * GAIN_LABEL and STORAGE_LABEL share names with REQUEST_CODE entries but hold progress
         * text, not identifiers.
         */
        public static final String GAIN_LABEL = "获取标签信息中...";
        public static final String STORAGE_LABEL = "正在保存信息，请稍后...";



        //提交信息
		public static final String SUBMIT_FAIL = "提交信息失败";
		/**
		 * SUBMITING, SUBMIT_SUCCESS and SUBMIT_FAIL cover the three states of one submission.
		 */
		public static final String SUBMITING = "正在提交信息，请稍后...";
		public static final String SUBMIT_SUCCESS = "提交信息成功";


		/**
		 * CHECK_UPDATE_NEW is the text for when no newer version is found, as opposed to the
		 * in-progress CHECK_UPDATE_ING.
		 */
		public static final String CHECK_UPDATE_ING = "正在检查更新...";
		public static final String CHECK_UPDATE_NEW = "已是最新版本";
		public static final String LOAD_SYSTEM_MSG = "加载系统通知";
		public static final String LOAD_PERSONAL_MSG = "加载私信列表";
		public static final String LOAD_SYSTEM_MSG_DETAIL = "加载详情中..";
		public static final String LOAD_SYSTEM_MSG_DETAIL_FIAL = "加载详情失败";
		public static final String INPUT_READER_NUMBER = "请输入读者卡号";
		public static final String INPUT_READER_PWD = "请输入读者卡密码";
		/**
		 * BIND_READER_CARD, UNBIND_READER_CARD, GET_MY_BORROW_RECORD, GET_LIBRARY_SEARCH_TYPE,
		 * SEARCH_BOOK, SEARCH_BOOK_DETAIL and RENEW_BOOK also exist as message numbers in
		 * HANDLE_MSG. These are texts with the same names, linked to those numbers by name only.
		 */
		public static final String BIND_READER_CARD = "绑定中,请稍候";
		public static final String GET_READER_CARD = "获取读书卡中,请稍候";
		public static final String UNBIND_READER_CARD = "解除绑定中,请稍候";
		public static final String GET_MY_BORROW_RECORD = "获取借阅记录中,请稍候";
		public static final String GET_LIBRARY_SEARCH_TYPE = "获取搜索类型中,请稍候";
		public static final String SEARCH_BOOK = "馆藏查询中,请稍候";
		/**
		 * A bare wait prompt with no mention of renewing, unlike the fuller texts beside it.
		 */
		public static final String RENEW_BOOK = "请稍候";
		public static final String SEARCH_BOOK_DETAIL = "馆藏明细查询中,请稍候";
	}
	
	/** SharedPreferences的键 */
	public interface SHAREDPREFERENCES{
		//登录的输入框显示管理
		public static final String USERNAME = "login_name_value";
		//自动登录选项管理
		public static final String AUTO_LOGIN_VALUE = "auto_login";
		//密码的存储管理
		public static final String PASSWORD = "password_value";
		//记住密码选项管理
		public static final String REMEMBER_PSD_VALUE = "remember_psd";
		//刷新首页
		public static final String IS_REFRESH = "isRefresh";
		//是否是第一次设置手势密码:第一次设置需要跳转到手势密码设置列表，若第二次进行登录则不需要跳转
		public static final String GESTURE_FIRST = "gesture_first";
		//判断手势是否验证通过（每次登陆完后的后续操作会调用手势验证，但是验证之前会判断是否设置了手势，
		//故用此来进行手势验证通过的判断）
		public static final String GESTURE_VERTIFY = "gesture_vertify";
		//登录账户名的存储
		public static final String LOGIN_NAME = "loginName";
		//登录账户的id的存储
		public static final String USER_ID = "userId";
		/**
		 * A separate key from USER_ID, so the two stored ids are written and read independently.
		 */
		public static final String USER_ID_1 = "userId_1";
		//用户手机号
		public static final String USER_PHONE = "userPhone";
		
		//刷新个人资料
		public static final String IS_REFRESH_USER = "isRefreshUser";
		//用户的did
		public static final String DID = "did";
		//区域码
		public static final String AREA_CODE = "area_code";
		//区域名称
		public static final String AREA_ENCODE = "area_encode";
		//优惠券领取后的保存已领取的城市编码
		public static final String TOKEN_COUPON = "area_bean";
		//记录首页关注的城市bean值的键值对
		public static final String AREA_BEAN = "area_bean";
		//记录数据库是否修改
		public static final String IS_CHANGED_DATABASE = "is_changed_database";
		//是否需要更新
		public static final String IS_NEED_UPDATE = "is_need_update";
		//更新
		public static final String IS_FORCED_UPDATE = "is_forced_update";
		
		//经度
		public static final String POSITIONX = "positionX";
		//纬度
		public static final String POSITIONY = "positionY";
		
		//是否实名认证
		public static final String USER_CERTIFY = "user_certify";
		//证件类型
		public static final String USER_CERTIFY_TYPE = "user_certify_type";
		
		//是否实名认证（用在区域控件）
		public static final String IS_NEED_CERTIFY = "isNeedCertify";
		
		//是否是志愿者
		public static final String IS_VOLUNTEEL = "is_volunteer";
		//志愿者ID
		public static final String VOLUNTEER_ID = "volunteer_id";
		
		//邀请人编码
		public static final String INVITE_CODE = "invite_code";
		//刷新邀请人界面
		public static final String INVITE_MINE = "refresh";
		//是否刷新消息界面
		public static final String IS_REFRESH_MSG = "isRefreshMsg";
		//是否刷新用户信息
		public static final String IS_REFRESH_COMPLETEINFO = "isRefreshCompleteInfo";
		//保存认证社区信息
		public static final String COMMUNITY_CODE = "community_code";
		/**
		 * Kept under its own key beside COMMUNITY_CODE, so writing the name leaves the code
		 * untouched.
		 */
		public static final String COMMUNITY_NAME = "community_name";
		
		//芝麻信用支付宝授权码
		public static final String ALIPY_AUTH_CODE = "alipy_auth_code";

		//医警通查询使用
		public static final String MEDICAL_POLICE_TAG = "medical_police_tag";
	}

	/**
	 * Not final, like GESTURES_STATUS, so it too can be reassigned at run time.
	 */
	public static String GESTURES_OBJECTID = "gestures_objectid";
	/**
	 * Its text, gestures_did, differs from SHAREDPREFERENCES.DID's did, so the two never name the
	 * same entry in one store.
	 */
	public static String GESTURES_DID = "gestures_did";
    
}
