/*
 * Pairs one column name with its value; both are plain mutable fields, and obj can hold a value of
 * any type.
 */
package com.dralelio.frame.autodb;

/**
 * 非空列：列名与对应的值，由 bean 的 makeNotNullColumnList() 生成，供 AutoDBOperator 拼接 SQL
 */
public class NotNullColumnBean {

	private String columnName;

	private Object obj;

	public NotNullColumnBean() {
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
