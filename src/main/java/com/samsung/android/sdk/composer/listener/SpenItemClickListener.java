package com.samsung.android.sdk.composer.listener;

import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenContentText;

/**
 * Listener class for ComposerView items.
 *
 */
public class SpenItemClickListener {
	/** The target is HyperText or not. NONE */
	public static final int HYPERTEXT_TYPE_NONE = 0;
	/** The target text is url. This value is same with {@link android.text.util.Linkify#WEB_URLS} */
	public static final int HYPERTEXT_TYPE_URL = 1;
	/** The target text is e-mail. This value is same with {@link android.text.util.Linkify#EMAIL_ADDRESSES} */
	public static final int HYPERTEXT_TYPE_EMAIL = 2;
	/** The target text is phone. */
	public static final int HYPERTEXT_TYPE_PHONE = 3;
	/** The target text is address. */
	public static final int HYPERTEXT_TYPE_ADDRESS = 4;
	/**The target text is data / time. */
	public static final int HYPERTEXT_TYPE_DATETIME = 5;
	/**The target text is formula. */
	public static final int HYPERTEXT_TYPE_FORMULA = 6;

	/**
	 * Called when the category area is clicked.
	 * <p>Note: Empty text area should be shown in the composer even if the user clicks on the empty text area. </p>
	 *
	 * 
	 */
	public void onCategoryClicked() {
	}

	/**
	 * Called when the title area is clicked.
	 *
	 * @param item      The clicked title SpenContentText.
	 * <p>Note: Empty text area should be shown in the composer even if the user clicks on the empty text area. </p>
	 * @see {@link SpenContentText}
	 */
	public void onTitleClicked(SpenContentText item) {
	}

	/**
	 * Called when the content area is clicked or to request the cursor move to the clicked area.
	 *
	 */
	public void onEmptyAreaClicked() {
	}

	/**
	 * Called when the hyperText is clicked.
	 *
	 * @param text      The clicked hyperText string.
	 * @param start     The start of the HyperText is in the text.
	 * @param end       The end of the HyperText is in the text.
	 */
	public void onHyperTextClicked(String text, int start, int end) {
	}

	/**
	 * Called when clickable text (Definition by App) is clicked.
	 *
	 * @param text      The clicked clickable text string.
	 * @param type      The type of the hyperText.
	 * @see #HYPERTEXT_TYPE_URL
	 * @see #HYPERTEXT_TYPE_EMAIL
	 * @see #HYPERTEXT_TYPE_PHONE
	 * @see #HYPERTEXT_TYPE_ADDRESS
	 * @see #HYPERTEXT_TYPE_DATETIME
	 * @see #HYPERTEXT_TYPE_FORMULA
	 */
	public void onHyperActionLinkClicked(String text, int type) {
	}

	/**
	 * Called when the Bullet is clicked.
	 *
	 * @param item      The clicked bullet item.
	 * @see {@link SpenContentBase}
	 */
	public void onBulletClicked(SpenContentBase item) {
	}

	/**
	 * Called when the Item is clicked.
	 *
	 * @param contentBase      The clicked item.
	 * @see {@link SpenContentBase}
	 */
	public void onClicked(SpenContentBase contentBase) {
	}
}
