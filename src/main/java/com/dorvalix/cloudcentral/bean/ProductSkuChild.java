/*
 * One option inside a ProductSkuGroup's childList, with a name, an id and a flag, all Strings.
 * flag is raw text; callers compare its string value, as no boolean view exists here.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 商品规格选项
 */
public class ProductSkuChild implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String flag;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
