/*
 * Holds the server endpoint URLs as static strings, each built by appending a path to BASE_URL.
 * Each base can be overridden by a JVM system property, which is read once when the class
 * initializes. The endpoint strings are concatenated at that same moment, so they keep whatever
 * BASE_URL held then.
 */
package com.tl.read.network;

/**
 * Every field is public, static and not final, so any class can reassign one at runtime. Endpoints
 * already built from BASE_URL do not pick up a later change to it.
 */
public class Protocol {

	/**
	 * The %s placeholder is filled with an ISBN through String.format. The cover-picture host is
	 * separate from BASE_URL.
	 */
	public static String DEFAULT_PIC_URL=System.getProperty("tl.pic_url", "http://203.0.113.126/index.php?client=tltsg&isbn=%s/cover");
	/**
	 * Uses the same %s ISBN substitution, on yet another host and port.
	 */
	public static String DEFAULT_PROBATION_URL= System.getProperty("tl.probation_url", "http://203.0.113.6:8080/reader.php?client=tltsg&isbn=%s");
	
	public static String BASE_URL = System.getProperty("tl.base_url", "http://api.example:8088/");
	
	/**
	 * 登陆接口
	 * 
	 */
	public static String USER_LOGIN = BASE_URL + "WCDataNetReaderLogin";
	
	/**
	 * 修改密码
	 */
	public static String CHANGE_PWD=BASE_URL+"WCDataModPassword";
	/**
	 * 用来返回2个type1借阅类型数字,3个type2借阅类型数字,可借阅数,已借阅数
	 */
	public static String NET_READER_BORROWS=BASE_URL+"WCDataGetNetReaderBorrows";
	/**
	 * 查询书目信息
	 */
	public static String SELECT_PAGE_BOOK_INFO=BASE_URL+"WCDataSelectPageBookInfo";
	/**
	 * 根据传入的馆藏信息（轻阅读才有已借阅,已预约，正常才可以）返回是否可以预约
	 */
	public static String CHECK_BOOK_AC = BASE_URL+"WCDataCheckBookAC";
	
	/**
	 * 获得本人所有可以预借但尚未归还的数据
	 */
	public static String CHECK_READER_AC = BASE_URL+"WCDataCheckReaderAC";
	
	/**
	 * 通过传入的ID,批次流水号返回真正的预借ID列表
	 */
	public static String NEW_BOOK_AC = BASE_URL+"WCDataNewBook";
	/**
	 * OPAC预借不同的分馆(bu) ""预借
	 */
	public static String BOOK_CIRCUL_EXCHANGE =BASE_URL+"WCDataBookCirculExchange";
	
	/**
	 * 全部收藏
	 */
	public static String USER_FAVORITE_LIST=BASE_URL+"user_favorite_list";
	
	/**
	 * 我的新闻要换
	 */
	public static String USER_FUNC_LIST=BASE_URL+"news_func_list";
	
	public static String BORROW_BOOK_OPAC=BASE_URL+"WCDataNetTwoBorrowOneBookOpac";
	
	
	/**
	 * 检测是否收藏
	 */
	public static String FAVORITE_STATE=BASE_URL+"favorite_state";
	
	/**
	 * 收藏/取消收藏
	 */
	public static String FAVORITE=BASE_URL+"favorite";
	
	/**
	 * 书目录
	 */
	public static String BOOK_CATALOG=BASE_URL+"getBookCatalog";
	
	/**
	 * 评论列表
	 */
	public static String COMMENT_LIST=BASE_URL+"commentlist";
	/**
	 * 单本书目信息
	 */
	public static String EACH_BOOK_INFO=BASE_URL+"WCDataEachBookInfo";
	
	/**
	 * 是否能预览
	 */
	public static String CANREAD=BASE_URL+"canread";

	/**
	 * 增加评论
	 */
	public static String DOCOMMENT=BASE_URL+"docomment";
	
	/**
	 * 预借
	 */
	public static String PRE_BORROW_BOOK=BASE_URL+"WCDataPreBorrowBook";

	/**
	 * 读取推送设置
	 */
	public static String GET_SETTINGS=BASE_URL+"get_settings";
	
	/**
	 * 推送用户信息
	 */
	public static String USER_PUSH_INFO=BASE_URL+"userpushinfo";
	
	
	/**
	 * 修改推送设置
	 */
	public static String UPDATE_SETTINGS=BASE_URL+"update_settings";
	/**
	 * 系统信息
	 */
	public static String SYSTEM_MESSAGE=BASE_URL+"system_message";    
	/**
	 * 公告信息
	 */
	public static String PUBLIC_MESSAGE=BASE_URL+"public_message";
	
	/**
	 * 热搜词
	 */
	public static String HOT_KEY_WORD = BASE_URL+"hotkeyword";
	
	/**
	 * 点读机
	 */
	public static String DIAN_DU= BASE_URL+"template/diandu.html";
	
	/**
	 * 点诘机
	 */
	public static String DIAN_JIE= BASE_URL+"template/dianjie.html";
}
