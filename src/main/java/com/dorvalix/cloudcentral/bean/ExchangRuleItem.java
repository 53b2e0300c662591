package com.dorvalix.cloudcentral.bean;

/**
 * 兑换规则
 * Only the element type of ExchangeRuleResponse.doc; no caller reads any field of it.
 */
public class ExchangRuleItem {
}
