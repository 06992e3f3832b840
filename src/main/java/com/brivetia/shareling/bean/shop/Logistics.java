package com.brivetia.shareling.bean.shop;

import java.util.ArrayList;

/**
 * 物流信息
 */
public class Logistics {
/**
* 主键，由后台生成		  id
* 物流公司编号				com
* 物流单号				  nu
* api结果				  billstatus
* 其他数据返回			  message
*  结束标记                  ischeck
* 物流状态：0:在途中,1:派件中,2:已签收,3:派送失败                 state
*  1：物流单暂无结果     status
*/
	//id id 表
	public String id;
	//com 公司名字
	public String com;
	//nu 物流单号
	public String nu;
	//billstatus 单子检测
	public String billstatus;
	//lastResult 物流返回详细数据
	public ArrayList<Logistics_last_result> lastResult;
	//message 其他数据，内容看message
	public String message;
	//ischeck 是否为完结事件
	/*结束标记：true：代表完结，结束后不需要再次发送请求查询；false：代表未完结，即在途中；*/ 
	public String ischeck;
	/*物流状态：
	0:在途中  1:派件中 2:已签收3:派送失败
	*/
	public String state;
	/*数据请求结果
	1：物流单暂无结果*/
	public String status;
	/**
	 * Order number this logistics record belongs to; state, status and ischeck are all kept as
	 * strings, so compare them as text.
	 */
	public String order_id;//order_id 订单编号
}
