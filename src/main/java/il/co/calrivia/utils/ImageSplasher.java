/*
 * Shows a queue of startup images one after another in an ImageView, moving on every five seconds
 * or when the image is tapped, and calls the listener once the queue is empty. setImages, setView
 * and setListener need to run before splashScreen. Each splashScreen call takes the head of the
 * list, loads it, and restarts the one shared timer, whose finish calls splashScreen again. The
 * list passed in is consumed as images are shown.
 */
package il.co.calrivia.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.server_responses.GetStartUpImagesResponse;
import il.co.calrivia.utils.images_fetcher.ImageUtils;

import java.util.List;

public class ImageSplasher {
    /**
     * Milliseconds each image stays up; it is also the tick interval, so onTick carries nothing
     * before the finish.
     */
    private static final int TIME_FOR_EACH_IMAGE = 5000;
    private List<GetStartUpImagesResponse.StartupImage> startupImages;
    private ImageView view;
    private String mediaUrl;
    private SplasherListener endListener;
    private CountDownTimer timer;

    public ImageSplasher() {
    }

    public void setImages(List<GetStartUpImagesResponse.StartupImage> startupImages) {
        this.startupImages = startupImages;
    }

    public void setView(ImageView view) {
        this.view = view;
        initView();
    }

    private void initView() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashScreen();
            }
        });
    }


    public void splashScreen() {
        // A null or empty list ends the show: the timer stops and the listener is called, which
        // throws if setListener never ran.
        if (startupImages != null && startupImages.size() > 0) {
            showNextImage();
            startTimer();
        } else {
            cancelTimer();
            this.endListener.onFinishedSplashing();
        }
    }

    private void startTimer() {
        // Cancelling first keeps a single timer alive, so a tap part way through restarts the full
        // five seconds instead of stacking timers.
        cancelTimer();
        timer = new CountDownTimer(TIME_FOR_EACH_IMAGE, TIME_FOR_EACH_IMAGE) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Not used in this case
            }

            @Override
            public void onFinish() {
                splashScreen();
            }
        }.start();
    }

    public void cancelTimer() {
        LoggingHelper.entering(String.valueOf(timer));
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        LoggingHelper.d(String.valueOf(timer));
    }

    private void showNextImage() {
        GetStartUpImagesResponse.StartupImage image = getNextImageInQueue();
        // The load address is the image's url with its media id appended directly, with no
        // separator added.
        String imageURL = image.getUrl() + image.getMediaId();
        LoggingHelper.d(imageURL);
        ImageUtils.loadImage(imageURL, view);
    }

    private GetStartUpImagesResponse.StartupImage getNextImageInQueue() {
        GetStartUpImagesResponse.StartupImage image = startupImages.get(0);
        startupImages.remove(0);
        return image;
    }

    public void setBaseUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setListener(SplasherListener listener) {
        this.endListener = listener;
    }

    public interface SplasherListener {
        public void onFinishedSplashing();
    }
}
