package com.brivetia.shareling.bean.shop;

/**
 * SKU   key_value实体类
 */
public class ShopAttr {
    /**
     * Selection and availability default to unselected and selectable until the UI changes them.
     */
    public boolean isSelected = false;    // 默认未选中					f服务器
    public boolean enable = true;         // 默认可以选择					f服务器
    public int unit_id;                   //	sku属性id				id服务器
    public String unit_value;				//	sku属性value			name服务器                    
}
