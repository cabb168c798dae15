/*
 * Passes a popup's title and hint as one Serializable object, such as an Intent extra.
 */
package com.dralelio.sharepictures.bean;

import java.io.Serializable;

/**
 * 单行输入弹窗（BasePopActivity）的标题与提示文字，空值表示使用默认
 */
public class PopBundle implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String titleName;
	private String hintName;

	public PopBundle() {
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getHintName() {
		return hintName;
	}

	public void setHintName(String hintName) {
		this.hintName = hintName;
	}
}
