/*
 * Serializable segment record of five private String fields behind getters and setters; the
 * setters store values unchecked, and the price is a String too, so callers must parse it before
 * doing arithmetic.
 */
package com.brivetia.shareling.bean.mine;

import java.io.Serializable;

/**
 * [铃声分段数据]
 */
public class RingPath implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ringid;
	private String mdcode;
	private String ringpath;
	private String ringshop;
	private String ringprice;

	/**
	 * Returns the stored value as is; it is null until setRingprice is called.
	 */
	public String getRingprice() {
		return ringprice;
	}

	public void setRingprice(String ringprice) {
		this.ringprice = ringprice;
	}

	public String getRingshop() {
		return ringshop;
	}

	public void setRingshop(String ringshop) {
		this.ringshop = ringshop;
	}

	public String getRingpath() {
		return ringpath;
	}

	public void setRingpath(String ringpath) {
		this.ringpath = ringpath;
	}

	public String getRingid() {
		return ringid;
	}

	public void setRingid(String ringid) {
		this.ringid = ringid;
	}

	public String getMdcode() {
		return mdcode;
	}

	public void setMdcode(String mdcode) {
		this.mdcode = mdcode;
	}
}
