package com.brivetia.shareling.bean.shop;

/**
 * 物流详细数据
 */
public class Logistics_last_result {
/**
*主键，由后台生成          公司物流id               id
状态，包含很多状态
2： 在途中     0：快递收件（揽件）
3：  疑难  1：在途中  4：签收  2：派件中
5：  退签（代表退货/退款）
* 6：  派件  3：疑难
7：  退回（代表退货/退款）
8：  转投   4：签收
9：  清关（并没有到达你们那，而去了别的地方）5： 退签
10：清关中   6， 派件
11：已清关  7：退回
14：拒签      8：转单
他们空间编码                           areaCode
发货地点                  			areaName
 物流信息                           context
公司id                     				kuaidi_id
时间                                time
入站时间标记                            ftime
状态（同上）								status
*/
public String id;
	//公司物流id 主键 
	public String kuaidi_id;
	/*订单状态，包含很多状态
	2： 在途中        0：快递收件（揽件）
	3：  疑难             1：在途中
	4：签收           2：派件中
	5：  退签（代表退货/退款）/退签
	6：  派件	 *		3：疑难
	7：  退回（代表退货/退款）
	8：  转投   		4：签收
	9：  清关（并没有到达你们那，而去了别的地方）5： 退签
	10：清关中   		6， 派件
	11：已清关  		7：退回
	14：拒签    		8：转单
	*/
	public String status;
	//他们空间编码
	public String areaCode;
	//货地点
	public String areaName;
	//物流信息
	public String context;
	//时间
	public String time;
	/**
	 * Kept as a string like time; no parsing or ordering of trace entries happens in this class.
	 */
	public String ftime;
}
