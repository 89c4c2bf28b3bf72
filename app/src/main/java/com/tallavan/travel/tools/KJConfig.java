package com.tallavan.travel.tools;

/**
 * KJLibrary配置文件
 *
 */
public final class KJConfig {
	/**
	 * 开启或者关闭调试
	 */
	public static Boolean IS_DEBUG_ENABLE = true;

	/**
	 * log的TAG
	 */
	public static String DEBUG_TAG = "TallavanTravel";

	/**
	 * 歌曲播放发生变化
	 */
	public static final String RECEIVER_MUSIC_CHANGE = KJConfig.class.getName()
			+ "com.huika.lib.music_change";

	/**
	 * 常规错误
	 */
	public static final String RECEIVER_ERROR = KJConfig.class.getName()
			+ "com.huika.lib.error";


	/**
	 * 无网络
	 */
	public static final String RECEIVER_NOT_NET_WARN = KJConfig.class.getName()
			+ "com.huika.lib.notnet";


	/**
	 * 版本号
	 */
	public static final double VERSION = 2.0;

}
