package com.brivetia.shareling.util.http.webservice;

/**
 * 功能描述: 自定义解析数据的http请求回调
 */
public abstract class ParsedCallback<T> extends SoapResponseHandler {

	/**
	 * Both a thrown parse error and a null result reach onParseError; a parse that throws reports
	 * twice, once with the exception and once with the generic message.
	 */
	@Override
	public void onParsed(String content) {
		T t = null;
		try {
			t = parse(content);
		} catch (Throwable e) {
			onParseError(e, content);
		}
		
		if(t != null){
			onSuccess(t);
		}else{
			onParseError(new Throwable("数据解析异常"), content);
		}
	}
	
	/**
	 * 功能描述：自定义解析数据
	 * 
	 * @param content
	 *            ：http返回的数据内容
	 * @return
	 */
	public abstract T parse(String content);

	/**
	 * 功能描述：数据正常返回时触发
	 * 
	 * @param data
	 *            ：泛型数据
	 */
	public abstract void onSuccess(T data);

	/**
	 * 功能描述：数据解析错误时触发
	 * 
	 * @param e
	 *            : Throwable异常
	 * @param content
	 *            ：http返回的数据内容
	 */
	public void onParseError(Throwable e, String content) {
		// Sends parse errors down the same failure path as network errors.
		super.onFailure(e);
	}
}
