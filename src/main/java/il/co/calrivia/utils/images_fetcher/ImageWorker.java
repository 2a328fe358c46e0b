package il.co.calrivia.utils.images_fetcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.ImageDownloaderFinished;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.SharedPreferencesHandler;
import il.co.calrivia.utils.zip_handeling.ImageToCache;
import il.co.calrivia.utils.zip_handeling.InsertToCacheListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

public abstract class ImageWorker {

	private static final String TAG = "ImageWorker";
	private static final String TAG_IMAGE = "FromWhere";
	protected Resources mResources;
	private static final int FADE_IN_TIME = 200;
	private boolean mFadeInBitmap = true;
	private boolean mExitTasksEarly = false;
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	private static final int MESSAGE_CLEAR = 0;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;
	private static final int MESSAGE_FLUSH = 2;
	private static final int MESSAGE_CLOSE = 3;

	private ImageCache mImageCache;
	private ImageCache.ImageCacheParams mImageCacheParams;
	private Bitmap mLoadingBitmap;
	private static final String CLASS_NAME = ImageWorker.class
			.getSimpleName();
	private HashMap<String, Long> timeStamps;
	private InsertToCacheListener imageAddingCallback;
	private LinkedList<ImageToCache> imagesPendingToBeAddedToCache;
	private Context context;
	private SharedPreferencesHandler sharedPrefrenceHandler;

	protected ImageWorker(Context context) {
		mResources = context.getResources();
		this.context = context;
		sharedPrefrenceHandler = new SharedPreferencesHandler(context);
	}

	public void setTimeStamps(HashMap<String, Long> timeStamps) {
		this.timeStamps = timeStamps;
	}

	/**
	 * The empty listener lets callers omit one, because later code calls onDone on it without a
	 * null check.
	 */
	public void loadImage(String url, final ImageView imageView) {
		loadImage(url, imageView, new FetcherFinished() {
			@Override
			public void onDone(Object result, ImageView iv, Drawable d,
					boolean fromMemory, boolean fromCache, boolean fromNetwork) {
			}
		});
	}

	public void loadImage(String url, final ImageView imageView,
			FetcherFinished listener) {
		// With no progress view and a requested stamp of 0, any saved stamp lets the disk copy be
		// used.
		loadImage(url, imageView, listener, null, 0);
	}

	public void loadImage(String url, final ImageView imageView,
			FetcherFinished listener, View progressBarLayout, long lastModified) {
		loadImage(url, imageView, listener, progressBarLayout, lastModified,
				null);

	}

