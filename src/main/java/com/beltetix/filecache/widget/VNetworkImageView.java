package com.beltetix.filecache.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.beltetix.filecache.util.FileCacheUtils;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.HashMap;

/**
 * 网络加载图片的ImageView，支持设置颜色图
 */
public class VNetworkImageView extends ImageView {

	/**
	 * Stack frames are compared with this exact name, so frames from subclasses, including this
	 * one, never match.
	 */
	private static final String IMAGE_VIEW_CLASS_NAME = ImageView.class.getName();

	public VNetworkImageView(Context context) {
		super(context);
	}

	public VNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The URL of the network image to load */
	String url;
	/** The background Color of the network image to load, ARGB hex form */
	private String colorHex;
	OnImageLoadedListener onLoadedListener;
	/** The acivity state of the view */
	boolean active = true;
	private ColorDrawable colorDrawable = new ColorDrawable();
	/** Time the load task waits before looking up the image */
	long delayMillis = 0;
	boolean delayed = false;
	public int loadState = 0;
	/** Slot of this view in a row of images, so a click can tell which image was tapped */
	public int index;
	private HashMap<String, Object> tags;

	/**
	 * 指定自己要使用的ImageLoader，与全局的分开
	 */
	ImageLoader imageLoader;
	/**
	 * Resource ID of the image to be used as a placeholder until the network image is loaded.
	 */
	int defaultImageResId = 0;

	/**
	 * Resource ID of the image to be used if the network response fails.
	 */
	int errorImageResId;

	/** Listener that receives the loader's responses. */
	ImageLoader.ImageListener imageListener = new ImageResponseListener(this);
	Bitmap currentBitmap = null;
	boolean laidOut = false;
	/** Current ImageContainer. (either in-flight or finished) */
	ImageLoader.ImageContainer imageContainer;
	Thread loadingThread;

	public void setTagObj(String key, Object tag) {
		if (tags == null) {
			tags = new HashMap<String, Object>();
		}
		tags.put(key, tag);
	}

