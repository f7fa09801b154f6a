/*
 * Unchecked exception that checkAuthorize reports when a share is attempted without the Snapchat
 * app installed.
 */
package cn.sharesdk.snapchat;

public class SnapchatClientNotExistException extends RuntimeException {

	private static final long serialVersionUID = 2465124567542178541L;

	public SnapchatClientNotExistException() {
		super("Snapchat for Android is not installed!");
	}

}
