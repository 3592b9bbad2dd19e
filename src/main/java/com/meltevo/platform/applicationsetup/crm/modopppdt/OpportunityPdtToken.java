/*
 * Mutable holder for one product line of an opportunity. Every field, numeric ones included, is
 * kept as a String that starts null, and nothing is parsed, validated or computed here.
 */
package com.meltevo.platform.applicationsetup.crm.modopppdt;

/**
 * One product line of an opportunity.
 */
public class OpportunityPdtToken {
	private String id;
	private String oppid;
	private String productname;
	/**
	 * Unit price and quantity are text, so any arithmetic needs parsing first. For example,
	 * "12.50" and "3" give 37.50 only after conversion, and a null or non-numeric value fails at
	 * that step, not here.
	 */
	private String unitprice;
	private String quantity;
	/**
	 * The date is a plain String whose format this class does not fix or check.
	 */
	private String date;
	private String description;
	private String pricebookitem2id;
	private String product2;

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

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
