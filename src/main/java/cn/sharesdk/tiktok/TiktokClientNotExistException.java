/*
 * Reports that no TikTok client is installed; the message is always the fixed class name.
 */
package cn.sharesdk.tiktok;

/**
 * 类功能说明：抖音未安装异常错误
 */
public class TiktokClientNotExistException extends Exception {

	private static final long serialVersionUID = 2234567489008643456L;

	@Override
	public String getMessage() {
		return "TiktokClientNotExistException";
	}

}
