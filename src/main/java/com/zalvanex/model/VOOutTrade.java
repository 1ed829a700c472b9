package com.zalvanex.model;

public class VOOutTrade extends VOBase {

	private static final long serialVersionUID = 3248337827066580267L;
	
	public String body; // 订单描述
	public String order_id; // 订单ID
	public String out_trade_no; // 交易订单号
	/**
	 * Fee and amount values are strings, so any arithmetic must parse them first.
	 */
	public String total_fee; // 订单总费用
	public String pay_fee; // 支付费用
	public String coupons; // 优惠券
	public String order_type; // 订单类型
	public String amount ;
	public String notify_url ; // 通知URL
}
