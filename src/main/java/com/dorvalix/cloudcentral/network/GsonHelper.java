/*
 * Wraps one shared static Gson instance for converting between JSON strings and objects; parsing
 * trims its input and yields null instead of throwing.
 */
package com.dorvalix.cloudcentral.network;

import com.dorvalix.cloudcentral.util.CMLog;
import com.google.gson.Gson;

/**
 * 封裝Gson使用接口，共用一个静态的Gson实例
 */
public class GsonHelper
{
	private static Gson gson = new Gson();

	/**
	 * 将JSON数据解析成对应Class类型的对象
	 * 
	 * @param json 待解析的json格式字符串
	 * @param type 被解析出来的类
	 * @param <T> 泛型
	 * @return 成功返回解析出来的结果，失败返回null
	 */
	public static <T> T toType(String json, Class<T> type)
	{
		try
		{
			// 解析前先去掉首尾空白，空串直接返回null
			if (json != null && !"".equals(json.trim()))
				return gson.fromJson(json.trim(), type);
		}
		catch (Exception e)
		{
			CMLog.e("数据转换出错", "exception:" + e.getMessage());
		}
		// Reached for null or whitespace-only input and after any parse exception, so callers must
		// check for null.
		return null;
	}

    /**
     * 把对象转换为json字串
     * @param src   被转换的对象
     * @param <T>   泛型
     * @return  对象转换成的Json String
     */
    public static <T> String toJson(T src)
    {
        return gson.toJson(src);
    }
}
