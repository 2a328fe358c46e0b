/*
 * Handles taps on links in a TextView. A URL link that the deep-link manager recognises goes to
 * that manager instead of its own onClick, other links click as usual, and an optional listener
 * hears of URL link taps. One shared instance is kept, and each getInstance call replaces its
 * manager and listener, so the last caller's settings apply to every TextView that uses it. It
 * also offers a helper that makes a phone number text a black, tappable span that opens the
 * dialer.
 */
package il.co.calrivia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import il.co.calrivia.managers.BaseDeepLinkManager;

public class SafeLinkMovementMethod extends LinkMovementMethod
{
	private static SafeLinkMovementMethod instance;
	private BaseDeepLinkManager baseDeepLinkManager;
	private OnTextClickedListener onTextClickedListener;

	private SafeLinkMovementMethod()
	{
	}

	public static SafeLinkMovementMethod getInstance(BaseDeepLinkManager baseDeepLinkManager,
													 OnTextClickedListener onTextClickedListener)
	{
		// Created on the first call only; later calls reuse it and overwrite both fields, and the
		// no-argument form sets them to null.
		if (null == instance)
			instance = new SafeLinkMovementMethod();

		instance.onTextClickedListener = onTextClickedListener;
		instance.baseDeepLinkManager = baseDeepLinkManager;
		return instance;
	}

	public static SafeLinkMovementMethod getInstance()
	{
		return getInstance(null, null);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
	{
		try {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Moves the touch point from view coordinates to layout coordinates by removing
				// padding and adding scroll, so it lines up with the text layout's character
				// offsets.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// Spans that cover exactly the touched character offset; only the first one found
				// is acted on.
				ClickableSpan[] link =
						buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						if (link[0] instanceof URLSpan)
						{
							String url = ((URLSpan) link[0]).getURL();
							if (null != baseDeepLinkManager && baseDeepLinkManager.isDeepLink(url))
							{
								baseDeepLinkManager.onDeepLink(url);
							}
							else
							{
								link[0].onClick(widget);
							}

							// The listener runs only for URLSpan links, after either the deep link
							// or the normal click.
							if (null != onTextClickedListener)
								onTextClickedListener.onTextClicked();
						} else
							link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						// Touch down highlights the link's range and touch up performs the click;
						// a touch that hits no link clears the selection.
						Selection.setSelection(buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
					}
					return true;
				} else {
					Selection.removeSelection(buffer);
				}
			}
			return super.onTouchEvent(widget, buffer, event);
		} catch (Exception e) {
			return true;
		}
	}

	public static void initSpannablePhoneDialer(final String phone, final TextView view, final Context context) {
		SpannableString navMessage = new SpannableString(phone);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phone));
				// NEW_TASK lets the dial screen start from a context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLACK);
				view.setHighlightColor(Color.TRANSPARENT);
			}
		};
		navMessage.setSpan(clickableSpan, 0, navMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(navMessage);

		// Uses the plain LinkMovementMethod rather than this class, so taps on this span skip the
		// deep-link handling.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setTextColor(Color.BLACK);
	}

	public interface OnTextClickedListener
	{
		void onTextClicked();
	}
}
