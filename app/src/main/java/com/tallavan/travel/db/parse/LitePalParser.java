package com.tallavan.travel.db.parse;

import com.tallavan.travel.bean.ChatImage;
import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.UserTag;

import java.util.Arrays;

/**
 * 数据库配置。改动实体类的字段或增减实体类时，把 VERSION 加一，AutoUpdater 会随之更新表。
 */
public class LitePalParser {
	private static final String DB_NAME = "tallavan.db";
	private static final int VERSION = 1;

	public static void parseLitePalConfiguration() {
		LitePalAttr.getInstance().set(DB_NAME, VERSION, Arrays.asList(ChatSession.class.getName(),
				ChatMessage.class.getName(), UserTag.class.getName(), ChatImage.class.getName()));
	}
}
