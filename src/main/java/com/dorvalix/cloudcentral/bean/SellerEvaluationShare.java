/*
 * Serializable holder of one list of SellerEvaluationItem entries, which starts empty.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SellerEvaluationShare implements Serializable {

	private static final long serialVersionUID = -4155399139991886396L;
	/**
	 * The field is named List with a capital letter, and setList assigns its argument to it
	 * directly.
	 */
	private ArrayList<SellerEvaluationItem> List = new ArrayList<SellerEvaluationItem>();

	public ArrayList<SellerEvaluationItem> getList() {
		return List;
	}

	public void setList(ArrayList<SellerEvaluationItem> list) {
		List = list;
	}

}
