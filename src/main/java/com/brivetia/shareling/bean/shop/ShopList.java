package com.brivetia.shareling.bean.shop;

/**
 * 主页中的产品（商品）
 */
public class ShopList{
    public int id;				//产品id			服务器
    public int shop_id;			//店铺id			
    public String img_src;		//图片地址			
    public int class_id;		//分类id			
    public String slogan;       //广告语			服务器
    public int sort;			//排序号			
    public double discount_price;		//折后价格		服务器
    public String reason;       //折扣原因			
    public double original_price;	//未折扣的原价		
    public int sales;			//销售量			
    public boolean price_flag;	//是否显示原价		全部默认true
    public boolean mail_flag;	//是否显示邮费		
    public int good_id;			//商品id			
    public boolean hot_flag;	//是否显示热销		
    public boolean type;	//是否删除		
    public boolean state;	//是否上架		
    public String content;	//暂无商品提示文字		
    
    
    /**
     * Equality uses id alone, so list lookups and removal treat two items with the same id as one;
     * hashCode is not overridden, so hashed collections will not match them.
     */
    @Override
    public boolean equals(Object o) {
    	if(o == null || !(o instanceof ShopList)){
    		return false;
    	}else{
    		ShopList p = (ShopList)o;
            return id == p.id;
    	}
    }
    
}
