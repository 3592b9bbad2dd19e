/*
 * Mutable holder for one quote line item. Every field, prices and quantity included, is a String
 * that starts null, and no value is parsed, validated or derived here.
 */
package com.meltevo.platform.applicationsetup.crm.modquote;

/**
 * One line item of a quote.
 */
public class QuoteLineItemToken {
	private String id;
	private String oppid;
	private String pricebookitem2id;
	private String product2;
	private String productname;
	/**
	 * Prices are text, so comparing or summing them needs parsing first. For example, "9.5" and
	 * "10" compared as strings put "10" first.
	 */
	private String listprice;
	private String unitprice;
	private String quantity;
	/**
	 * The discount is stored as given; its unit, whether a percentage or an amount, is not fixed
	 * by this class.
	 */
	private String discount;
	/**
	 * Stored, not computed: setting unitprice, quantity or discount leaves totalprice unchanged,
	 * so a caller that edits those must set it as well.
	 */
	private String totalprice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOppid() {
		return oppid;
	}

	public void setOppid(String oppid) {
		this.oppid = oppid;
	}

	public String getPricebookitem2id() {
		return pricebookitem2id;
	}

	public void setPricebookitem2id(String pricebookitem2id) {
		this.pricebookitem2id = pricebookitem2id;
	}

	public String getProduct2() {
		return product2;
	}

	public void setProduct2(String product2) {
		this.product2 = product2;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getListprice() {
		return listprice;
	}

	public void setListprice(String listprice) {
		this.listprice = listprice;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
}
