package com.dralelio.frame.download;

/**
 * 
 * 类名：DownloadUtil<br>
 * 功能：下载url地址的文件到本地<br>
 * 备注：·尚未定<br>
 */
public class DownloadUtil {

	/**
	 * 
	 * 功能：下载文件
	 * <p>
	 * 参数：savedpath 下载文件保存的位置
	 */
	public static void downloadFile(String url, String savedpath) {
		HttpFileUtils.writeFileFromHttp(url, null, savedpath);
	}
}
