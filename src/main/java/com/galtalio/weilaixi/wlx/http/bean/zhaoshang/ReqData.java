/*
 * Gathers the parameters of one payment request as text fields, one per parameter, to be read back
 * through the getters. Every field is a String, including amounts, flags and codes. The class only
 * holds values: no setter checks the length ranges, formats or code lists noted beside the fields,
 * and null is stored as given. Those limits must therefore be met by the caller before values are
 * set.
 */
package com.galtalio.weilaixi.wlx.http.bean.zhaoshang;

public class ReqData {
	/**
	 * The fallback to the system date described here is not done by this class; getDate returns
	 * exactly what setDate stored.
	 */
	private String date;//替换的字段为日期，格式为：yyyyMMdd；如果为null或者字符串长度不为8，取系统日期
	private String dateTime;//替换的字段为日期和时间DateTime，yyyy-MM-dd HH:mm:ss
	private String orderNo;//10-32
	/**
	 * Given in fen as text with no decimal point, so an amount of 12.50 yuan is set as "1250".
	 */
	private String amount;//0-15 单位为分
	private String expireTimeSpan;//5-6
	private String payNoticeUrl;//0-128
	private String payNoticePara;//0-128
	/**
	 * Holds the code as a String, so callers pass "0" or "1", not the numbers.
	 */
	private String appType;//0--PC网关版本   1--APP版本
	private String branchNo;//0-4
	private String merchantNo;//0-4
	private String returnUrl;//0-128APP环境必填
	private String goodsUrl;//0-256APP环境必填
	private String shippingAdd;//0-64APP环境必填
	private String clientIP;//0-15
	private String cardType;//0-1 0--信用卡  1--借记卡
	private String extendInfo;//0-64
	/**
	 * Only the single code characters listed are meant here, but the setter accepts any string.
	 */
	private String encrypType;//1 0：明文 1：md5 2：3des 3：des
	private String subMerchantNo;//字商户‘ 
	private String subMerchantName;// '字商户名新增
	private String subMerchantTPCode;//PA字商户门店号新增优必选
	private String subMerchantTPName;//PA' 子商户门店名新可选

	/**
	 * Each setter stores its argument unchanged and each getter returns the stored reference, so
	 * calls in any order are independent; fields never set stay null.
	 */
	public void setDateTime(String dateTime){
		this.dateTime = dateTime;
	}
	public String getDateTime(){
		return this.dateTime;
	}
	public void setDate(String date){
		this.date = date;
	}
	public String getDate(){
		return this.date;
	}
	public void setOrderNo(String orderNo){
		this.orderNo = orderNo;
	}
	public String getOrderNo(){
		return this.orderNo;
	}
	public void setAmount(String amount){
		this.amount = amount;
	}
	public String getAmount(){
		return this.amount;
	}
	public void setExpireTimeSpan(String expireTimeSpan){
		this.expireTimeSpan = expireTimeSpan;
	}
	public String getExpireTimeSpan(){
		return this.expireTimeSpan;
	}
	public void setPayNoticeUrl(String payNoticeUrl){
		this.payNoticeUrl = payNoticeUrl;
	}
	public String getPayNoticeUrl(){
		return this.payNoticeUrl;
	}
	public void setPayNoticePara(String payNoticePara){
		this.payNoticePara = payNoticePara;
	}
	public String getPayNoticePara(){
		return this.payNoticePara;
	}
	public void setAppType(String appType){
		this.appType = appType;
	}
	public String getAppType(){
		return this.appType;
	}
	public void setBranchNo(String branchNo){
		this.branchNo = branchNo;
	}
	public String getBranchNo(){
		return this.branchNo;
	}
	public void setMerchantNo(String merchantNo){
		this.merchantNo = merchantNo;
	}
	public String getMerchantNo(){
		return this.merchantNo;
	}
	public void setReturnUrl(String returnUrl){
		this.returnUrl = returnUrl;
	}
	public String getReturnUrl(){
		return this.returnUrl;
	}
	public void setGoodsUrl(String goodsUrl){
		this.goodsUrl = goodsUrl;
	}
	public String getGoodsUrl(){
		return this.goodsUrl;
	}
	public void setShippingAdd(String shippingAdd){
		this.shippingAdd = shippingAdd;
	}
	public String getShippingAdd(){
		return this.shippingAdd;
	}
	public void setClientIP(String clientIP){
		this.clientIP = clientIP;
	}
	public String getClientIP(){
		return this.clientIP;
	}
	public void setCardType(String cardType){
		this.cardType = cardType;
	}
	public String getCardType(){
		return this.cardType;
	}
	public void setExtendInfo(String extendInfo){
		this.extendInfo = extendInfo;
	}
	public String getExtendInfo(){
		return this.extendInfo;
	}
	public void setEncrypType(String encrypType){
		this.encrypType = encrypType;
	}
	public String getEncrypType(){
		return this.encrypType;
	}
	public void setSubMerchantNo(String subMerchantNo){
		this.subMerchantNo = subMerchantNo;
	}
	public String getSubMerchantNo(){
		return this.subMerchantNo;
	}
	public void setSubMerchantName(String subMerchantName){
		this.subMerchantName = subMerchantName;
	}
	public String getSubMerchantName(){
		return this.subMerchantName;
	}
	public void setSubMerchantTPCode(String subMerchantTPCode){
		this.subMerchantTPCode = subMerchantTPCode;
	}
	public String getSubMerchantTPCode(){
		return this.subMerchantTPCode;
	}
	public void setSubMerchantTPName(String subMerchantTPName){
		this.subMerchantTPName = subMerchantTPName;
	}
	public String getSubMerchantTPName(){
		return this.subMerchantTPName;
	}

}
