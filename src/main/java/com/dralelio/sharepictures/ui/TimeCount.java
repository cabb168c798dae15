/*
 * Counts down on the password-reset screen's verification button, keeping it unclickable and
 * showing the remaining whole seconds, then makes it clickable again with a retry label.
 */
package com.dralelio.sharepictures.ui;

import android.os.CountDownTimer;

class TimeCount extends CountDownTimer {
	final ToFindPassword toFindPassword;

	public TimeCount(ToFindPassword toFindPassword, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.toFindPassword = toFindPassword;// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		toFindPassword.btn_verification.setText("重新验证");
		toFindPassword.btn_verification.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		toFindPassword.btn_verification.setClickable(false);
		// Integer division drops the fraction; for example, 179500 ms shows 179秒.
		toFindPassword.btn_verification.setText(millisUntilFinished / 1000 + "秒");
	}

}
