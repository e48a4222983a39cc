/*
 * Static helpers for the clipboard and for switching a progress view to its content.
 */
package com.talviza.gift91.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * Small view helpers.
 */
public class UIUtils {

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current clip with plain text that has no label.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** Hides the progress view and shows the content. */
	public static void showContent(View progress, View content) {
		// GONE also frees the progress view's space in the layout.
		progress.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
	}
}