	/**
	 * Frames from ImageView itself (for example when it applies its own source) pass through and
	 * keep loading active. Any other caller means the app set an image directly, so the pending
	 * network load is dropped.
	 */
	private void setImageChecked(Object oj) {
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (IMAGE_VIEW_CLASS_NAME.equals(e.getClassName())) {
				setImageReal(oj);
				return;
			}
		}
		// an image set from outside ImageView stops the network loading
		active = false;
		if (imageContainer != null) {
			imageContainer.cancelRequest();
			imageContainer = null;
		}
		setImageReal(oj);
	}

	/**
	 * Loader and placeholder paths use this so they do not turn off loading. Null clears the
	 * image; types other than these are ignored.
	 */
	final void setImageReal(Object oj) {
		if (oj == null) {
			super.setImageBitmap(null);
		} else if (oj instanceof Bitmap) {
			super.setImageBitmap((Bitmap) oj);
		} else if (oj instanceof Drawable) {
			super.setImageDrawable((Drawable) oj);
		} else if (oj instanceof Integer) {
			super.setImageResource((Integer) oj);
		} else if (oj instanceof Uri) {
			super.setImageURI((Uri) oj);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageChecked(bm);
	}
	
	@Override
	public void setImageDrawable(Drawable dr) {
		setImageChecked(dr);
	}
	
	@Override
	public void setImageResource(int res) {
		setImageChecked(res);
	}

	@Override
	public void setImageURI(Uri imageUri) {
		setImageChecked(imageUri);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	public void setImageUrl(String url, String color) {
		setImageUrl(url, color, CacheUtils.imageLoader);
	}

	/**
	 * @param millis
	 *            The time the load task waits before it looks up the image.
	 */
	public void setDelayLoadNetworkImage(long millis) {
		this.delayMillis = millis;
	}

	/**
	 * Sets URL of the image that should be loaded into this view, and the color shown while it loads.
	 * 
	 * NOTE: If applicable,{@link VNetworkImageView#setDefaultImageResId(int)} and
	 * {@link VNetworkImageView#setErrorImageResId(int)} should be called prior to calling
	 * this function.
	 */
	public void setImageUrl(String url, String color, ImageLoader imageLoader) {
		// An invalid URL returns here and keeps the previous URL, colour and loader unchanged.
		if (!FileCacheUtils.isValidUrl(url)) {
			Log.v("VNetworkImageView",
					"VNetworkImageView url is invalid:" + url);
			return;
		}
		this.url = url;

		this.normalizeColor(color);
		this.imageLoader = imageLoader;
		active = true;
		laidOut = false;
		// Load the image with the image loader.
		loadImage();
	}

	/**
	 * 将输入的颜色转换成ffffffff这种形式的字符串 null 代表没有
	 */
	private void normalizeColor(String color) {
		if (color == null) {
			colorHex = null;
		} else {
			// Removes "0x" and "#" wherever they appear, not just as a prefix.
			String c = color.replace("0x", "").replace("#", "");
			String aRGB = null;
			// Examples: "#abc" becomes "ffaabbcc", "abcd" becomes "aabbccdd", "12345" becomes
			// "ff012345" and "1234567" becomes "01234567". Zero to two digits become fully
			// transparent "00000000". More than eight digits give null, which means no colour.
			switch (c.length()) {
			case 1:
			case 2:
			case 0:
				aRGB = "00"+"000000";
				break;
			case 3:
				StringBuilder source = new StringBuilder("ff");// short form
				for (int i = 0; i < 3; i++) {
					source.append(c.charAt(i)).append(c.charAt(i));
				}
				aRGB = source.toString();
				break;
			case 4:
				StringBuilder s2 = new StringBuilder();// short form
				for (int i = 0; i < 4; i++) {
					s2.append(c.charAt(i)).append(c.charAt(i));
				}
				aRGB = s2.toString();
				break;
			case 5:
				aRGB = "ff0" + c;
				break;
			case 6:
				aRGB = "ff" + c;
				break;
			case 7:
				aRGB = "0" + c;
				break;
			case 8:
				aRGB = c;
				break;
			default:
				aRGB = null;
				break;
			}
			colorHex = aRGB;
		}
	}

	/**
	 * Sets the default image resource ID to be used for this view until the attempt to load it completes.
	 */
	public void setDefaultImageResId(int defaultImage) {
		this.defaultImageResId = defaultImage;
	}

	/**
	 * Sets the error image resource ID to be used for this view in the event that the image requested fails to load.
	 */
	public void setErrorImageResId(int errorImage) {
		this.errorImageResId = errorImage;
	}

	/**
	 * Loads the image for the view if it isn't already loaded.
	 */
	private void loadImage() {
		// Cleared when the view is detached or an image is set from outside; only setImageUrl
		// turns it back on.
		if (!active)
			return;
		int width = getWidth();
		int height = getHeight();
		boolean wrapWidth = false, wrapHeight = false;
		if (getLayoutParams() != null) {
			// Both layout params must be WRAP_CONTENT for an unsized view to load.
			wrapWidth = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
			wrapHeight = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// skip until the view has a size or wraps its content both ways
		if (width != 0 || height != 0 || (wrapWidth && wrapHeight)) {
			// if the URL to be loaded in this view is empty, cancel any old requests and clear the
			// currently loaded image.
			if (TextUtils.isEmpty(url)) {
				if (imageContainer != null) {
					imageContainer.cancelRequest();
					imageContainer = null;
				}
				showPlaceholder();
				return;
			}
			if (imageContainer != null && imageContainer.getRequestUrl() != null) {
				// If the same URL is already shown with a live bitmap, only notify the listener
				// and do not reload.
				if (imageContainer.getRequestUrl().equals(url)
						 && currentBitmap != null&&!currentBitmap.isRecycled()) {
					if(onLoadedListener!=null){
						onLoadedListener.onImageLoaded(this);
					}
					return;
				} else {
					// if there is a pre-existing request, cancel it if it's fetching a different URL.
					imageContainer.cancelRequest();
					showPlaceholder();
				}
			} else {
				// just show the default image
				showPlaceholder();
			}
			// interrupt a pending delayed load
			if (delayed && delayMillis > 0) {
				// The task sets delayed while it sleeps. It re-checks the URL after waking, so a
				// stale task yields nothing.
				delayed = false;
				loadingThread.interrupt();
			}
			// The task captures the current URL when it is created.
			FileCacheUtils.execute(new ImageLoadTask(this));
		}
	}

	private boolean hasUrlAndColor() {
		return !TextUtils.isEmpty(colorHex) && !TextUtils.isEmpty(url);
	}

	/**
	 * use color or default pic
	 */
	private void showPlaceholder() {

		if (hasUrlAndColor()) {
			try {
				// With eight digits, parseColor reads AARRGGBB. Bad hex throws, and the catch
				// shows the default image or clears the image.
				colorDrawable.setColor(Color.parseColor("#" + colorHex));
				setImageReal(colorDrawable);
			} catch (Exception e) {
				if (defaultImageResId != 0) {
					setImageReal(defaultImageResId);
				} else {
					setImageReal(null);
				}
			}
		} else if (defaultImageResId != 0) {
			setImageReal(defaultImageResId);
		} else {
			setImageReal(null);
		}

	}

	/**
	 * get Bitmap for color
	 */
	public Bitmap getBitmapColor() {
		try {
			if (hasUrlAndColor()) {
				int a, r, g, b;
				String contentString = colorHex;
				int layoutWidth = getWidth();
				int layoutHeight = getHeight();
				// A zero-sized bitmap cannot be created, so this returns null until the view is
				// laid out.
				if (layoutWidth == 0 || layoutHeight == 0) {
					// viewSize error
					return null;
				}
				int dividerWidth = 1;
				int dividerHeight = 1;
				int gcd;
				switch (getScaleType()) {
				case FIT_START:
				case FIT_CENTER:
				case FIT_END:
					gcd = gcd(layoutWidth, layoutHeight);
					dividerWidth = layoutWidth / gcd;
					dividerHeight = layoutHeight / gcd;
					break;

				}

				// The variable names do not match the channels. drawARGB receives the slices in
				// AARRGGBB order, so "80ff0000" gives alpha 0x80 and red 0xff.
				int contentLength = contentString.length();
				a = Integer.parseInt(contentString.substring(contentLength - 2,
						contentLength), 16);
				r = Integer.parseInt(contentString.substring(contentLength - 4,
						contentLength - 2), 16);
				g = Integer.parseInt(contentString.substring(contentLength - 6,
						contentLength - 4), 16);
				b = Integer.parseInt(
						contentString.substring(0, contentLength - 6), 16);
				Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawARGB(b, g, r, a);
				return bitmap;
			}
		} catch (OutOfMemoryError e) {
			// Returns null after requesting a GC.
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Euclid's algorithm: gcd(1080, 1920) is 120. A zero second argument returns 1, so callers
	 * never divide by zero.
	 */
	public static int gcd(int num1, int num2) {
		if (num2 == 0) {
			num2 = 1;
			return num2;
		} else if (num1 % num2 == 0) {
			return num2;
		} else {
			return gcd(num2, num1 % num2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// While loading, with no colour and no live bitmap, nothing is drawn, not even a
			// placeholder resource. This also keeps a recycled bitmap from being drawn.
			if (active&&(
					(!hasUrlAndColor())&&((currentBitmap == null) || currentBitmap.isRecycled()))) {
				return;
			}
			super.onDraw(canvas);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Loading waits for layout, because loadImage needs a size.
		laidOut = true;
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (active && imageContainer != null) {
			// If the view was bound to an image request, cancel it and clear
			// out the image from the view.
			imageContainer.cancelRequest();

			imageContainer = null;
		}
		active = false;
		setImageReal(null);
		currentBitmap = null;
		// Clearing the URL makes any in-flight task or response fail its URL match. Reattaching
		// needs a new setImageUrl call.
		url = "";
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	/**
	 * Sets the callback when the image is loaded.
	 */
	public void setOnLoadedListener(OnImageLoadedListener listener) {
		this.onLoadedListener = listener;
	}
}