	/**
	 * @param imageDownloaderFinished
	 *            - to register if process done
	 */
	public void loadImage(String url, final ImageView imageView,
			FetcherFinished listener, View progressBarLayout,
			long lastModified, ImageDownloaderFinished imageDownloaderFinished) {
		ImageFetcherLogger.entering();

		BitmapDrawable value = null;

		if (url == null) {
			return;
		}

		// a tag means a load for this view is still pending
		if (imageView.getTag() != null) {
			return;
		}

		// no tag marks so we can set tags now, this help us to eliminate false
		// missions
		imageView.setTag(url);

		if (mImageCache != null) {
			value = mImageCache.getBitmapFromMemCache(url);
			if (value != null) {
				LoggingHelper.d("devlog",
						"bitmap  != null -> image loaded from ram memory");
			}
		}

		/*
		 * this solves the problem with loading thumbnails when they where not
		 * rendered yet and causing them to load thumbnails of wrong size
		 */
		if (value != null && imageView.getWidth() > 0
				&& imageView.getHeight() > 0) {
			// A memory hit is used only if both of its sides are at least the view's longer side.
			// For example, with a 300x200 view a 250x400 bitmap is rejected because 250 < 300, and
			// it is loaded again at full size.
			if (value.getBitmap().getWidth() < imageView.getWidth()
					|| value.getBitmap().getWidth() < imageView.getHeight()
					|| value.getBitmap().getHeight() < imageView.getWidth()
					|| value.getBitmap().getHeight() < imageView.getHeight()) {
				value = null;
			}
		}

		if (value != null) {
			// Bitmap found in memory cache
			ImageFetcherLogger.d(TAG_IMAGE, "Image from ram memory");
			if (imageView.getTag() != null) {
				imageView.setImageDrawable(value);
				// The tag is cleared so the next loadImage on this view is not ignored.
				imageView.setTag(null);
			}
			listener.onDone(url, imageView, value, true, false, false);
			// loaded from memory cache, count down
			if (imageDownloaderFinished != null
					&& imageDownloaderFinished.getCounter() >= 0) {
				imageDownloaderFinished.countDown();
			}

		} else if (cancelPotentialWork(url, imageView)) {
			// Posting delays the work until the view has been laid out, so that its width and
			// height are known. The longest edge comes from them; for example, a 300x200 view
			// requests 300.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					// Each task keeps the listener of its own load, so loads in flight together
					// each report to their own caller.
					final BitmapWorkerTask task = new BitmapWorkerTask(
							imageView, progressBarLayout, lastModified, listener);
					final AsyncDrawable asyncDrawable = new AsyncDrawable(
							mResources, mLoadingBitmap, task);
					imageView.setImageDrawable(asyncDrawable);

					int size = 0;
					if (imageView.getWidth() > imageView.getHeight()) {
						size = imageView.getWidth();
					} else {
						size = imageView.getHeight();
					}
					LoggingHelper.d("test", "size: " + size);
					task.setLongestEdge(size);

					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

					// load task started, count down
					if (imageDownloaderFinished != null
							&& imageDownloaderFinished.getCounter() >= 0) {
						imageDownloaderFinished.countDown();
					}
				}
			});

		}
		ImageFetcherLogger.exiting();
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	public void addImageCache(
			ImageCache.ImageCacheParams cacheParams) {
		mImageCacheParams = cacheParams;
		mImageCache = ImageCache.getInstance(mImageCacheParams);
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	public void addImageCache(Activity activity,
			String diskCacheDirectoryName) {
		mImageCacheParams = new ImageCache.ImageCacheParams(activity,
				diskCacheDirectoryName);
		mImageCache = ImageCache.getInstance(mImageCacheParams);
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * If set to true, the image will fade-in once it has been loaded by the
	 * background thread.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// This unpauses so that waiting tasks wake, see the flag and finish without loading.
		setPauseWork(false);
	}

	/**
	 * Subclasses should override this to define any processing work that must
	 * happen to produce the final bitmap. This will be executed in a background
	 * thread and be long running. For example, you could resize a large bitmap
	 * here, or pull down an image from the network.
	 * 
	 * @param data
	 *            The data identifying the image (url). This data could be used
	 *            to identify/load a different resource depending on width/height
	 *            for example.
	 * @param width
	 *            of image to load
	 * @return The processed bitmap
	 */
	protected abstract Bitmap processBitmap(Object data, int width);

	/**
	 * @return The {@link ImageCache} object currently being used by this
	 *         ImageWorker.
	 */
	protected ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Cancels any pending work attached to the provided ImageView.
	 * 
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	/**
	 * Returns true if the current download has been canceled or if there was no
	 * download in progress on this image view. Returns false if the download in
	 * progress deals with the same url. The download is not stopped in that
	 * case.
	 */
	public static boolean cancelPotentialWork(Object url, ImageView imageView) {
		// Returns false when the view is already loading the same url. In that case no new task is
		// started.
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapUrl = bitmapWorkerTask.url;
			if (bitmapUrl == null || !bitmapUrl.equals(url)) {
				bitmapWorkerTask.cancel(true);
			} else if (bitmapWorkerTask.getStatus() != AsyncTask.Status.FINISHED) {
				// The same work is already in progress. A task that ended without an image stays
				// on the view, but is no longer in progress.
				return false;
			}
		}
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with
	 *         this imageView. null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	private class BitmapWorkerTask extends
			AsyncTask<Object, Void, Object[]> {

		long lastModified = 0;
		private String url;

		private final WeakReference<ImageView> imageViewReference;
		private View progressBarLayout;
		private int longestEdge;
		private FetcherFinished fetcherFinished;

		public BitmapWorkerTask(ImageView imageView, View progressBarLayout,
				long lastModified, FetcherFinished fetcherFinished) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.progressBarLayout = progressBarLayout;
			this.lastModified = lastModified;
			this.fetcherFinished = fetcherFinished;

		}

		public void setLongestEdge(int longestEdge) {
			this.longestEdge = longestEdge;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressBarLayout != null) {
				progressBarLayout.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Background processing.
		 */
		@Override
		protected Object[] doInBackground(Object... params) {
			final String dataString = (String) params[0];

			boolean downloaded = false;

			Bitmap bitmap = null;
			this.url = dataString;
			// While work is paused, the task waits here. It wakes on setPauseWork(false) or
			// onCancelled. An interrupt is logged and the loop checks the flags again.
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						FileUtils.saveException(e,
								LoggingHelper.getMethodName());
					}
				}
			}

			// try to get bitmap from cache, if not successful than download
			if (mImageCache != null && !isCancelled()
					&& getAttachedImageView() != null && !mExitTasksEarly) {
				// only use the disk cache if the saved copy is not older than
				// the requested one
				long savedLastModified = getSavedLastModifiedOf(dataString);

				LoggingHelper.d("rawString: " + savedLastModified + " url: "
						+ dataString);
				// The disk copy is used only if the saved stamp is not older than the requested
				// one. With saved 3 and requested 5 the image comes from the network; with both 0
				// it comes from disk.
				if (savedLastModified >= lastModified) {
					bitmap = mImageCache.getBitmapFromDiskCache(dataString,
							longestEdge);
				} else {
					bitmap = null;
				}

				LoggingHelper.d("bitmap from cache: " + bitmap);
			}

			// If the image is not in the cache, download the image and
			// resize it
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null
					&& !mExitTasksEarly) {
				LoggingHelper.d("downloading image from net: " + dataString);
				// The stamp is sent as a query parameter. For example, a url "a.png" with stamp 5
				// becomes "a.png?t=5".
				String imageUrl = url + "?" + "t=" + lastModified;
				bitmap = processBitmap(imageUrl, longestEdge);
				downloaded = true;
			}

			// onPostExecute reads this array by position: index 0 holds the downloaded flag and
			// index 1 holds the drawable or null.
			return new Object[] {
					downloaded,
					bitmap != null ? new RecyclingBitmapDrawable(mResources,
							bitmap) : null };
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(Object[] objects) {
			LoggingHelper.entering();
			BitmapDrawable value = (BitmapDrawable) objects[1];
			Boolean downloaded = (Boolean) objects[0];
			if (progressBarLayout != null) {
				progressBarLayout.setVisibility(View.INVISIBLE);
			}

			// if cancel was called on this task the result is dropped
			if (isCancelled() || mExitTasksEarly) {
				value = null;
			}

			final ImageView imageView = getAttachedImageView();

			if (value != null && imageView != null) {
				if (imageView.getTag() != null) {
					setImageDrawable(imageView, value, url, !downloaded,
							downloaded, fetcherFinished);
					// mark this image view as set
					imageView.setTag(null);
				}
				// fromDisk is the opposite of downloaded, so only images fetched from the network
				// are written back to disk with their new stamp.
				addToCache(url, value, lastModified, !downloaded);

			} else {
				// No image came: the view is freed so that a later load on it is not ignored.
				if (imageView != null) {
					imageView.setTag(null);
				}
				fetcherFinished.onDone(url, imageView, value, false,
						!downloaded, !downloaded);
			}
		}

		@Override
		protected void onCancelled(Object[] objects) {
			super.onCancelled(objects);
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}
	}

	/**
	 * A custom Drawable 'holder' that is used to keep track of which worker
	 * task is associated with the ImageView at any given time. Divines whether
	 * a particular download process has been cancelled.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Called when the processing is complete and the final drawable should be
	 * set on the ImageView.
	 */
	private void setImageDrawable(ImageView imageView, Drawable drawable,
			Object result, boolean fromCache, boolean downloaded,
			FetcherFinished fetcherFinished) {
		if (mFadeInBitmap) {
			LoggingHelper.d("should fade");

			final TransitionDrawable td = new TransitionDrawable(
					new Drawable[] {
							new ColorDrawable(BaseApplication.getApp()
									.getResources()
									.getColor(android.R.color.transparent)),

							drawable });

			BitmapDrawable loadingPlaceholdeer = new BitmapDrawable(mResources,
					mLoadingBitmap);

			// Set background to loading bitmap
			imageView.setBackgroundDrawable(loadingPlaceholdeer);

			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			LoggingHelper.d("should not fade");
			imageView.setImageDrawable(drawable);
		}

		// This marks the drawable as displayed so that it is not recycled while on screen.
		if (RecyclingBitmapDrawable.class.isInstance(drawable)) {
			// Keep track of when the drawable is actually displayed so that it
			// may be recycled
			// if necessary at a later time
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(true);
		}

		fetcherFinished.onDone(result, imageView, drawable, false, fromCache,
				downloaded);
	}

	public long getSavedLastModifiedOf(String url) {
		long returnValue = 0;
		try {
			String diskLastModified = sharedPrefrenceHandler.readFromDisk(
					CLASS_NAME, url);
			if (diskLastModified != null) {
				returnValue = Long.valueOf(diskLastModified);
			} else {
				// This falls back to the in-memory stamps only when preferences have no entry. Any
				// exception, including a value that is not a number or a map that was never set,
				// yields 0.
				if (timeStamps.containsKey(url)) {
					returnValue = timeStamps.get(url);
				}
			}
			
		} catch (Exception e) {
			FileUtils.saveException(e, LoggingHelper.getMethodName());
		}

		return returnValue;
	}

	public void updateLastModified(String url, long lastModified) {
		sharedPrefrenceHandler.writeToDisk(CLASS_NAME, url,
				String.valueOf(lastModified));
	}

	/*
	 * Adds the drawable to the caches in the background.
	 */
	private void addToCache(String url, BitmapDrawable value,
			long lastModified, boolean fromDisk) {
		new AddToCacheTask(url, value, lastModified, fromDisk).execute();
	}

	/*
	 * just an instace to provide most of the same code for both method (add to
	 * ram memory, add to disk cache
	 */
	private class AddToCacheTask extends AsyncTask<Void, Void, Void> {
		private String url;
		private BitmapDrawable drawable;
		private boolean fromDisk;
		long lastModified = 0;
		private boolean addToDiskOnly = false;

		public AddToCacheTask(String url, BitmapDrawable drawable,
				long lastModified, boolean fromDisk) {
			this.url = url;
			this.drawable = drawable;
			this.fromDisk = fromDisk;
			this.lastModified = lastModified;
		}

		public void setAddToDiskOnly() {
			this.addToDiskOnly = true;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// With no cache (none added, or closed) there is nowhere to add the image.
			if (mImageCache == null) {
				return null;
			}

			// set bitmap to memory cache
			if (!addToDiskOnly) {
				mImageCache.addBitmapToCache(url, drawable);
			}

			if (!fromDisk) {
				/* SET BITMAP TO THE DISK CACHE AND UPDATE THE LAST MODIFIED */
				updateLastModified(url, lastModified);
				mImageCache.addBitmapToDiskCache(url, drawable);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// while adding from the queue, continue with the next image; an ordinary load's
			// task is not part of the queue
			if (imageAddingCallback != null && addToDiskOnly) {
				addImagesFromQueueToCache();
			}
		};
	}

	/**
	 * The list is created on first use. Duplicate entries are kept and processed again.
	 */
	public void addImageToCacheQueue(String imageTag, String imagePath,
			long lastModified) {

		if (imagesPendingToBeAddedToCache == null) {
			imagesPendingToBeAddedToCache = new LinkedList<ImageToCache>();
		}

		ImageToCache imageToCache = new ImageToCache(imageTag, imagePath,
				lastModified);
		imagesPendingToBeAddedToCache.add(imageToCache);
		
	}

	public void setImageAddingCallback(
			InsertToCacheListener imageAddingCallback) {
		this.imageAddingCallback = imageAddingCallback;
	}

	/**
	 * all the images adding from this kind of adding will be resized to max
	 * screen image size
	 */
	public void addImagesFromQueueToCache() {
		LoggingHelper.entering();

		if (imagesPendingToBeAddedToCache != null
				&& imagesPendingToBeAddedToCache.size() > 0) {

			ImageToCache imageToCache = getNextImageFromQueue();
			// modify progess
			updateProgress();

			String imagePath = imageToCache.getPath();
			String imageTag = imageToCache.getKey();
			long lastModified = imageToCache.getLastModified();

			// only add the image if its file still exists, otherwise go on
			// with the next one
			if (new File(imagePath).exists()) {
				LoggingHelper.d("addImagesFromQueueToCache", "resizing image");
				// The image is scaled to fit a square of the longest screen edge and written to
				// disk only.
				int size = ImageUtils.getLongest(context);
				Bitmap resizedBitmap = ImageResizer
						.decodeSampledBitmapFromFile(imagePath, size, size,
								mImageCache);

				BitmapDrawable bitmapDrawable = new BitmapDrawable(
						context.getResources(), resizedBitmap);
				AddToCacheTask addToCache = new AddToCacheTask(imageTag,
						bitmapDrawable, lastModified, false);
				addToCache.setAddToDiskOnly();
				addToCache.execute();

			} else {
				LoggingHelper.d("file doesnt exist in zip: " + imagePath);
				// A missing file is skipped at once, without starting a task.
				addImagesFromQueueToCache();
			}

		} else {
			if (imageAddingCallback != null) {
				imageAddingCallback.OnInsertionFinished();
				imageAddingCallback = null;
			}

		}
	}

	/**
	 * all the images adding from this kind of adding are copied to the disk
	 * cache as they are, one at a time
	 */
	public void copyImagesFromQueueToCache() {
		LoggingHelper.entering();

		if (imagesPendingToBeAddedToCache != null
				&& imagesPendingToBeAddedToCache.size() > 0) {

			ImageToCache imageToCache = getNextImageFromQueue();
			// modify progess
			updateProgress();

			String imagePath = imageToCache.getPath();
			String imageTag = imageToCache.getKey();
			long lastModified = imageToCache.getLastModified();

			// only add the image if its file still exists, otherwise go on
			// with the next one
			if (new File(imagePath).exists()) {

			new AddFileToDiskCacheTask(imageTag, imagePath, lastModified)
					.execute();
			}

			else {
				LoggingHelper.d("file doesnt exist in zip: " + imagePath);
				copyImagesFromQueueToCache();
			}

		} else {
			if (imageAddingCallback != null) {
				imageAddingCallback.OnInsertionFinished();
				imageAddingCallback = null;
			}

		}
	}

	private void updateProgress() {
		if (imageAddingCallback != null) {
			imageAddingCallback.onProgressUpdate(imagesPendingToBeAddedToCache
					.size());
		}
	}


	/**
	 * The queue is first in, first out. Callers must ensure it is not empty, because getFirst
	 * throws on an empty list.
	 */
	private ImageToCache getNextImageFromQueue() {
		ImageToCache imagePathTagLastModified;
		imagePathTagLastModified = imagesPendingToBeAddedToCache.getFirst();
		imagesPendingToBeAddedToCache.removeFirst();
		return imagePathTagLastModified;
	}

	private class AddFileToDiskCacheTask extends AsyncTask<Void, Void, Void> {
		private String url;
		private String copiedFilePath;
		private long lastModified;

		public AddFileToDiskCacheTask(String url, String copiedFilePath,
				long lastModified) {
			this.url = url;
			this.lastModified = lastModified;
			this.copiedFilePath = copiedFilePath;
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (mImageCache == null) {
				return null;
			}
			updateLastModified(url, lastModified);
			mImageCache.addFileToDiskCache(url, copiedFilePath);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// while adding from the queue, continue with the next image
			if (imageAddingCallback != null) {
				copyImagesFromQueueToCache();
			}
		};
	}

	public abstract static class FetcherFinished {
		public void onDone(Object result, ImageView iv, Drawable d) {
		}

		public void onFailure() {

		}

		/**
		 * By default the detailed callback forwards to the three-argument form.
		 */
		public void onDone(Object result, ImageView iv, Drawable d,
				boolean fromMemory, boolean fromCache, boolean fromNetwork) {
			onDone(result, iv, d);
		}
	}

	/**
	 * Pause any ongoing background work. This can be used as a temporary
	 * measure to improve performance. For example background work could be
	 * paused when a ListView or GridView is being scrolled using a
	 * {@link android.widget.AbsListView.OnScrollListener} to keep scrolling
	 * smooth.
	 * <p>
	 * If work is paused, be sure setPauseWork(false) is called again before
	 * your fragment or activity is destroyed (for example during
	 * {@link android.app.Activity#onPause()}), or there is a risk the
	 * background thread will never finish.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Waiting tasks are woken only on resume. Pausing simply lets them block on their next
			// check.
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * These run through AsyncTask.execute, which on current platforms is serial, so a clear, flush
	 * or close runs after any earlier init. Image loads use the thread pool and do not wait for
	 * it.
	 */
	protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			switch ((Integer) params[0]) {
			case MESSAGE_CLEAR:
				clearCacheInternal();
				break;
			case MESSAGE_INIT_DISK_CACHE:
				initDiskCacheInternal();
				break;
			case MESSAGE_FLUSH:
				flushCacheInternal();
				break;
			case MESSAGE_CLOSE:
				closeCacheInternal();
				break;
			}
			return null;
		}
	}

	protected void initDiskCacheInternal() {
		if (mImageCache != null) {
			mImageCache.initDiskCache();
		}
	}

	protected void clearCacheInternal() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	protected void flushCacheInternal() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	protected void closeCacheInternal() {
		if (mImageCache != null) {
			mImageCache.close();
			// After close, loads skip both caches and go to the network.
			mImageCache = null;
		}
	}

	public void clearCache() {
		new CacheAsyncTask().execute(MESSAGE_CLEAR);
	}

	public void flushCache() {
		new CacheAsyncTask().execute(MESSAGE_FLUSH);
	}

	public void closeCache() {
		ImageFetcherLogger.entering();
		new CacheAsyncTask().execute(MESSAGE_CLOSE);
	}
}
